// Stand-in for the offer-wall SDK's OffersManager (sawe.sdds.rd.os, an ad service, not served):
// it keeps the user id that the app hands it; rewards always go through the offer wall's host.
package sawe.sdds.rd.os;

import android.content.Context;

public class OffersManager {

    private static OffersManager instance;
    private String customUserId;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager();
        }
        return instance;
    }

    public void onAppLaunch() {
    }

    public void setCustomUserId(String userId) {
        this.customUserId = userId;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public void setUsingServerCallBack(boolean usingServerCallBack) {
    }
}
