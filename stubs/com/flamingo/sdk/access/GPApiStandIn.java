// Stand-in for the Guopan game SDK, which cannot be had here: it signs in the account that a run
// chooses, answers billing unpaid unless a test sets the result, and keeps what the app hands it.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class GPApiStandIn implements IGPApi {
    public static String account = ""; // the uin that login signs in; empty signs in with none
    public static GPApiStandIn last;   // the SDK that GPApiFactory handed out last

    public int payErrCode = 4;         // unpaid (the user cancelled) unless a test sets it
    public GPSDKGamePayment payment;
    public GPSDKPlayerInfo playerInfo;
    public IGPSDKInnerEventObserver eventObserver;
    private String uin;
    private String token;

    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        obsv.onInitFinish(new GPSDKInitResult());
    }

    public void setLogOpen(boolean open) {
    }

    public void onCreate(Activity activity) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        eventObserver = observer;
    }

    public void login(Context context, IGPUserObsv obsv) {
        uin = account;
        token = UUID.randomUUID().toString();
        obsv.onFinish(new GPUserResult());
    }

    public String getLoginUin() {
        return uin;
    }

    public String getLoginToken() {
        return token;
    }

    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        this.payment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = payErrCode;
        obsv.onPayFinish(result);
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        playerInfo = info;
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = 1; // the player chose to leave
        obsv.onExitFinish(result);
    }
}
