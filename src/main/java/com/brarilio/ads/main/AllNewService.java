package com.brarilio.ads.main;

import android.app.Activity;

import com.brarilio.MainController;

/**
 * Hands the launcher activity's lifecycle and back key to a MainController.
 */
public class AllNewService {
    /**
     * Created eagerly; all callers share this one instance.
     */
    private static AllNewService ins = new AllNewService();
    private MainController controller;

    public static AllNewService getIns() {
        return ins;
    }

    /**
     * Must run before the other calls, which use the controller it creates; each call replaces the
     * controller, as when the activity is recreated.
     */
    public void startService(Activity activity) {
        controller = new MainController(activity);
        controller.start();
    }

    /**
     * The activity argument is not used; the controller keeps the one given to startService.
     */
    public void onResume(Activity activity) {
        controller.onResume();
    }

    public void onPause(Activity activity) {
        controller.onPause();
    }

    /**
     * Shows the final dialog; closing it finishes the activity.
     */
    public void onBackPressed(Activity activity) {
        controller.showFinalDialog();
    }
}
