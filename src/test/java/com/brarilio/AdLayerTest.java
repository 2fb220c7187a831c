/*
 * Runs GMainActivity under Robolectric with an online config that launch writes to a file and
 * names in the umeng.online.config system property. Each test first calls reset, which replaces
 * the AdManager and EventCenter singletons and clears the cached icon and the logs. launch then
 * builds the activity and drains the main looper so posted events run. The checks read log lines
 * under the tags MediationInterstitial, MediationAdView and MobclickAgent, the dialogs that were
 * shown and the activities that were started, using helpers that walk a dialog's view tree to read
 * its texts and click buttons by label.
 */
package com.brarilio;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.widget.RelativeLayout.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilio.ads.main.AllNewService;
import com.dravera.movie.maker.GMainActivity;
import com.dravera.movie.maker.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The ad and rate-prompt layer as GMainActivity drives it, with the online config from a file. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * A complete ad config with the banner on and all three ids set; launch turns the single
     * quotes into double quotes.
     */
    static final String AD = "'u_ad':{'control':{'banner':true},"
            + "'appid':{'bannerid':'ban','bootinterid':'boot','endinterid':'end'}}";
    ActivityController<GMainActivity> ac;
    Activity act;
    int heard;
    /**
     * Counts deliveries of whatever events it has been registered for; tests compare heard against
     * the number of dispatches they expect.
     */
    final EventCenter.EventListener ear = (id, p) -> heard++;

    static String rate(String more) {
        return ",'u_rate':{'title':'T','message':'M','yes':'Y','no':'N','footer':'F',"
                + "'package':'org.sample.rated'" + more + "}";
    }

    @Before
    public void reset() throws Exception {
        // AdManager's constructor is private; a fresh instance in the static field keeps one
        // test's banner and loaded state out of the next.
        Constructor<AdManager> c = AdManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        set(AdManager.class, "instance", c.newInstance());
        set(EventCenter.class, "instance", null);
        // Cleared so the icon test waits for an icon loaded in its own run rather than one left by
        // an earlier test.
        RateDialog.customIcon = null;
        // Needed because the assertions compare the complete list of messages for each tag.
        ShadowLog.clear();
    }

    static void set(Class<?> k, String name, Object v) throws Exception {
        Field f = k.getDeclaredField(name);
        f.setAccessible(true);
        // A null owner works because every field set this way is static.
        f.set(null, v);
    }

    void launch(String json) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "online.json");
        // Example: launch(AD) writes {"u_ad":{"control":{"banner":true},...}}. Because every
        // apostrophe becomes a double quote, config texts cannot contain one.
        Files.write(f.toPath(), ("{" + json + "}").replace('\'', '"').getBytes());
        System.setProperty("umeng.online.config", f.getPath());
        // setup() runs the activity through create, start and resume.
        ac = Robolectric.buildActivity(GMainActivity.class).setup();
        act = ac.get();
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper, including posted EventCenter deliveries,
        // but no task that is still delayed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) out.add(i.msg);
        return out;
    }

    /**
     * The controller field is private, so it is read by reflection to call onDelayed and
     * showExitDialog directly.
     */
    static MainController ctl() throws Exception {
        Field f = AllNewService.class.getDeclaredField("controller");
        f.setAccessible(true);
        return (MainController) f.get(AllNewService.getIns());
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    Dialog back() {
        // Sends only the key-down event and then drains the looper so the dialog that back brings
        // up is the latest one.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        return latest();
    }

    /**
     * Adds the views in pre-order, each parent before its children, so texts() comes out in layout
     * order.
     */
    static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews, so their labels appear among the texts, and empty views are
        // skipped; this is why the configured dialog reads T, M, N, Y, F.
        for (View v : views(d.getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        return out;
    }

    static void click(Dialog d, String text) {
        for (View v : views(d.getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) v.performClick();
        // Idles after clicking so work posted by the click, such as dismissal events, has run
        // before the asserts.
        idle();
    }

    String store() {
        return shadowOf(act).getNextStartedActivity().getDataString();
    }

    static int[] rules(View v) {
        // The rules array is indexed by verb; an entry is RelativeLayout.TRUE (-1) when the rule
        // is set and 0 when it is not.
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
    }

    @Test
    public void goodAdConfigLoadsBootInterstitialAndBottomBanner() throws Exception {
        launch(AD);
        assertEquals(asList("loadAd boot"), logs("MediationInterstitial"));
        assertEquals(asList("loadAd ban"), logs("MediationAdView"));
        View banner = AdManager.getInstance().bannerView;
        // The first child of the content view is a wrapper that holds the banner next to the app's
        // own layout, which is why btn_create_story's grandparent is the same view.
        ViewGroup wrap = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(wrap, banner.getParent());
        assertSame(wrap, act.findViewById(R.id.btn_create_story).getParent().getParent());
        assertNotNull(act.findViewById(R.id.btn_gallery));
        assertEquals(TRUE, rules(banner)[ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules(banner)[ALIGN_PARENT_TOP]);
        try {
            // alignRule is static, so the finally block restores the bottom rule for the tests
            // that follow.
            AdManager.alignRule = ALIGN_PARENT_TOP;
            AdManager.getInstance().showBanner();
            // After showing the banner again with the top rule, the bottom rule is no longer set.
            assertEquals(0, rules(AdManager.getInstance().bannerView)[ALIGN_PARENT_BOTTOM]);
        } finally {
            AdManager.alignRule = ALIGN_PARENT_BOTTOM;
        }
    }

    @Test
    public void recreatedLauncherStartsUpAgainOnTheLoadedConfig() throws Exception {
        launch(AD);
        // Recreating runs startup again, so the banner is loaded a second time and is rebuilt on
        // the new activity.
        ac.recreate();
        idle();
        assertEquals(asList("loadAd ban", "loadAd ban"), logs("MediationAdView"));
        assertSame(ac.get(), AdManager.getInstance().bannerView.getContext());
    }

    @Test
    public void malformedAdConfigOrBannerOffOrNoIdShowsNoBanner() throws Exception {
        // u_ad holds a string of broken JSON: no ad is loaded, yet the delayed rate prompt still
        // appears.
        launch("'u_ad':'{control:'");
        assertEquals(asList(), logs("MediationInterstitial"));
        assertEquals(asList(), logs("MediationAdView"));
        ctl().onDelayed(0);
        assertTrue(latest().isShowing());
        // Two cases: the banner is off but has an id, or the banner is on with no id. The first
        // builds {'control':{'banner':false},'appid':{'bannerid':'ban','bootinterid':'boot'}}.
        for (String c : asList("false},'appid':{'bannerid':'ban',", "true},'appid':{")) {
            // Resets again because launch runs startup against the singletons left by the previous
            // case.
            reset();
            launch("'u_ad':{'control':{'banner':" + c + "'bootinterid':'boot'}}");
            assertEquals(asList("loadAd boot"), logs("MediationInterstitial"));
            assertEquals(asList(), logs("MediationAdView"));
            assertNull(AdManager.getInstance().bannerView);
        }
    }

    @Test
    public void backShowsConfiguredRateDialogAndReloadsEndInterstitial() throws Exception {
        launch(AD + rate(""));
        Dialog d = back();
        assertEquals(asList("T", "M", "N", "Y", "F"), texts(d));
        // Pressing back logs a second interstitial load with the boot id.
        assertEquals(asList("loadAd boot", "loadAd boot"), logs("MediationInterstitial"));
        click(d, "N");
        assertFalse(d.isShowing());
        // Closing with N finishes the activity.
        assertTrue(act.isFinishing());
        // Even on a finishing activity, back shows the dialog again, and Y opens the store page of
        // the configured package.
        click(back(), "Y");
        assertEquals("market://details?id=org.sample.rated", store());
    }

    @Test
    public void rateDialogWithoutRateConfigUsesDefaults() throws Exception {
        launch(AD);
        Dialog d = back();
        // Without u_rate the dialog shows the built-in texts and no footer; note the lowercase
        // "no" next to "YES".
        assertEquals(asList("Tip", "Do you like it?", "no", "YES"), texts(d));
        click(d, "YES");
        assertEquals("market://details?id=" + act.getPackageName(), store());
    }

    @Test
    public void delayedPromptPicksDialogAndLatestDelay() throws Exception {
        launch(AD);
        ctl().onDelayed(0);
        // With no rate config the delayed prompt is the FallbackDialog for this app.
        assertTrue(latest() instanceof FallbackDialog);
        reset();
        launch(AD + rate(""));
        ctl().onDelayed(0);
        // With u_rate it is exactly RateDialog, not a subclass.
        assertEquals(RateDialog.class, latest().getClass());
        PackageInfo p = new PackageInfo();
        p.packageName = "org.sample.rated";
        shadowOf(act.getPackageManager()).installPackage(p);
        int shown = ShadowDialog.getShownDialogs().size();
        // Two delays in a row: nothing has appeared by 2000 ms, so the 1000 ms request was
        // dropped, and one dialog appears at 3000 ms.
        ctl().onDelayed(1000);
        ctl().onDelayed(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The configured package is now installed, so the prompt falls back to rating this app.
        assertTrue(latest() instanceof FallbackDialog);
    }

    @Test
    public void exitDialogYesFinishesNoOnlyCloses() throws Exception {
        launch(AD);
        ctl().showExitDialog();
        Dialog d = latest();
        click(d, "NO");
        assertFalse(d.isShowing());
        // NO leaves the activity running, unlike the rate dialog's negative button.
        assertFalse(act.isFinishing());
        ctl().showExitDialog();
        click(latest(), "YES");
        assertTrue(act.isFinishing());
    }

    @Test
    public void rateIconIsLoadedAtStartupAndShown() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "icon.png");
        // A 3x2 image, so the size check at the end proves the dialog shows this icon and not the
        // launcher icon.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        launch(AD + rate(",'icon':'file://" + png + "'"));
        // The icon loads off the main thread; this waits up to 250 rounds of 20 ms, about 5 s,
        // idling the looper so the result can be delivered.
        for (int i = 0; i < 250 && RateDialog.customIcon == null; i++) {
            idle();
            Thread.sleep(20);
        }
        ImageView icon = null;
        for (View v : views(back().getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof ImageView) icon = (ImageView) v;
        Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(asList(3, 2), asList(b.getWidth(), b.getHeight()));
    }

    @Test
    public void extraAndGiveConfigsBecomeSettingsUnlessMalformed() throws Exception {
        EventCenter.getInstance().register(ear, EventCenter.eventConfigChanged);
        // Two config objects give two change events, and the number 2 is stored as the string "2".
        launch(AD + ",'u_extra':{'a':'1','n':2},'u_give':{'g':'x'}");
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(act);
        assertEquals(asList("1", "2", "x"), asList(p.getString("a", ""), p.getString("n", ""), p.getString("g", "")));
        assertEquals(2, heard);
        reset();
        EventCenter.getInstance().register(ear, EventCenter.eventConfigChanged);
        // u_extra is now a string of broken JSON: the value "1" from the earlier launch is kept,
        // and no further event is counted.
        launch(AD + ",'u_extra':'{a:3'");
        assertEquals("1", p.getString("a", ""));
        assertEquals(2, heard);
    }

    @Test
    public void eventCenterDeliversOnceAfterCallerReturns() {
        EventCenter.getInstance().register(ear, EventCenter.eventInterReady);
        // Registering the same listener twice still gives one delivery per dispatch.
        EventCenter.getInstance().register(ear, EventCenter.eventInterReady);
        EventCenter.getInstance().dispatch(EventCenter.eventInterReady);
        // dispatch only posts the delivery, so nothing is heard until the looper runs.
        assertEquals(0, heard);
        idle();
        assertEquals(1, heard);
    }

    @Test
    public void resumeAndPauseReachAnalytics() throws Exception {
        launch(AD);
        ac.pause();
        // Analytics logs each lifecycle call with the activity's simple class name.
        assertEquals(asList("onResume GMainActivity", "onPause GMainActivity"), logs("MobclickAgent"));
    }
}
