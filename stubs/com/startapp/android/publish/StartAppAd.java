// Stand-in for the StartApp ad SDK, which is not served: it logs its calls and shows no ad.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /**
     * Only logs; the real SDK requests an ad here.
     */
    public void loadAd() {
        Log.i("StartAppAd", "loadAd");
    }

    public void onResume() {
        Log.i("StartAppAd", "onResume");
    }

    public void onPause() {
        Log.i("StartAppAd", "onPause");
    }
}
