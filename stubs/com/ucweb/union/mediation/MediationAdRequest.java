// Stand-in for the UC union ad mediation SDK, which is not served: a request for one placement id.
package com.ucweb.union.mediation;

public class MediationAdRequest {
    final String placementId;
    String testDeviceId;

    private MediationAdRequest(String placementId) {
        this.placementId = placementId;
    }

    public static MediationAdRequest build(String placementId) {
        return new MediationAdRequest(placementId);
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }
}
