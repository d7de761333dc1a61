// Stand-in for the Guopan game SDK, which cannot be had here: only what MainActivity uses.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        GPApiStandIn.last = new GPApiStandIn();
        callback.onCallBack(GPApiStandIn.last);
    }
}
