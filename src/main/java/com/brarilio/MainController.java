/*
 * Drives app start-up as a state machine that moves from init, through config loading and the boot
 * interstitial, to the main state. Commands go through sendEvent straight into handleEvent, which
 * acts only when a command fits the current state. Outside input arrives from the online-config
 * listener, from AdManager's load callback and from EventCenter events, and the constructor wires
 * up all three. In the main state the controller shows the exit and rate dialogs, the rate dialog
 * optionally after a delay.
 */
package com.brarilio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class MainController implements AdManager.AdCallback, EventCenter.EventListener, UmengOnlineConfigureListener {
    /**
     * The counter is static but the command fields belong to each instance, so each new controller
     * draws fresh ids (2 to 10 for the first, 11 to 19 for the second). A controller only ever
     * compares against its own ids.
     */
    private static int idCounter = 1;
    private static int nextId() {
        return ++idCounter;
    }
    /**
     * These constant-initialized finals are compile-time constants, which lets them serve as
     * switch case labels.
     */
    private final int stateInit = 1;
    private final int stateLoadConfig = 2;
    private final int stateBootInter = 3;
    private final int stateMain = 4;

    private int state = stateInit;
    private Context context = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    private final int cmdStart = nextId();
    private final int cmdLoadAds = nextId();
    private final int cmdConfigReady = nextId();
    private final int cmdBootAdDone = nextId();
    private final int cmdBootAdFailed = nextId();
    private final int cmdShowExitDialog = nextId();
    private final int cmdShowDelayed = nextId();
    private final int cmdEnterMain = nextId();
    private final int cmdNoNeedInter = nextId();

    private void setState(int s) {
        state = s;
    }

    // Commands are only handled when they fit the current state.
    private void handleEvent(int eventId, Object param) {
        switch (state) {

            case stateInit:
                // Trace: start sends cmdStart, which sends cmdConfigReady at once. That nested
                // call still sees stateInit and moves the state to stateLoadConfig.
                if (eventId == cmdStart) {
                    sendEvent(cmdConfigReady);
                } else if (eventId == cmdConfigReady) {
                    setState(stateLoadConfig);
                }
                break;
            case stateLoadConfig:
                // cmdLoadAds is acted on only here; one that arrives while still in stateInit is
                // dropped.
                if (eventId == cmdLoadAds) {
                    // The state changes before loadAds, because loadAds calls onLoadSuccess or
                    // onLoadFailed synchronously and those commands must arrive in stateBootInter.
                    setState(stateBootInter);
                    AdManager.getInstance().loadAds();
                    prepareResources();
                }
                break;
            case stateBootInter:
                if (eventId == cmdBootAdDone) {
                    // On success the event comes back through onEvent on a later loop pass as
                    // cmdEnterMain. That command moves to stateMain and then shows the boot
                    // interstitial and the banner.
                    EventCenter.getInstance().dispatch(EventCenter.eventBootInter);
                    Utils.log("通知关闭boot CMD_LOAD_AD_DONE ");
                } else if (eventId == cmdBootAdFailed) {
                    EventCenter.getInstance().dispatch(EventCenter.eventBootInter);
                    Utils.log("通知关闭boot CMD_LOAD_AD_FAILED ");
                } else if (eventId == cmdEnterMain) {
                    setState(stateMain);
                    AdManager.getInstance().showBootInterstitial();
                    AdManager.getInstance().showBanner();
                } else if (eventId == cmdNoNeedInter) {
                    // On failure the state is already stateMain by the time cmdEnterMain comes
                    // back, so that command is ignored and no boot interstitial or banner is
                    // shown.
                    EventCenter.getInstance().dispatch(EventCenter.eventBootInter);
                    Utils.log("通知关闭boot CMD_NONEED_SHOW_INTER ");
                    setState(stateMain);
                }
                break;
            case stateMain:
                if (eventId == cmdShowExitDialog) {
                    showExitDialog();
                } else if (eventId == cmdShowDelayed) {
                    // The delay arrives boxed as an Integer from onDelayed.
                    scheduleShow((int) param);
                }
                break;
        }
    }

    private void prepareResources() {
        preloadBitmap();
        applyExtraConfig();
    }

    private void applyExtraConfig() {
        String extraConfig = MobclickAgent.getConfigParams(context, ConfigKeys.KEY_EXTRA_CONFIG);
        String giveConfig = MobclickAgent.getConfigParams(context, ConfigKeys.KEY_GIVE_CONFIG);
        Utils.applyConfig(context, extraConfig);
        Utils.applyConfig(context, giveConfig);
    }

    private void preloadBitmap() {
        // A RateDialog is built only to read the configured icon URL. The loaded bitmap goes into
        // the static customIcon that every later RateDialog uses; a failed load leaves it
        // unchanged.
        RateDialog rateDialog = new RateDialog(context);
        ImageLoader loader = ImageLoader.getInstance();
        String url = rateDialog.getIconUrl();
        loader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                RateDialog.customIcon = bitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    public void showExitDialog() {
        ExitDialog dialog = new ExitDialog(context);
        dialog.show();
    }

    private void sendEvent(int cmdId) {
        handleEvent(cmdId, null);
    }

    public MainController(Context context) {
        this.context = context;

        // The callback is set here, before any command can reach loadAds, so load results always
        // come back to this controller.
        AdManager.getInstance().setContext(context);
        AdManager.getInstance().setCallback(this);
        MobclickAgent.setOnlineConfigureListener(this);
        MobclickAgent.updateOnlineConfig(this.context);
        EventCenter.getInstance().register(this, EventCenter.eventBootInter);
        EventCenter.getInstance().register(this, EventCenter.eventConfigChanged);
        Utils.init(context);
    }

    @Override
    public void onEvent(int eventId, Object param) {
        if (eventId == EventCenter.eventBootInter) {
            sendEvent(cmdEnterMain);
        } else if (eventId == EventCenter.eventConfigChanged) {
            // cmdConfigReady has an effect only in stateInit, so a config change after start-up
            // does nothing.
            sendEvent(cmdConfigReady);
        }
    }

    public void start() {
        sendEvent(cmdStart);
    }

    private boolean dataReceived = false;

    @Override
    public void onDataReceived(JSONObject jsonObject) {
        Utils.log("onDataReceived " + jsonObject);
        dataReceived = true;

        // Posted rather than called so the command runs on the main thread after this listener
        // callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendEvent(cmdLoadAds);
            }
        });
    }

    public void onDelayed(int delay) {
        handleEvent(cmdShowDelayed, delay);
    }

    /**
     * Shows FallbackDialog when the rate-dialog parameter is empty or its target package is
     * already installed, and the RateDialog otherwise.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            String config = MobclickAgent.getConfigParams(context, ConfigKeys.KEY_RATE_DIALOG);
            if (TextUtils.isEmpty(config)) {
                new FallbackDialog(context).show();
            } else {
                RateDialog dialog = new RateDialog(context);
                if (dialog.isPackageInstalled()) {
                    new FallbackDialog(context).show();
                } else {
                    dialog.show();
                }
            }
        }
    };

    private void scheduleShow(int delay) {
        if (delay > 0) {
            // Clearing first keeps only the latest pending show. For example, onDelayed(3000)
            // followed by onDelayed(5000) shows once, 5000 ms after the second call.
            handler.removeCallbacks(showTask);
            handler.postDelayed(showTask, delay);
        } else {
            // A zero or negative delay shows the dialog at once, on the calling thread.
            showTask.run();
        }
    }

    @Override
    public void onLoadSuccess() {
        sendEvent(cmdBootAdDone);
    }

    @Override
    public void onLoadFailed() {
        Utils.log(" onNoShowBootInter state " + state);
        sendEvent(cmdNoNeedInter);
    }

    public void onResume() {
        MobclickAgent.onResume(context);
    }

    public void onPause() {
        MobclickAgent.onPause(context);
    }

    public void showFinalDialog() {
        RateDialog dialog = new RateDialog(context);
        // Dismissing this dialog finishes the activity. The end interstitial load starts right
        // after the dialog is shown.
        dialog.finishOnClose = true;
        dialog.show();
        AdManager.getInstance().showEndInterstitial();
    }
}
