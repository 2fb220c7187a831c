// Stand-in for the UC union ad mediation SDK, which is not served: an interstitial that logs the
// placement id it is asked to load and shows no real ad.
package com.ucweb.union.mediation;

import android.app.Activity;
import android.util.Log;

public class MediationInterstitial {

    public MediationInterstitial(Activity activity) {
    }

    /**
     * Only logs; no interstitial loads, unlike the real SDK.
     */
    public void loadAd(MediationAdRequest request) {
        Log.i("MediationInterstitial", "loadAd " + request.placementId);
    }
}
