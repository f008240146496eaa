/*
 * Runs VoiceChangeActivity on synthetic sound and measures its output. ShadowAudioRecord is fed a
 * 440 Hz sine at real-time pace, and recordings and effect renderings are read back as WAV through
 * javax.sound. Each file's pitch is estimated by counting rising zero crossings. The media info
 * provider installed before each test logs every MediaPlayer data source in played, so an effect
 * tap can be matched to the cache file it rendered. Waits combine looper idling with real sleeps,
 * which give recording, rendering and saving the time they need outside the looper.
 */
package bian.sheng.san.activty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.App;
import bian.sheng.san.R;

import com.hjq.permissions.Permission;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangeActivityTest {

    /**
     * The tip expected when an effect or save is tapped before anything was recorded.
     */
    private static final String NO_RECORDING = "您还没有录音，请先录音";
    /**
     * Holds data sources in the order players were given them.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        // Every source reports 1000 ms, so the shadow player accepts any file the activity plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * Effect 2 lowers 440 Hz to about 330 Hz, a factor of 0.75, and saving keeps both the
     * recording and the changed copy.
     */
    @Test
    public void recordChangeAndSave() throws Exception {
        VoiceChangeActivity activity = open(true);
        File recording = record(activity);
        tap(activity, 2);
        activity.findViewById(R.id.qmui_dialog_edit_right_icon).performClick();
        until(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] wavs = new File(App.getContext().getAudioPath()).listFiles();
        assertEquals(2, wavs.length);
        // listFiles order is unspecified, so the saved file is whichever one is not the recording.
        File saved = wavs[0].equals(recording) ? wavs[1] : wavs[0];
        assertEquals(330, pitch(saved), 10);
    }

    /**
     * Destroying the screen mid-recording must still leave a file holding the 440 Hz tone, within
     * 5 Hz.
     */
    @Test
    public void leavingWhileRecordingFinishesTheRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO);
        ActivityController<VoiceChangeActivity> controller = Robolectric.buildActivity(VoiceChangeActivity.class).setup();
        // The source is set after setup but before the record tap, so the recorder created by the
        // tap reads the tone.
        ShadowAudioRecord.setSourceProvider(audioRecord -> tone());
        controller.get().findViewById(R.id.ib_record).performClick();
        Thread.sleep(500);
        idle();
        controller.pause().stop().destroy();
        assertEquals(440, pitch(new File(App.getContext().getAudioPath()).listFiles()[0]), 5);
    }

    /**
     * Each tap selects only that item and plays its rendering: effect 1 raises 440 Hz to about 660
     * Hz (1.5 times), effect 2 lowers it to about 330 Hz.
     */
    @Test
    public void effectChoiceMarksOneAndPlaysIt() throws Exception {
        VoiceChangeActivity activity = open(true);
        record(activity);
        tap(activity, 1);
        // played grows only when a player is given a source, so this waits until effect 1's
        // rendering reached a player.
        until(() -> played.size() == 1);
        assertChecked(activity, 1);
        assertEquals(660, pitch(playedFile(1)), 15);
        tap(activity, 2);
        until(() -> played.size() == 2);
        assertChecked(activity, 2);
        assertEquals(330, pitch(playedFile(2)), 10);
    }

    /**
     * ShadowToast is reset between the two taps, so the second assertion proves the save tap shows
     * the tip again; no file may be written.
     */
    @Test
    public void effectOrSaveBeforeRecordingAsksForARecording() {
        VoiceChangeActivity activity = open(true);
        tap(activity, 1);
        assertEquals(NO_RECORDING, ShadowToast.getTextOfLatestToast());
        assertChecked(activity, -1);
        ShadowToast.reset();
        activity.findViewById(R.id.qmui_dialog_edit_right_icon).performClick();
        assertEquals(NO_RECORDING, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, new File(App.getContext().getAudioPath()).list().length);
    }

    /**
     * Without granted permissions the request is denied: the button keeps its start text, a
     * failure toast shows, and both permissions were requested in this order.
     */
    @Test
    public void deniedPermissionsFail() {
        VoiceChangeActivity activity = open(false);
        TextView button = activity.findViewById(R.id.ib_record);
        button.performClick();
        idle();
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals("开始录音", button.getText().toString());
        assertArrayEquals(new String[]{Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Permissions are granted before setup so checks made while the screen is created already
     * pass.
     */
    private static VoiceChangeActivity open(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO);
        }
        VoiceChangeActivity activity = Robolectric.buildActivity(VoiceChangeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A 440 Hz tone from the microphone, in real time. */
    private static ShadowAudioRecord.AudioRecordSource tone() {
        // The sample counter lives in an array so the anonymous source can advance it; it carries
        // the phase across reads, and each call of tone starts again at zero.
        long[] n = {0};
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples of 8000·sin(2π·440·n/44100); with an odd
                // size the last byte is left as it was, though size is still reported.
                for (int i = offset; i + 1 < offset + size; i += 2, n[0]++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n[0] / 44100));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    // 88200 bytes is one second of mono 16-bit audio at 44.1 kHz, so 4410 bytes
                    // sleep 50 ms, pacing the source like a live microphone.
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        };
    }

    /** 开始录音, about a second of a 440 Hz tone from the microphone, 结束录音: the recording holds it. */
    private static File record(VoiceChangeActivity activity) throws Exception {
        // The button text toggles between start and stop, and exactly one WAV must hold the tone
        // at 440 Hz within 5.
        ShadowAudioRecord.setSourceProvider(audioRecord -> tone());
        TextView button = activity.findViewById(R.id.ib_record);
        button.performClick();
        assertEquals("结束录音", button.getText().toString());
        Thread.sleep(1000);
        idle();
        button.performClick();
        assertEquals("开始录音", button.getText().toString());
        File[] wavs = new File(App.getContext().getAudioPath()).listFiles();
        assertEquals(1, wavs.length);
        assertEquals(440, pitch(wavs[0]), 5);
        return wavs[0];
    }

    /**
     * The item at that position must be laid out, otherwise no view holder is found.
     */
    private static void tap(VoiceChangeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_voice);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Checks the first eight items: only position is selected, so -1 expects none selected.
     */
    private static void assertChecked(VoiceChangeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_voice);
        for (int i = 0; i < 8; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_voice);
            assertEquals(i == position, item.isSelected());
        }
    }

    /** The effect's rendering, once the player was given it. */
    private File playedFile(int type) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "aisound_" + type + ".wav");
        assertEquals(DataSource.toDataSource(file.getPath()), played.get(played.size() - 1));
        return file;
    }

    /** The tone's frequency, counted from its rising zero crossings. */
    private static int pitch(File wav) throws Exception {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
            byte[] b = in.readAllBytes();
            int crossings = 0;
            for (int i = 2; i + 1 < b.length; i += 2) {
                // One rising crossing per cycle: the previous sample is negative and the current
                // one is zero or above.
                if ((short) ((b[i - 2] & 0xff) | b[i - 1] << 8) < 0 && (short) ((b[i] & 0xff) | b[i + 1] << 8) >= 0) {
                    crossings++;
                }
            }
            // Crossings times sample rate over sample count: one second at 44.1 kHz is 88200
            // bytes, 44100 samples, about 440 crossings, giving 440.
            return Math.round(crossings * in.getFormat().getSampleRate() / (b.length / 2f));
        }
    }

    /**
     * Up to 300 rounds of 100 ms looper time and 20 ms real time, then fails if the condition
     * still does not hold.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Unlike VoicesTest.idle, this advances the looper clock by 100 ms, so delayed tasks such as
     * timers run too.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
