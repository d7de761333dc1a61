// Stand-in for the Guopan game SDK, which cannot be had here: only what MainActivity uses.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi igpApi);
}
