/*
 * Shows one voice pack passed in as a DataModel: its title, its image and a looping audio stream
 * toggled by a play button. The MediaPlayer is prepared on a background thread while a loading
 * indicator is shown. The prepared flag tells the click handler and onDestroy whether the player
 * may be started, paused or stopped. Two banner ad containers are filled as well.
 */
package bian.sheng.san.activty;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bian.sheng.san.ad.AdActivity;
import bian.sheng.san.entity.DataModel;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gdweg.vbdsw.lkrsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 语音包
 */
public class XianShiActivity extends AdActivity implements View.OnClickListener {
    @BindView(bian.sheng.san.R.id.topbar)
    QMUITopBarLayout topBarLayout;
    @BindView(bian.sheng.san.R.id.title)
    TextView tvTitle;
    @BindView(bian.sheng.san.R.id.img)
    ImageView imgPack;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * Read from the intent in init; its title, img and url drive the whole screen.
     */
    private DataModel dataModel;
    private MediaPlayer mediaPlayer;
    // Set by the loading thread once prepare() returns; until then the player may not start or stop.
    private volatile boolean prepared;
    @BindView(bian.sheng.san.R.id.imbofang)
    ImageView playOrPause;

    /**
     * The model travels under the "model" key, and init reads it back with getSerializableExtra.
     */
    public static void show(Context context, DataModel dataModel) {
        Intent intent = new Intent(context, XianShiActivity.class);
        intent.putExtra("model", dataModel);
        context.startActivity(intent);

    }

    @Override
    protected int getContentViewId() {
        return bian.sheng.san.R.layout.activity_jianjie;
    }

    @Override
    protected void init() {
        topBarLayout.setTitle("语音包");
        playOrPause.setOnClickListener(this);
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Assumes the extra is present; a missing model would throw on the next line.
        dataModel = (DataModel) getIntent().getSerializableExtra("model");
        tvTitle.setText(dataModel.title);
        Glide.with(getApplicationContext()).load(dataModel.img).placeholder(bian.sheng.san.R.drawable.placeholder).into(imgPack);
        showSecondPageAd_TwoBanner(bannerView, findViewById(bian.sheng.san.R.id.bannerView2));
        showLoading("加载中...");
        // prepare() blocks while the URL source loads, so it runs off the UI thread. The loading
        // indicator is hidden afterwards whether or not preparation succeeded.
        new Thread() {
            public void run() {
                super.run();
                initMediaPlayer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }.start();
    }

    /**
     * Any exception leaves prepared false, so the play button then only shows a failure toast.
     */
    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(dataModel.url);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == bian.sheng.san.R.id.imbofang) {
            if (!prepared) {
                showToast("播放失败");
                return;
            }
            // The first background is set on every tap. If audio is already playing, it is
            // replaced by the second background and playback pauses. A tap while paused starts
            // playback and keeps the first background.
            playOrPause.setBackgroundResource(bian.sheng.san.R.mipmap.bofangbg1);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                playOrPause.setBackgroundResource(bian.sheng.san.R.mipmap.bofangbg2);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // stop is only valid on a prepared player, but release runs whenever a player was
            // created.
            if (prepared) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
