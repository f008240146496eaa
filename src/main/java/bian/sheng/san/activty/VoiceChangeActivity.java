/*
 * Records microphone audio to a WAV file and lets the user preview it through eight voice effects,
 * then save an effected copy. recordClick toggles between starting a recording (after permissions)
 * and stopping it. isRecorded gates both effect selection and saving. The tapped grid position
 * becomes the effect index type, which preview playback and saving both pass to AiSound. Lifecycle
 * callbacks pause and resume playback, and on destroy stop any running recording and close
 * AiSound.
 */
package bian.sheng.san.activty;

import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.App;
import bian.sheng.san.ad.AdActivity;
import bian.sheng.san.adapter.VoiceAdapter;
import bian.sheng.san.util.FileUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.gdweg.vbdsw.lkrsw.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.maple.recorder.recording.AudioChunk;
import com.maple.recorder.recording.AudioRecordConfig;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.microshow.aisound.AiSound;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceChangeActivity extends AdActivity {

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * recording is true while the recorder runs. isRecorded becomes true on stop and is reset at
     * each new start, so effects and save need a finished recording.
     */
    private boolean recording = false;
    Recorder recorder;
    private boolean isRecorded = false;
    /**
     * Fixed when the activity instance is created, as audio dir + "/" + current millis + ".wav".
     * Every recording made in this screen writes to this one path.
     */
    private String recordFilePath = App.getContext().getAudioPath() + "/" + System.currentTimeMillis() + ".wav";

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(bian.sheng.san.R.id.ib_record)
    QMUIAlphaTextView record;

    @BindView(bian.sheng.san.R.id.c_time)
    Chronometer tvTime;

    @BindView(bian.sheng.san.R.id.recycler_voice)
    RecyclerView recycler_voice;

    private VoiceAdapter adapter;
    /**
     * Effect index of the last tapped item; it stays 0 until one is tapped, so saving without a
     * choice uses index 0.
     */
    private int type = 0;

    @Override
    protected void init() {
        topBar.setTitle("录音");
        topBar.addRightTextButton("保存", bian.sheng.san.R.id.qmui_dialog_edit_right_icon).setOnClickListener(v -> {
            save();
        });
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        // AiSound must be initialised before playSoundAsync or saveSoundAsync are called.
        AiSound.init(this);
        initAdapter();
        showSecondPageAd_TwoBanner(bannerView, findViewById(bian.sheng.san.R.id.bannerView2));
    }

    /**
     * Creates the audio directory if needed. The recorder is built only once, so later recordings
     * reuse it and write to the same recordFilePath.
     */
    private void initRecord() {
        File file = new File(App.getContext().getAudioPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        if (recorder == null) {
            // 创建录音对象
            recorder = MsRecorder.wav(new File(recordFilePath), new AudioRecordConfig(), new PullTransport.Default()
                    .setOnAudioChunkPulledListener(new PullTransport.OnAudioChunkPulledListener() {
                        // No per-chunk processing is done; the data only goes to the WAV file.
                        @Override
                        public void onAudioChunkPulled(AudioChunk audioChunk) {

                        }
                    }));
        }
    }

    private void initAdapter() {
        List<String> list = new ArrayList<>();
        // The array position is passed straight to AiSound as the effect index, so reordering
        // these labels changes which effect each one plays.
        String[] data = {
                "原声", "萝莉", "大叔", "惊悚", "搞怪", "空灵", "合唱团", "颤音"
        };
        list.addAll(Arrays.asList(data));
        adapter = new VoiceAdapter(list);
        // Four columns lay the eight labels out in two rows.
        recycler_voice.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler_voice.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Without a finished recording, a tap only shows a toast and leaves the selection and
            // type unchanged.
            if (!isRecorded) {
                Toast.makeText(activity, "您还没有录音，请先录音", Toast.LENGTH_SHORT).show();
                return;
            }
            this.adapter.updateCheck(position);
            // Positions 0–7 map to the same index; any other position keeps the previous type but
            // still plays it.
            switch (position) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type =1;
                    break;
                case 2:
                    type =2;
                    break;
                case 3:
                    type =3;
                    break;
                case 4:
                    type =4;
                    break;
                case 5:
                    type =5;
                    break;
                case 6:
                    type =6;
                    break;
                case 7:
                    type =7;
                    break;
            }
            playSound(recordFilePath, type);
        });
    }

    public void playSound(String fileInputPath, int soundParamIndex) {
        // Returns at once while playback runs asynchronously; a new tap starts another playback of
        // the same file.
        AiSound.playSoundAsync(fileInputPath, soundParamIndex);
    }

    private void save() {
        if (!isRecorded) {
            Toast.makeText(activity, "您还没有录音，请先录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saves under a random file name in the audio directory, using the currently selected
        // effect index.
        showLoading("正在保存...");

        String fileName = FileUtils.getRandomFileName() + ".wav";
        String saveFilePath = App.getContext().getAudioPath() + "/" + fileName;
        AiSound.saveSoundAsync(recordFilePath, saveFilePath, type, new AiSound.IAiSoundListener() {
            @Override
            public void onFinish(String inPath, String outPath, int type) {
                // Listener results are posted with runOnUiThread before touching the loading
                // indicator, toasts or finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(VoiceChangeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // A successful save closes the screen; on error it stays open so the user
                        // can retry.
                        finish();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(VoiceChangeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @OnClick(bian.sheng.san.R.id.ib_record)
    public void recordClick(View view) {
        // Stop branch: the recording is marked as available for effects and saving, and the
        // chronometer freezes at the recorded length.
        if (recording) {
            recording = false;
            isRecorded = true;
            record.setText("开始录音");
            recorder.stopRecording();
            tvTime.stop();
        } else {
            XXPermissions.with(activity).permission("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Both permissions must be granted together; a partial grant shows the
                            // failure toast and does not record.
                            if (all) {
                                recording = true;
                                isRecorded = false;
                                record.setText("结束录音");
                                // 如果录音未初始化，则初始化录音对象
                                initRecord();
                                recorder.startRecording();
                                // Resetting the base to now makes the chronometer count from zero
                                // for each recording.
                                tvTime.setBase(SystemClock.elapsedRealtime());
                                tvTime.start();
                            } else {
                                Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    @Override
    protected int getContentViewId() {
        return bian.sheng.san.R.layout.fragment_change_voice;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AiSound.pauseSound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AiSound.resumeSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recording is only set true after initRecord, so recorder exists whenever this stop runs.
        if (recording) {
            recorder.stopRecording();
        }
        // Released after stopping the recorder, on every destroy.
        AiSound.close();
    }
}
