/*
 * Holds the ad settings parsed from the online "u_ad" parameter and places banner and interstitial
 * ads through the mediation SDK. It is one process-wide instance. setContext and setCallback must
 * run before loadAds, which fills config and adIds and reports to the callback; the three show
 * methods then read those fields. The boot interstitial's view and request stay in fields so
 * showEndInterstitial can load them again later. The stored context is cast to Activity whenever
 * an ad view is built or the banner is attached.
 */
package com.brarilio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ucweb.union.mediation.MediationAdRequest;
import com.ucweb.union.mediation.MediationAdView;
import com.ucweb.union.mediation.MediationInterstitial;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AdManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way in.
     */
    private static AdManager instance = new AdManager();
    /**
     * Until loadAds parses the control object every flag is false, so all three show methods do
     * nothing.
     */
    private ControlConfig config = new ControlConfig();
    private AdIds adIds = new AdIds();
    private AdCallback callback = null;
    private Context context = null;
    private boolean loaded = false;
    /**
     * Public and static so callers can choose where the banner sits before showBanner runs;
     * createBannerParams reads it on each call.
     */
    public static int alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
    MediationAdView bannerView;
    /**
     * Set only by showBootInterstitial, together with adRequest; showEndInterstitial does nothing
     * while either is null.
     */
    MediationInterstitial interstitial;
    MediationAdRequest adRequest;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public static class ControlConfig {
        public boolean bootInterEnabled = false;
        public boolean bannerEnabled = false;
        public boolean endInterEnabled = false;
        public int bannerInterval;
    }

    public static class AdIds {
        public String bannerId = "";
        public String bootInterId = "";
        public String endInterId = "";
    }

    public interface AdCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    public void setContext(Context cxt) {
        context = cxt;
    }

    public void setCallback(final AdCallback cb) {
        callback = cb;
    }

    /**
     * Parses once per process: after a successful parse, loaded stays true and later calls, such as
     * a recreated activity's new controller, only log and report success.
     */
    public void loadAds() {
        String adConfig = MobclickAgent.getConfigParams(context, "u_ad");
        Utils.log("loadAds " + adConfig);
        if (loaded) {
            Utils.log("have loaded");
            if (callback != null) {
                callback.onLoadSuccess();
            }
        } else {
            try {
                // A null or malformed string throws here, and so does a missing "control" or id
                // object, because optJSONObject returns null and the next call on it fails; every
                // such case lands in the catch.
                JSONObject onlineConfig = new JSONObject(adConfig);
                JSONObject controlConfig = onlineConfig.optJSONObject("control");
                // Missing control keys take these defaults: boot and end interstitials on, banner
                // off, banner interval 12.
                config.bootInterEnabled = controlConfig.optBoolean("bootinter", true);
                config.bannerEnabled = controlConfig.optBoolean(ConfigKeys.KEY_BANNER, false);
                config.endInterEnabled = controlConfig.optBoolean(ConfigKeys.KEY_END_INTER, true);
                config.bannerInterval = controlConfig.optInt(ConfigKeys.KEY_BANNER_INTERVAL, 12);
                JSONObject appId = onlineConfig.optJSONObject(ConfigKeys.KEY_AD_IDS);
                // optString gives "" for an absent key, which the show methods treat as an empty
                // id.
                adIds.bannerId = appId.optString(ConfigKeys.KEY_BANNER_ID);
                adIds.bootInterId = appId.optString(ConfigKeys.KEY_BOOT_INTER_ID);
                adIds.endInterId = appId.optString(ConfigKeys.KEY_END_INTER_ID);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.log("loadAds" + e.toString());
                // With a callback set, failure is reported and loaded stays false, so a later call
                // parses again. Without one, execution goes on below and the load counts as done
                // with whatever fields were set before the throw.
                if (callback != null) {
                    callback.onLoadFailed();
                    return;
                }
            }
            onConfigLoaded();
            onAdsLoaded();
            // Set after the hooks run, so a second call takes the early branch and only reports
            // success.
            loaded = true;
            if (callback != null) {
                callback.onLoadSuccess();
            }
        }
    }

    private void onConfigLoaded() {
    }

    public void showBootInterstitial() {
        Utils.log("showBootInterstital ");
        if (!config.bootInterEnabled) {
            Utils.log("NO showBootInterstital ");
        } else {
            if (TextUtils.isEmpty(adIds.bootInterId)) {
                adIds.bootInterId = "YOUR_BOOT_INTERSTITIAL_ID";
            }
            // Each call replaces any earlier interstitial. The Activity cast sits outside the try,
            // so a non-Activity context throws to the caller.
            interstitial = new MediationInterstitial((Activity) context);
            try {
                Utils.log("bootinterid " + adIds.bootInterId);
                adRequest = MediationAdRequest.build(adIds.bootInterId);
                adRequest.setTestDeviceId("YOUR_TEST_DEVICE_ID");
                interstitial.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.log(e.toString());
            }
        }
    }

    public void showBanner() {
        addBanner((Activity) context);
    }

    public void showEndInterstitial() {
        if (!config.endInterEnabled) {
            Utils.log("NO showEndInterstitial ");
        } else {
            try {
                Utils.log("newnewnewnen");
                // Reloads the boot interstitial's own request. If showBootInterstitial never built
                // one, because it was disabled or never called, nothing loads.
                if (interstitial!=null&&adRequest!=null){
                    interstitial.loadAd(adRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utils.log(e.toString());
            }
        }
    }

    private void onAdsLoaded() {
    }

    private RelativeLayout.LayoutParams createBannerParams() {
        // Full width and content height. With the default ALIGN_PARENT_BOTTOM the banner is pinned
        // to the bottom of the wrapping RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(alignRule);
        return lp;
    }

    private void addBanner(Activity act) {
        // A banner needs both a non-empty id and bannerEnabled.
        if (!TextUtils.isEmpty(adIds.bannerId)) {
            Utils.log("bannerid " + adIds.bannerId);
            if (!config.bannerEnabled) {
                Utils.log("banner is close");
            } else {
                // Wrapping happens before the request is built, so whenever parent is non-null the
                // original content has already been detached from the content frame.
                ViewGroup parent = wrapContent(act);

                try {
                    MediationAdRequest bannerRequest = MediationAdRequest.build(adIds.bannerId);
                    bannerRequest.setTestDeviceId("YOUR_BANNER_TEST_DEVICE_ID");
                    bannerView = new MediationAdView((Activity) context);
                    bannerView.loadAd(bannerRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.log("addBanner " + e.toString());
                }
                // wrapContent returns null when the content frame has no child; the banner is then
                // created and loaded but never attached.
                if (parent != null) {
                    parent.addView(bannerView, createBannerParams());
                    // The banner is added after the original content, so it draws over it at the
                    // aligned edge.
                    act.setContentView(parent);
                }
                Utils.log("addbanner ");
            }
        }
    }

    // Moves the activity's current content view into a new RelativeLayout so a banner can be added to it.
    private ViewGroup wrapContent(Activity act) {
        // Only the content frame's first child is moved; any later children stay where they are.
        ViewGroup root = null;
        ViewGroup parent = (FrameLayout) act.findViewById(android.R.id.content);
        View child = parent.getChildAt(0);
        if (child != null) {
            parent.removeViewAt(0);
            root = new RelativeLayout(act);
            root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            root.addView(child);
        }
        return root;
    }
}
