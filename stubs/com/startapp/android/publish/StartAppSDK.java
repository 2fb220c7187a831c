// Stand-in for the StartApp ad SDK, which is not served: it keeps no state and shows no ad.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    /**
     * Only appId is logged; developerId and returnAds are ignored, unlike the real init.
     */
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
