/*
 * Opens the settings tab of MainActivity and checks the notice toggle, the record number, both
 * policy pages, feedback and the about screen. A click here only queues a started intent.
 * VoicesTest.next pops that intent and checks its target, and the test builds the screen from it
 * with Robolectric. Policy pages are loaded once with a StubServer running and once without, where
 * they fall back to bundled assets. The notice state outlives the activity, so a freshly built
 * settings screen shows it as the previous one left it.
 */
package bian.sheng.san.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bian.sheng.san.App;
import bian.sheng.san.MainActivity;
import bian.sheng.san.R;
import bian.sheng.san.StubServer;
import bian.sheng.san.ad.AdConfig;
import bian.sheng.san.ad.TTAdManagerHolder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Child 4 of the tabs bar is the settings tab; idling lets the tab switch run before callers
     * look up its views.
     */
    static MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        VoicesTest.idle();
        return main;
    }

    /**
     * Idling after the click makes posted work run and started activities appear in the queue
     * before the caller checks them.
     */
    static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        VoicesTest.idle();
    }

    /**
     * getDrawable returns a new Drawable object on each call, but loads of the same resource share
     * one ConstantState, so comparing states compares icons.
     */
    static void assertIcon(ImageView view, int icon) {
        assertEquals(RuntimeEnvironment.getApplication().getDrawable(icon).getConstantState(), view.getDrawable().getConstantState());
    }

    /** Opens a policy row's page and waits for the request to end. */
    static PrivacyActivity page(MainActivity main, int row) throws Exception {
        tap(main, row);
        // Passing the row's intent gives the page the extras the row put in it.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, VoicesTest.next(PrivacyActivity.class)).setup().get();
        // Waits up to 200 rounds of 20 ms until the web view has loaded some URL and the latest
        // dialog is no longer showing.
        for (int i = 0; i < 200 && (shadowOf(page.webView).getLastLoadedUrl() == null || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(20);
            VoicesTest.idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    @Test
    public void settingsSwitchRecordNumberAndPages() throws Exception {
        // Set before the screen is built, so the settings view reads this value.
        AdConfig.AppRecordNumber = "京ICP备00000000号-1A";
        MainActivity main = settings();
        ImageView notice = main.findViewById(R.id.qib_user_notice);
        assertTrue(notice.isShown());
        assertEquals(AdConfig.AppRecordNumber, ((TextView) main.findViewById(R.id.tvRecordNumber)).getText().toString());
        // The notice starts open; each tap flips it and shows a toast, so three taps go closed,
        // open, closed.
        tap(main, R.id.qib_user_notice);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertIcon(notice, R.mipmap.icon_set_notice_close);
        tap(main, R.id.qib_user_notice);
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertIcon(notice, R.mipmap.icon_set_notice_open);
        tap(main, R.id.qib_user_notice);
        assertFalse(TTAdManagerHolder.getNoticeState());
        // A second MainActivity shows the closed icon too, so the state is held outside the
        // activity.
        assertIcon((ImageView) settings().findViewById(R.id.qib_user_notice), R.mipmap.icon_set_notice_close);

        // With the server up, both rows load the same policy.html under App.BASE_URL and differ
        // only in the page title.
        try (StubServer ignored = StubServer.start(StubServer.answers())) {
            PrivacyActivity page = page(main, R.id.layoutPrivacy);
            assertEquals("隐私政策", page.topBar.getTopBar().getTitle().toString());
            assertEquals(App.BASE_URL + "m/policy.html", shadowOf(page.webView).getLastLoadedUrl());
            page = page(main, R.id.policy);
            assertEquals("用户协议", page.topBar.getTopBar().getTitle().toString());
            assertEquals(App.BASE_URL + "m/policy.html", shadowOf(page.webView).getLastLoadedUrl());
        }

        // Submitting feedback text must show the success toast and close the feedback screen.
        tap(main, R.id.feedback);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, VoicesTest.next(FeedbackActivity.class)).setup().get();
        feedback.etContent.setText("声音太小");
        feedback.findViewById(R.id.btnSubmit).performClick();
        VoicesTest.idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        tap(main, R.id.layoutAbout);
        // The about screen shows the app name and version 1.0.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, VoicesTest.next(AboutActivity.class)).setup().get();
        assertEquals("变声器", ((TextView) about.findViewById(R.id.tvName)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void serverDownShowsTheBundledPages() throws Exception {
        MainActivity main = settings();
        for (int row : new int[]{R.id.layoutPrivacy, R.id.policy}) {
            PrivacyActivity page = page(main, row);
            String url = shadowOf(page.webView).getLastLoadedUrl();
            String asset = row == R.id.policy ? "user_agreement.html" : "privacy_policy.html";
            assertEquals("file:///android_asset/" + asset, url);
            ShadowWebView web = shadowOf(page.webView);
            // The shadow web view loads no page, so onPageFinished is called by hand; the client
            // then evaluates textModify with the app name.
            web.getWebViewClient().onPageFinished(page.webView, url);
            assertEquals("textModify('变声器')", web.getLastEvaluatedJavascript());
            // The asset must define both functions the page's scripts are called through.
            try (InputStream in = page.getAssets().open(asset)) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("function setCompany(name)") && html.contains("function textModify(appName)"));
            }
        }
    }
}
