// Stand-in for the UC union ad mediation SDK, which is not served: a banner view that logs the
// placement id it is asked to load and shows no real ad.
package com.ucweb.union.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class MediationAdView extends View {

    public MediationAdView(Activity activity) {
        super(activity);
    }

    /**
     * Only logs; the view stays blank, where the real banner shows an ad.
     */
    public void loadAd(MediationAdRequest request) {
        Log.i("MediationAdView", "loadAd " + request.placementId);
    }
}
