// Stand-in for the UC union ad mediation SDK, which is not served: a request for one placement id.
package com.ucweb.union.mediation;

public class MediationAdRequest {
    final String placementId;

    private MediationAdRequest(String placementId) {
        this.placementId = placementId;
    }

    public static MediationAdRequest build(String placementId) {
        return new MediationAdRequest(placementId);
    }

    /** No test devices here: the stand-in loads no real ad. */
    public void setTestDeviceId(String testDeviceId) {
    }
}
