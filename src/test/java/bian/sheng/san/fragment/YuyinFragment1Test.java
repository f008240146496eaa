/*
 * Drives the speech-to-text tab of MainActivity under Robolectric. open() starts the activity,
 * taps the third tab and returns the YuyinFragment1 it shows. The recording test plays phrase
 * audio made by speak() through a Microphone that ShadowAudioRecord reads at real-time speed. It
 * then checks the timer, the recognised words, the saved record, copy and reset. The other tests
 * call the private toText by reflection on records saved with store(), so no recognition runs.
 * Every test calls open(), which sets the main and controller fields that later steps use.
 */
package bian.sheng.san.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import bian.sheng.san.App;
import bian.sheng.san.MainActivity;
import bian.sheng.san.R;
import bian.sheng.san.entity.ToTextRecordModel;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YuyinFragment1Test {

    /**
     * The toast expected on the fifth toText call, once the free transcriptions are used up.
     */
    private static final String LIMIT = "免费转文字次数已用完！";
    private MainActivity main;
    /**
     * Kept so a test can drive the rest of the activity's lifecycle, as the leaving test does with
     * pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void recordSpeechAndGetItsWords() throws Exception {
        // The provider is set before open(), so any AudioRecord the fragment creates reads this
        // microphone's bytes.
        Microphone mic = new Microphone(speak("hello world"));
        ShadowAudioRecord.setSourceProvider(record -> mic);
        View root = open().requireView();
        View empty = root.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Tapping the prompt asks for permissions. After they are granted and the activity it
        // started returns a cancelled result, the empty view must be hidden.
        find(empty, "去授权").performClick();
        shadowOf(main).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(View.VISIBLE, empty.getVisibility());

        ImageButton button = root.findViewById(R.id.ib_sound_record);
        button.performClick();
        // Two seconds of looper time let the timer tick, so the duration no longer reads 00:00:00
        // and the button shows the pause icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.mipmap.pause_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertNotEquals("00:00:00", ((TextView) root.findViewById(R.id.tv_sound_record_duration)).getText().toString());
        // Recording stops only after the microphone has handed out every byte, so the file holds
        // the whole phrase and its trailing silence. The real-time pacing makes this take about as
        // long as the audio.
        while (!mic.spoken) {
            Thread.sleep(20);
        }
        button.performClick();
        TextView text = root.findViewById(R.id.ed_to_text);
        // The result arrives off the main thread, so the loop polls up to 600 times at 50 ms, 30
        // seconds in all, idling the looper each round so the posted text reaches the view.
        for (int i = 0; i < 600 && text.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text.getText().toString(), text.getText().toString().contains("hello"));
        assertEquals(R.mipmap.start_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The record is looked up by its recognised text and must carry status 2, the same status
        // store() gives the records the later tests read back.
        assertEquals(2, LitePal.where("text=?", text.getText().toString()).findFirst(ToTextRecordModel.class).status);

        root.findViewById(R.id.fuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After reset clears the text, copy has nothing to put on the clipboard and shows a toast
        // instead.
        root.findViewById(R.id.reset).performClick();
        assertEquals("", text.getText().toString());
        root.findViewById(R.id.fuzhi).performClick();
        assertEquals("没有可以复制的内容！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileRecordingStopsTheTimerAndFinishesTheFile() throws Exception {
        // An empty sound makes the microphone return only zero bytes, which still gives a file
        // with frames.
        ShadowAudioRecord.setSourceProvider(record -> new Microphone(new byte[0]));
        // Permissions are granted on the application before open(), so recording starts without
        // the prompt flow of the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open().requireView().findViewById(R.id.ib_sound_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Real time for the recording thread to write samples before the activity is torn down.
        Thread.sleep(500);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first file in the audio folder is taken as the recording. The loop waits up to 100
        // times 50 ms, five seconds, for it to start with RIFF, the WAV header, before AudioSystem
        // parses it.
        File wav = new File(App.getContext().getAudioPath()).listFiles()[0];
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(wav.toPath())).startsWith("RIFF"); i++) {
            Thread.sleep(50);
        }
        assertTrue(AudioSystem.getAudioFileFormat(wav).getFrameLength() > 0);
    }

    @Test
    public void storedResultAnswersWithoutRecognising() throws Exception {
        YuyinFragment1 fragment = open();
        ToTextRecordModel stored = store("/nowhere/record_1.wav", "stored words");
        // The stored words are already shown before any looper idle, so a stored record is
        // answered at once.
        toText(fragment, stored.path);
        assertEquals("stored words", text(fragment).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LitePal.where("path=?", stored.path).findFirst(ToTextRecordModel.class).status);
    }

    @Test
    public void fifthTranscriptionShowsTheLimit() throws Exception {
        YuyinFragment1 fragment = open();
        ToTextRecordModel stored = store("/nowhere/record_2.wav", "stored words");
        // Four calls, with the text cleared each time, all show the stored words. The fifth leaves
        // the text empty and shows LIMIT, so stored answers count toward the limit too.
        for (int i = 0; i < 4; i++) {
            text(fragment).setText("");
            toText(fragment, stored.path);
            assertEquals("stored words", text(fragment).getText().toString());
        }
        text(fragment).setText("");
        toText(fragment, stored.path);
        assertEquals("", text(fragment).getText().toString());
        assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
    }

    /** The main screen with its 语音转文字 tab chosen. */
    private YuyinFragment1 open() {
        // setup() creates, starts, resumes and shows the activity. The idle lets the tab's
        // fragment transaction commit before the fragments are searched.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof YuyinFragment1) return (YuyinFragment1) f;
        }
        throw new AssertionError("no 语音转文字 page");
    }

    private static ToTextRecordModel store(String path, String words) {
        ToTextRecordModel model = new ToTextRecordModel();
        model.path = path;
        model.text = words;
        model.status = 2;
        model.saveOrUpdate();
        return model;
    }

    private static void toText(YuyinFragment1 fragment, String path) throws Exception {
        // Reflection reaches toText whatever its access. A rename or a changed parameter type
        // fails here with NoSuchMethodException, and anything toText throws arrives wrapped in
        // InvocationTargetException.
        Method toText = YuyinFragment1.class.getDeclaredMethod("toText", String.class);
        toText.setAccessible(true);
        toText.invoke(fragment, path);
    }

    private static TextView text(YuyinFragment1 fragment) {
        return fragment.requireView().findViewById(R.id.ed_to_text);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the given
     * string. contentEquals compares any CharSequence, so styled text matches too; null comes back
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The words as 22,050 Hz mono 16-bit PCM, with half a second of silence after them. */
    private static byte[] speak(String words) throws Exception {
        File wav = File.createTempFile("say", ".wav");
        File raw = File.createTempFile("say", ".raw");
        // espeak-ng speaks the words at 120 words a minute into a WAV, and ffmpeg pads it and
        // converts it to raw little-endian samples. Both tools must be on the PATH, and run()
        // fails the test on a non-zero exit.
        run("espeak-ng", "-v", "en-us+m3", "-s", "120", "-w", wav.getPath(), words);
        run("ffmpeg", "-v", "error", "-y", "-i", wav.getPath(), "-af", "apad=pad_dur=0.5", "-f", "s16le",
                "-ar", "22050", "-ac", "1", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    private static void run(String... command) throws Exception {
        // inheritIO sends the tools' output to the test log, and waitFor blocks until the process
        // exits.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Plays the sound once in real time, then silence. */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] sound;
        /**
         * Index of the next sound byte to hand out. Past the end it keeps counting while zeros are
         * returned.
         */
        private int at;
        /**
         * Written inside reads and polled by the test thread, so volatile makes the change visible
         * to the test.
         */
        volatile boolean spoken;

        Microphone(byte[] sound) {
            this.sound = sound;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            // Copies sound bytes into the requested window and pads with zeros, which is silence,
            // once the sound runs out. The whole window is always filled.
            for (int i = 0; i < size; i++, at++) {
                buffer[offset + i] = at < sound.length ? sound[at] : 0;
            }
            spoken = at >= sound.length;
            try {
                // Paces reads at 44,100 bytes a second, 22,050 two-byte samples, so a read of
                // 4,410 bytes waits 100 ms. A read under 45 bytes waits 0 ms through integer
                // division.
                Thread.sleep(size * 1000L / 44100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Always reports a full read, never a short read or an error.
            return size;
        }
    }
}
