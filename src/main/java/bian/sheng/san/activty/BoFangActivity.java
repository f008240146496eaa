/*
 * Plays one remote sound with a play/pause button and a seek bar. init sets up the views, then
 * creates a MediaPlayer and prepares it asynchronously from the "url" extra. The prepared flag
 * stops every control from touching the player until onPrepared has set the bar's range and
 * started playback. The follow runnable polls the player on the main-thread handler, and onDestroy
 * stops it before releasing the player.
 */
package bian.sheng.san.activty;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import bian.sheng.san.R;
import bian.sheng.san.ad.AdActivity;
import bian.sheng.san.util.MediaUtils;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Player of a star voice: the extras give the title ("title1"), picture ("img") and sound ("url").
 */
public class BoFangActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.img)
    ImageView imgSong;
    @BindView(R.id.seekbar)
    SeekBar seekBar;
    @BindView(R.id.playorpause)
    ImageButton playOrPause;
    @BindView(R.id.progress)
    TextView proTime;
    @BindView(R.id.total)
    TextView totalTime;
    @BindView(com.gdweg.vbdsw.lkrsw.R.id.bannerView)
    FrameLayout bannerView;
    MediaPlayer mediaPlayer;
    /**
     * False until the player has prepared, and it stays false if setDataSource throws, so the
     * controls then do nothing.
     */
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // While playing, the seek bar and the time follow the player twice a second.
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                proTime.setText(MediaUtils.formatTime(mediaPlayer.getCurrentPosition()));
            }
            // Reposts itself whether or not the player is playing, so polling goes on until
            // onDestroy removes it.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bofang;
    }

    @Override
    protected void init() {
        topBar.setTitle(getIntent().getStringExtra("title1"));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        Glide.with(this).load(getIntent().getStringExtra("img")).placeholder(R.drawable.placeholder).into(imgSong);
        showFeedAd(bannerView);
        playOrPause.setOnClickListener(v -> {
            if (!prepared) return;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            showState();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Fires both for user drags and for follow's setProgress, so the time text tracks
                // either.
                proTime.setText(MediaUtils.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the finger lifts, so the player jumps once per drag.
                if (prepared) mediaPlayer.seekTo(bar.getProgress());
            }
        });
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            // Bar and position share milliseconds; a 90-second clip gives a max of 90000.
            seekBar.setMax(mp.getDuration());
            totalTime.setText(MediaUtils.formatTime(mp.getDuration()));
            mp.start();
            showState();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // Moves only the bar back to 0; showState then shows the paused icon.
            seekBar.setProgress(0);
            showState();
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("url"));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            showToast("播放失败");
        }
        handler.post(follow);
    }

    private void showState() {
        // bofangbg1 is shown while playing and bofangbg2 otherwise.
        playOrPause.setImageResource(mediaPlayer.isPlaying() ? R.mipmap.bofangbg1 : R.mipmap.bofangbg2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks are removed before release so follow cannot query a released player.
        handler.removeCallbacks(follow);
        mediaPlayer.release();
    }
}
