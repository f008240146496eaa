/*
 * Checks the star grid and the voice pack lists by tapping an item and building the started player
 * screen from the intent it sent. ShadowMediaPlayer is given media info, or an exception, for the
 * item's URL before the screen is built, so preparing the player works, or fails, as wanted.
 * Expected titles and URLs come from the static lists in Tab2Model and DataModel, which the tests
 * index the same way as the adapters. idle, next and item are shared with SettingsTest.
 */
package bian.sheng.san.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bian.sheng.san.MainActivity;
import bian.sheng.san.R;
import bian.sheng.san.entity.DataModel;
import bian.sheng.san.entity.Tab2Model;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoicesTest {

    /**
     * Runs only main-thread tasks already due and leaves the clock where it is; delayed work needs
     * idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started activity, so repeated calls see successive starts; if nothing was
     * started, intent is null and the check throws.
     */
    static Intent next(Class<?> expected) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The item view at the position, checked to show the given name. */
    static View item(RecyclerView list, int position, String name) {
        // The position must be laid out for a view holder to exist.
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) view.findViewById(R.id.title)).getText().toString());
        return view;
    }

    /**
     * Star 1's URL travels as the url extra; with 5000 ms registered, the player screen shows
     * 00:00:05 and starts playing at once.
     */
    @Test
    public void starGridOpensThePlayerOfTheTappedStar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.list);
        assertEquals(Tab2Model.getRenQiData().size(), grid.getAdapter().getItemCount());
        Tab2Model star = Tab2Model.getRenQiData().get(1);
        item(grid, 1, star.title).performClick();
        Intent intent = next(BoFangActivity.class);
        assertEquals(star.url, intent.getStringExtra("url"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(star.url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        BoFangActivity player = Robolectric.buildActivity(BoFangActivity.class, intent).setup().get();
        idle();
        assertEquals(star.title, player.topBar.getTopBar().getTitle().toString());
        assertEquals(DataSource.toDataSource(star.url), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("00:00:05", player.totalTime.getText().toString());
        // Two seconds of looper time must move the seek bar to at least 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.seekBar.getProgress() >= 1000);
        // Each tap flips between playing and paused.
        player.playOrPause.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.playOrPause.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        player.seekBar.setProgress(4000);
        // setProgress fires no touch callbacks, so onStopTrackingTouch is called by hand; the
        // screen then seeks the player to 4000 ms.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
        idle();
        assertEquals(4000, player.mediaPlayer.getCurrentPosition());
    }

    /**
     * The pack entry opens TouXiangActivity, whose hot and full lists follow DataModel; tapping
     * pack 1 opens XianShiActivity with that pack.
     */
    @Test
    public void voicePackEntryListsPacksAndPlaysOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.voice_pack).performClick();
        TouXiangActivity packs = Robolectric.buildActivity(TouXiangActivity.class, next(TouXiangActivity.class)).setup().get();
        idle();
        item(packs.hotList, 0, DataModel.getHotData().get(0).title);
        assertEquals(DataModel.getAllData().size(), packs.allList.getAdapter().getItemCount());
        DataModel pack = DataModel.getAllData().get(1);
        // Registered before the tap so the page's player finds 3000 ms of media for the pack's
        // URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pack.url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        item(packs.allList, 1, pack.title).performClick();

        XianShiActivity page = Robolectric.buildActivity(XianShiActivity.class, next(XianShiActivity.class)).setup().get();
        // Waits up to 100 rounds of 20 ms for the latest dialog to close before reading the page.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(pack.title, page.tvTitle.getText().toString());
        // mediaPlayer is private, so it is read through reflection.
        Field field = XianShiActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(page);
        assertEquals(DataSource.toDataSource(pack.url), shadowOf(player).getDataSource());
        // The page does not start playing on its own: the first tap plays and the second pauses.
        page.playOrPause.performClick();
        assertTrue(player.isPlaying());
        page.playOrPause.performClick();
        assertFalse(player.isPlaying());
    }

    /**
     * Pack 2's URL throws an IOException in the shadow player; a play tap then shows the failure
     * toast.
     */
    @Test
    public void packThatFailsToLoadSaysSoWhenPlayed() throws Exception {
        DataModel pack = DataModel.getAllData().get(2);
        ShadowMediaPlayer.addException(DataSource.toDataSource(pack.url), new IOException("no network"));
        // The intent is built by hand with the pack as the model extra, the same key the list
        // uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XianShiActivity.class).putExtra("model", pack);
        ActivityController<XianShiActivity> controller = Robolectric.buildActivity(XianShiActivity.class, intent).setup();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        controller.get().playOrPause.performClick();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // Tearing the controller down lets the page release its player.
        controller.pause().stop().destroy();
    }
}
