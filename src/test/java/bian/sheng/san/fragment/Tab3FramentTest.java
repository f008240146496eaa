/*
 * Runs the four tools of the audio-edit tab (row 0 crop, 1 mix, 2 join, 3 speed and tone) end to
 * end and measures each saved file with ffprobe. setUp points MediaStore queries at Store, makes
 * two sine files with ffmpeg, and registers them both as Store rows and as ShadowMediaPlayer
 * media. It then opens tab 3 of a fresh MainActivity. open taps a row, answers the picker for
 * tools that pick on entry, skips queued picker starts and builds the tool into the shared tool
 * field. pick, drag and save then act on that screen, and some tests destroy it through the field.
 * run fails the test whenever ffmpeg or ffprobe exits non-zero.
 */
package bian.sheng.san.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.App;
import bian.sheng.san.MainActivity;
import bian.sheng.san.R;
import bian.sheng.san.entity.MergeModel;

import com.doris.media.picker.ui.MediaPickerActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The 音频编辑 tab as a user runs it: a tool row, the picker over MediaStore, the tool's screen,
 * save; audio files are made with ffmpeg (a.mp3 6 s, b.mp3 3 s, 44.1 kHz) and measured with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class Tab3FramentTest {

    /**
     * Generated audio lives in a folder that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    /**
     * Each open replaces it with the newly built tool's controller.
     */
    private ActivityController<? extends Activity> tool;

    /** The device's MediaStore audio: the files made for the run. */
    public static class Store extends ContentProvider {
        /**
         * Robolectric creates the provider instance, so rows reach it through this static list;
         * setUp clears it because statics outlive each test.
         */
        static final List<Map<String, Object>> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored: every query returns all rows in
            // list order, answering only the projected columns, with null for any column a row
            // lacks.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : ROWS) cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Store.ROWS.clear();
        // Registers Store for MediaStore.AUTHORITY, so content-resolver queries on MediaStore URIs
        // reach it.
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a.mp3 is added before b.mp3, so it is row 0 and b.mp3 row 1.
        audio("a.mp3", 6);
        audio("b.mp3", 3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        idle();
    }

    /**
     * Dragging the start from 0 to 1000 ms and the end from 6000 to 4000 ms keeps 1–4 s, so the
     * save lasts about 3 s.
     */
    @Test
    public void cropKeepsTheChosenSeconds() throws Exception {
        Activity crop = open(0);
        drag(crop.findViewById(R.id.crop_view), 0, 1000, 6000);
        drag(crop.findViewById(R.id.crop_view), 6000, 4000, 6000);
        assertEquals(3.0, save(crop), 0.2);
    }

    /**
     * 2000 to 2500 ms keeps 0.5 s, under the one-second minimum, so saving is refused.
     */
    @Test
    public void cropUnderOneSecondIsRefused() throws Exception {
        Activity crop = open(0);
        drag(crop.findViewById(R.id.crop_view), 0, 2000, 6000);
        drag(crop.findViewById(R.id.crop_view), 6000, 2500, 6000);
        assertRefused(crop, "裁剪时长最短1秒钟");
    }

    /**
     * A fresh mix screen opens for each radio button: rb_mix1 yields 6 s, the longer clip, and
     * rb_mix2 yields 3 s, the shorter one.
     */
    @Test
    public void mixLastsAsTheRadioButtonSays() throws Exception {
        for (int radio : new int[]{R.id.rb_mix1, R.id.rb_mix2}) {
            Activity mix = open(1);
            mix.findViewById(R.id.ll_music).performClick();
            pick(mix, 0, 1);
            mix.findViewById(radio).performClick();
            assertEquals(radio == R.id.rb_mix1 ? 6.0 : 3.0, save(mix), 0.2);
        }
    }

    /**
     * Clip 0's end moves from 6000 to 2000 ms (2 s kept) and clip 1's start from 0 to 1000 of 3000
     * ms (2 s kept), so the joined file lasts about 4 s.
     */
    @Test
    public void joinLastsTheSumOfTheTrimmedClips() throws Exception {
        Activity merge = open(2);
        merge.findViewById(R.id.ll_music).performClick();
        pick(merge, 0, 1);
        LinearLayout rows = merge.findViewById(R.id.ll_music_list);
        drag(rows.getChildAt(0).findViewById(R.id.crop_view1), 6000, 2000, 6000);
        drag(rows.getChildAt(1).findViewById(R.id.crop_view1), 0, 1000, 3000);
        assertEquals(4.0, save(merge), 0.25);
    }

    /**
     * Cropped to 3 s, four speed taps give 1.5 s, so those taps double the speed.
     */
    @Test
    public void speedTwiceHalvesTheCroppedLength() throws Exception {
        Activity speed = open(3);
        drag(speed.findViewById(R.id.crop_view), 0, 1000, 6000);
        drag(speed.findViewById(R.id.crop_view), 6000, 4000, 6000);
        for (int i = 0; i < 4; i++) speed.findViewById(R.id.qib_add_speed).performClick();
        assertEquals(1.5, save(speed), 0.2);
    }

    /**
     * Three tone taps leave the 6 s length as it was.
     */
    @Test
    public void toneUpThreeKeepsTheLength() throws Exception {
        Activity speed = open(3);
        for (int i = 0; i < 3; i++) speed.findViewById(R.id.qib_add_tone).performClick();
        assertEquals(6.0, save(speed), 0.2);
    }

    @Test
    public void speedUnchangedIsRefused() throws Exception {
        assertRefused(open(3), "未改变，无需保存");
    }

    /**
     * For crop and speed: play, advance 2 s of looper time, pause at about 2000 ms, then seek by
     * hand to 4000 ms; destroying the tool must clear mScheduled and end the player.
     */
    @Test
    public void cropAndSpeedPauseWhereTheyAreAndReleaseThePlayerOnLeaving() throws Exception {
        for (int row : new int[]{0, 3}) {
            Activity screen = open(row);
            MediaPlayer player = field(screen, "mMediaPlayer");
            screen.findViewById(R.id.qib_play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            screen.findViewById(R.id.qib_play).performClick();
            // The real sleep and idle let the pause, and later the seek, take effect before the
            // position is read.
            Thread.sleep(200);
            idle();
            assertEquals(2000, player.getCurrentPosition(), 100);
            ((SeekBar) screen.findViewById(R.id.sb_music)).setProgress(4000);
            shadowOf((SeekBar) screen.findViewById(R.id.sb_music)).getOnSeekBarChangeListener().onStopTrackingTouch(screen.findViewById(R.id.sb_music));
            Thread.sleep(200);
            idle();
            assertEquals(4000, player.getCurrentPosition());
            tool.pause().stop().destroy();
            assertNull(field(screen, "mScheduled"));
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /**
     * Deleting a clip's row releases its player; picking clips again releases the remaining clip's
     * player, and the new first clip's player is released when the screen is destroyed.
     */
    @Test
    public void mixAndJoinReleaseThePlayersOfRemovedClips() throws Exception {
        for (int row : new int[]{1, 2}) {
            Activity screen = open(row);
            screen.findViewById(R.id.ll_music).performClick();
            pick(screen, 0, 1);
            List<MergeModel> clips = field(screen, "mMergeList");
            // clips is the screen's own list, so it still reflects the list after the re-pick
            // below.
            MediaPlayer first = clips.get(0).getMediaPlayer(), second = clips.get(1).getMediaPlayer();
            ((LinearLayout) screen.findViewById(R.id.ll_music_list)).getChildAt(0).findViewById(R.id.qib_delete1).performClick();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
            screen.findViewById(R.id.ll_music).performClick();
            pick(screen, 0, 1);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
            MediaPlayer third = clips.get(0).getMediaPlayer();
            tool.pause().stop().destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
        }
    }

    @Test
    public void unreadableAudioShowsATipOnEveryTool() throws Exception {
        // A three-byte file, put first so that picker row 0 is the unreadable one.
        File bad = new File(tmp.getRoot(), "bad.mp3");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        Store.ROWS.add(0, Map.of(MediaStore.Audio.Media.DATA, bad.getPath(), MediaStore.Audio.Media.DISPLAY_NAME, "bad.mp3",
                MediaStore.Audio.Media.SIZE, 3L, MediaStore.Audio.Media.DURATION, 0L));
        // The shadow player throws when given this file as its source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("unreadable"));
        // As on a device, a call the player's state doesn't allow reports an error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Crop and speed get the bad file on entry, mix and join through their add button; each
        // must show the tip and stay open.
        for (int row = 0; row < 4; row++) {
            ShadowToast.reset();
            Activity screen = open(row);
            if (row == 1 || row == 2) {
                screen.findViewById(R.id.ll_music).performClick();
                pick(screen, 0, 1);
            }
            assertEquals("音频有误或已被处理过！", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }

    private void audio(String name, int seconds) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // -y overwrites; ffmpeg writes a 440 Hz sine sampled at 44.1 kHz for the given seconds, as
        // MP3 by the extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds, file.getPath());
        // SIZE is in bytes and DURATION in milliseconds, as the media columns expect.
        Store.ROWS.add(Map.of(MediaStore.Audio.Media.DATA, file.getPath(), MediaStore.Audio.Media.DISPLAY_NAME, name,
                MediaStore.Audio.Media.SIZE, file.length(), MediaStore.Audio.Media.DURATION, seconds * 1000L));
        // The same duration, registered for the shadow player, lets it prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    /** Taps the tab's row; crop (0) and speed (3) then pick a.mp3. Returns the tool's screen. */
    private Activity open(int row) throws Exception {
        RecyclerView list = main.findViewById(R.id.rv);
        // Crop and speed start the picker as soon as the row is tapped, so it is answered with row
        // 0, a.mp3.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        if (row == 0 || row == 3) pick(main, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Picker starts still queued are skipped to reach the tool; if no tool was started, next
        // becomes null and the loop throws.
        while (next.getComponent().getClassName().equals(MediaPickerActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        // The class is loaded from the intent's component, so one call builds any tool.
        tool = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup();
        idle();
        return tool.get();
    }

    /** Runs the picker that the host asked for: taps the rows (and 确定 for several). */
    private static void pick(Activity host, int... rows) {
        // Takes the host's next start-for-result, builds the picker from its intent, then returns
        // its result code and data to the host.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        // performItemClick reports a tap on each row, using the adapter's own view for it.
        for (int row : rows) list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // button1 confirms a multiple choice; a single tap needs no confirmation.
        if (rows.length > 1) picker.findViewById(android.R.id.button1).performClick();
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Drags a crop view's handle from one time to another (ms of an audio of durationMs). */
    private static void drag(View view, int fromMs, int toMs, int durationMs) {
        // Converts times to x positions: on an 600 px view, 1000 ms of a 6000 ms clip is x 100;
        // the float cast keeps the fraction.
        float from = (float) fromMs * view.getWidth() / durationMs, to = (float) toMs * view.getWidth() / durationMs;
        long t = SystemClock.uptimeMillis();
        // A down, move and up 20 ms apart on one row make a single drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** Taps 保存, waits until the screen closes and returns the saved file's length in seconds. */
    private static double save(Activity tool) throws Exception {
        tool.findViewById(R.id.qib_save).performClick();
        // Waits up to 600 rounds of 50 ms, about 30 s of real time, for saving to close the
        // screen.
        for (int i = 0; i < 600 && !tool.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(tool.isFinishing());
        File[] saved = new File(App.getContext().getAudioPath()).listFiles();
        assertEquals(1, saved.length);
        // csv=p=0 prints only the duration number.
        String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", saved[0].getPath());
        // The file is deleted so the next save in a loop again finds exactly one.
        assertTrue(saved[0].delete());
        return Double.parseDouble(seconds.trim());
    }

    private static void assertRefused(Activity tool, String tip) throws Exception {
        tool.findViewById(R.id.qib_save).performClick();
        // The pause gives a refused save time to show its tip before checking that nothing was
        // written.
        Thread.sleep(500);
        idle();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertFalse(tool.isFinishing());
        assertEquals(0, new File(App.getContext().getAudioPath()).list().length);
    }

    private static String run(String... command) throws Exception {
        // stderr goes to the test output; stdout is read to the end before waiting, so a full pipe
        // cannot stall the process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor());
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; the cast to T is unchecked.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Advances the looper clock by 100 ms so delayed tasks run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
