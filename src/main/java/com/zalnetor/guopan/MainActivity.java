/*
 * Runs a web game inside a full-screen WebView and connects it to an account and payment SDK
 * reached through IGPApi. After a 2.5 second delay, onCreate obtains the API, initialises it and,
 * on success, logs in; a successful login calls loadGame, which builds a signed query string and
 * hands it to initGameEngine. When the page finishes loading, the WebViewClient passes the signed
 * login URL to the page's JavaScript, and the page calls back through the "android" bridge to log
 * in, pay, upload role data or force a logout. Role fields saved by sdk_upload are reused by
 * sdk_pay, so a payment sent before any upload goes out with null server and nickname values.
 */
package com.zalnetor.guopan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.mjbtthree.guopan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class MainActivity extends Activity {
    String TAG = "MainActivity";
    private Activity mainActivity = this;

    /**
     * Null until the factory callback in onCreate runs; dispatchKeyEvent checks for null, but the
     * bridge methods and loadGame use it without a check.
     */
    private IGPApi mIGPApi;

    private String APP_ID;
    private String APP_KEY;

    private WebView root_web_view;

    /**
     * Read from resources in onCreate; loadGame uses it as the base of the signed query string.
     */
    private String gameURL;

    private ImageView imv;

    private boolean mIsInitSuc = false;
    /**
     * Shared by the first login after init and by the re-login after an SDK logout, so both paths
     * end in loadGame.
     */
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            // 0: login succeeded
            if (gpUserResult.mErrCode == 0) {
                // Any non-zero code is ignored here, which leaves the splash image showing and the
                // WebView empty.
                loadGame();
            }
        }
    };


    private static final int MAX_LOG_COUNT = 30;
    TextView mTvLog;
    View mGoToLogin;
    /**
     * Counts every writeLog call and is never reset, so once it passes 30, every later call trims
     * the log.
     */
    private int mLogCount = 0;//log计数，超过MAX_LOG_COUNT 会删除最后一条log
    private String mLogStr = "";

    /**
     * Only init code 0 goes on to login; codes 1 to 3 write a message and stop, and nothing
     * retries the init.
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
            Log.i(TAG, "GPSDKInitResult mInitErrCode: " + gpsdkInitResult.mInitErrCode);
            Log.i(TAG, "loginToken" + mIGPApi.getLoginToken());
            switch (gpsdkInitResult.mInitErrCode) {
                case 0:
                    writeLog("初始化回调:初始化成功");
                    mIsInitSuc = true;
                    mIGPApi.login(getApplication(), mUserObsv);
                    break;
                case 1:
                    writeLog("初始化回调:初始化网络错误");
                    break;
                case 2:
                    writeLog("初始化回调:初始化配置错误");
                    break;
                case 3:
                    writeLog("初始化回调:游戏需要更新");
                    break;
            }
        }
    };

    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
        }
    };

    /**
     * Handles the SDK's exit dialog, which dispatchKeyEvent opens when Back is pressed.
     */
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            // 1: the user chose to exit the game
            if (result.mResultCode == 1) {
                Toast.makeText(MainActivity.this, "GPSDKExitResultCodeExitGame", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The home-screen intent is started first so the launcher is in front when the
                // process is killed.
                System.exit(0);
            }
        }
    };

    /**
     * A null result is dropped silently; all other results are shown as a toast by showPayResult.
     */
    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult gpPayResult) {
            if (gpPayResult == null) {
                return;
            }
            showPayResult(gpPayResult);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Full screen is set here, and setSystemUiVisibility later hides the navigation bar as
        // well.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();

        APP_ID = getString(R.string.APP_ID);
        APP_KEY = getString(R.string.APP_KEY);
        gameURL = getString(R.string.zy_app_url);

        // The SDK is set up 2500 ms after creation, so back presses in that window reach onKeyDown
        // and confirmExit rather than the SDK exit dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The factory returns the API through a callback rather than a return value, so
                // all SDK setup has to happen inside onCallBack.
                GPApiFactory.getGPApiForMarshmellow(mainActivity, new Callback() {
                    @Override
                    public void onCallBack(IGPApi igpApi) {
                        mIGPApi = igpApi;
                        // Init runs before the other calls, and its result arrives later in
                        // mInitObsv, which then starts the login.
                        mIGPApi.initSdk(MainActivity.this, APP_ID, APP_KEY, mInitObsv);
                        mIGPApi.setLogOpen(false);
                        mIGPApi.onCreate(MainActivity.this);
                        // An SDK-side logout starts a new login with the same observer, so a
                        // successful re-login runs loadGame again and rebuilds the game URL.
                        mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                            @Override
                            public void onSdkLogout() {
                                mIGPApi.login(getApplication(), mUserObsv);
                            }

                            @Override
                            public void onSdkSwitchAccount() {

                            }
                        });
                    }
                });
            }
        }, 2500);
    }

    /**
     * Sets up the WebView, the JavaScript bridge and the immersive window; it must run before the
     * SDK callback, because loadGame relies on root_web_view and imv.
     */
    private void initView() {
        root_web_view = findViewById(R.id.root_web_view);
        imv = findViewById(R.id.splash);


        // The client must be installed before any loadUrl call, because its onPageFinished is what
        // sends login_url to the page.
        configWebViewClient(root_web_view);
        WebSettings webSettings = root_web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root_web_view.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setEnableSmoothTransition(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        // The page reaches these methods as window.android; WebView calls them off the UI thread,
        // which is why the replies go through evaluateJS and runOnUiThread.
        root_web_view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void pay(String orderInfo) {
                sdk_pay(orderInfo);
            }

            @JavascriptInterface
            public void upload(String roleInfo) {
                sdk_upload(roleInfo);
            }

            @JavascriptInterface
            public void logout() {
                Log.w(TAG, "logout--------------->");

                // The dialog cannot be cancelled, so its only button finishes the activity and
                // ends the process.
                new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle("温馨提示").setMessage("您的账号在其他设备上登录,点击确定退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                }).show();
            }

            @JavascriptInterface
            public void checkanLoginCallback(String loginResult) {
                Log.w(TAG, "------checkanLoginCallback--------->" + loginResult);

                // The page sends back the JSON result of its login request, and g2bLoginGame
                // decides what happens next.
                g2bLoginGame(loginResult);
            }

        }, "android");

        View decorView = getWindow().getDecorView();
        decorView.setKeepScreenOn(true);
        // Runs on every layout pass, so the hide flags are reapplied whenever the system bars come
        // back, for example after the keyboard or a dialog appears.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setSystemUiVisibility();
            }
        });
    }

    private void setSystemUiVisibility() {
        View decorView = getWindow().getDecorView();
        // API levels 12 to 18 take the first branch without IMMERSIVE_STICKY, which needs KitKat;
        // every other level, including 11 and below, takes the else branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Hides the splash image before checking the login, so an empty uin leaves a blank WebView
     * with no error.
     */
    private void loadGame() {
        imv.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mIGPApi.getLoginUin())) {
            return;
        }

        // With uin 42, the result looks like
        // gameURL?user_id=42&time=...&device_id=...&sdk_sign=...&system_version=...&phone_model=...,
        // because sign() begins with "&".
        String url = gameURL + "?user_id=" + mIGPApi.getLoginUin() + this.sign();
        this.initGameEngine(root_web_view, url);
        Log.e("<===GTA===>", "url=->" + url);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes Back only after the SDK exists; the event then never reaches onKeyDown, so
        // confirmExit runs only while mIGPApi is null.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && mIGPApi != null) {
            mIGPApi.exit(mExitObsv);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prepends newest first; once past MAX_LOG_COUNT, everything from the last newline to the end
     * is cut off the tail.
     */
    private void writeLog(String msg) {
        mLogStr = msg + "\n" + mLogStr;
        mLogCount++;
        if (mLogCount > MAX_LOG_COUNT) {
            int lastNewLine = mLogStr.lastIndexOf("\n");
            mLogStr = mLogStr.substring(0, lastNewLine);
        }
    }

    /**
     * Maps SDK pay error codes to a log line and a toast; unknown codes show the result's toString
     * after "fail".
     */
    void showPayResult(GPPayResult result) {
        switch (result.mErrCode) {
            case 0:
                writeLog("支付回调:购买成功");
                show(this, "succ");
                break;
            case 4:
                writeLog("支付回调:用户取消");
                show(this, "用户取消");
                break;
            case 5:
                writeLog("支付回调:服务器错误");
                show(this, "服务器错误");
                break;
            case -1:
                writeLog("支付回调:无登陆");
                show(this, "无登陆");
                break;
            case -2:
                writeLog("支付回调:参数错误");
                show(this, "参数错误");
                break;
            case 1000:
                writeLog("支付回调:其他错误");
                show(this, "其他错误");
                break;
            case 6:
                writeLog("支付回调:后台正在轮循购买");
                show(this, "后台正在轮循购买");
                break;
            case 7:
                writeLog("支付回调:后台购买成功");
                show(this, "后台购买成功");
                break;
            case 3:
                writeLog("支付回调:该订单已经完成");
                show(this, "该订单已经完成");
                break;
            case 1:
                writeLog("支付回调:用户被限制");
                show(this, "用户被限制");
                break;
            case 2:
                writeLog("支付回调:余额不足");
                show(this, "余额不足");
                break;
            case 8:
                writeLog("支付回调:后台购买超时");
                show(this, "后台购买超时");
                break;
            case 9:
                writeLog("支付回调:登录态失效");
                show(this, "登录态失效");
                break;
            default:
                writeLog("支付回调:未知错误 " + result.toString());
                show(this, "fail " + result.toString());
                break;
        }

    }

    public static void show(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reached for Back only when dispatchKeyEvent did not consume it, meaning the SDK is not ready
     * yet.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Log.w(TAG, "---->点击返回箭头");
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void confirmExit() {

        // Confirming kills the process with System.exit and does not call finish; Cancel just
        // closes the dialog.
        new android.support.v7.app.AlertDialog.Builder(MainActivity.this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);

            }

        }).setNegativeButton("取消", null).show();

    }


    /**
     * Builds the query suffix that loadGame appends, and its sdk_sign is MD5(key + device_id +
     * time); initGameEngine drops that value and computes its own.
     */
    private String sign() {

        String device_id = Settings.Secure.getString(getContentResolver(), "android_id");
        if (device_id == null)
            device_id = "";
        // Unix time in whole seconds, because dividing by 1000 truncates the milliseconds.
        String time = "" + System.currentTimeMillis() / 1000;

        String key = getString(R.string.sign_key);
        String gta_sign = "";
        try {
            // If MD5 is missing, the exception is printed and sdk_sign is sent as an empty string.
            gta_sign = Md5.getMD5(key + device_id + time);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        String phone_model = SystemUtil.getSystemModel();
        if (phone_model == null) phone_model = "";

        try {
            // URLEncoder turns a space into "+", so the replace gives %20 instead; for example, "A
            // B" becomes "A+B" and then "A%20B".
            phone_model = URLEncoder.encode(new String(phone_model.getBytes(), "UTF-8"), "UTF-8");
            phone_model = phone_model.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            phone_model = "";
        }
        System.out.println("model---" + phone_model);
        // phone_model is always the last parameter here, so initGameEngine always finds it and
        // sets phone_model_index.
        return "&time=" + time + "&device_id=" + device_id + "&sdk_sign=" + gta_sign + "&system_version=" + SystemUtil.getSystemVersion() + "&phone_model=" + phone_model;

    }

    private void configWebViewClient(WebView root_web_view) {

        // Each finished page load, including redirects and reloads, calls the page's checkanLogin
        // with the current login_url.
        root_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("----加载完毕");
                // login_url stays null until initGameEngine has run, so loads that finish earlier
                // receive no signed URL.
                evaluateJS("checkanLogin", login_url);
            }
        });

    }

    /**
     * Written by initGameEngine and read by onPageFinished, which ties the two steps together
     * through this field.
     */
    private String login_url;

    /**
     * Ignores the url argument as a target: it loads the play_url resource, and uses the argument
     * only for its query parameters, which it re-signs into login_url.
     */
    private void initGameEngine(WebView root_web_view, String url) {

        String play_url = getString(R.string.zy_app_url);
        // Swaps the path piece, so a URL ending in /play becomes one ending in /login, and every
        // "/play" in the string is replaced.
        login_url = play_url.replace("/play", "/login");
        Log.w("play_url",play_url);
        imv.setVisibility(View.GONE);
        // The load starts before login_url is finished below, and onPageFinished reads the field
        // once the page is done.
        root_web_view.loadUrl(play_url);

        String phone_model = "";

        String key = getString(R.string.sign_key);
        String gta_sign = "";

        // Keeps only the text after the first "?", meaning the parameters that loadGame and sign()
        // built.
        url = url.substring(url.indexOf("?") + 1);

        String[] params_array = url.split("&");
        TreeMap<String, String> treeMap = new TreeMap<>();

        for (int i = 0; i < params_array.length; i++) {
            String param = params_array[i];
            String[] kv = param.split("=", -1);
            System.out.println(kv);
            // The incoming sdk_sign is left out, so it plays no part in the new signature.
            if (kv[0].equals("sdk_sign")) continue;
            if (kv[0].equals("phone_model")) {
                phone_model = kv[1];
                String content = "";
                try {
                    // The signature covers the decoded model, for example "A B" and not "A%20B",
                    // while phone_model keeps the encoded text for the URL.
                    content = URLDecoder.decode(phone_model, "UTF-8").replaceAll("%20", "\\+");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                treeMap.put(kv[0], content);
                phone_model = "phone_model=" + phone_model;
            } else {
                treeMap.put(kv[0], kv[1]);
            }
            Log.e("GTA", kv[1]);
        }

        // TreeMap returns keys in ascending order, so the signature string is always device_id,
        // phone_model, sdk_sign-less rest, system_version, time, user_id in that order.
        Iterator<String> keys_iterator = treeMap.keySet().iterator();
        List<String> list = new ArrayList<>();
        int phone_model_index = 0;
        while (keys_iterator.hasNext()) {
            String k = keys_iterator.next();
            String v = treeMap.get(k);
            list.add(k + "=" + v);
            if (k.equals("phone_model")) {
                phone_model_index = list.size() - 1;
                System.out.println("phone_model_index--->" + phone_model_index);
            }
        }


        // Pairs are joined with no separator and the key is added at the end, for example
        // "device_id=dphone_model=A Bsystem_version=9time=100user_id=42" + key.
        String device_sort_info = TextUtils.join("", list) + key;

        try {
            gta_sign = Md5.getMD5(device_sort_info);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // the signature is computed over the decoded model, but the URL carries the encoded one
        list.set(phone_model_index, phone_model);
        // The new signature is appended last, after the entry at phone_model_index has been
        // swapped back to its encoded form.
        list.add("sdk_sign=" + gta_sign);
        String login_params = TextUtils.join("&", list);


        // Appended to the path-swapped play URL, which gives the string that onPageFinished passes
        // to checkanLogin.
        login_url += ("?" + login_params);
        System.out.println("login_url--->" + login_url);
    }

    /**
     * Overwritten by both sdk_pay and sdk_upload; only the last call decides their value.
     */
    private String cproleid;
    private String subject;
    private String itemId;

    /**
     * Expects {"c":0,"d":{"amount","orderId","data":{"cproleid","subject","goods_id"}}}; a
     * non-zero c is ignored, and a missing key aborts the payment with only a stack trace.
     */
    private void sdk_pay(String orderInfo) {
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            if (jsonObject.getInt("c") == 0) {
                JSONObject d = jsonObject.getJSONObject("d");
                int amount = d.getInt("amount");
                // Integer division, so 1999 becomes 19 and 50 becomes 0.
                amount = amount / 100;
                String orderId = d.getString("orderId");

                JSONObject data = d.getJSONObject("data");
                cproleid = data.getString("cproleid");
                subject = data.getString("subject");
                itemId = data.getString("goods_id");

                GPSDKGamePayment gpsdkGamePayment = new GPSDKGamePayment();
                gpsdkGamePayment.mItemName = subject;
                gpsdkGamePayment.mPaymentDes = subject;
                gpsdkGamePayment.mItemPrice = amount;
                gpsdkGamePayment.mItemCount = 1;
                gpsdkGamePayment.mCurrentActivity = this;
                gpsdkGamePayment.mSerialNumber = orderId;
                gpsdkGamePayment.mItemId = itemId;
                gpsdkGamePayment.mReserved = orderId;

                // The nickname and server fields are set only by sdk_upload; before any upload
                // they are null.
                gpsdkGamePayment.mPlayerId = cproleid;
                gpsdkGamePayment.mPlayerNickName = rolename;
                gpsdkGamePayment.mServerId = srvid;
                gpsdkGamePayment.mServerName = srvidname;
                gpsdkGamePayment.mRate = 10f;
                Log.e(TAG, gpsdkGamePayment.mReserved);
                // orderId serves as both the serial number and the reserved field, and the result
                // comes back through mPayObsv.
                mIGPApi.buy(gpsdkGamePayment, mPayObsv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled from the last role upload and read by sdk_pay.
     */
    private String srvid;//区服
    private String srvidname;//区服名称
    private String rolelevel;//:角色等级
    private String rolename;//:角色名称


    /**
     * Saves the role fields for later payments, maps the action to a player-info type and reports
     * it to the SDK.
     */
    private void sdk_upload(String roleInfo) {
        Log.w(TAG, "upload-->" + roleInfo);


        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            JSONObject data = jsonObject.getJSONObject("data");
            // These values are unused, but getString throws when a key is missing, so each one
            // must be present or the whole upload is skipped.
            String power = data.getString("power");
            String currency = data.getString("currency");
            String vip = data.getString("vip");
            String action = data.getString("action");
            String pfid = data.getString("pfid");

            srvid = data.getString("srvid");
            srvidname = data.getString("srvidname");
            rolename = data.getString("rolename");
            cproleid = data.getString("cproleid");
            rolelevel = data.getString("rolelevel");

            GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
            // Starts at 100, so any action not listed below reports the same type as "enter".
            gpsdkPlayerInfo.mType = 100;
            switch (action) {
                case "create":
                    gpsdkPlayerInfo.mType = 102;
                    break;
                case "levelup":
                    gpsdkPlayerInfo.mType = 101;
                    break;
                case "enter":
                    gpsdkPlayerInfo.mType = 100;
                    break;
                case "exit":
                    gpsdkPlayerInfo.mType = 103;
                    break;
            }

            gpsdkPlayerInfo.mGameLevel = rolelevel;
            gpsdkPlayerInfo.mPlayerId = cproleid;
            gpsdkPlayerInfo.mPlayerNickName = rolename;
            gpsdkPlayerInfo.mServerId = srvid;
            gpsdkPlayerInfo.mServerName = srvidname;
            gpsdkPlayerInfo.mBalance = 0;

            gpsdkPlayerInfo.mGameVipLevel = "0";
            gpsdkPlayerInfo.mPartyName = "";
            writeLog("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";" + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";" + gpsdkPlayerInfo.mServerId + ";" + gpsdkPlayerInfo.mServerName);

            // The observer's callback is empty, so the upload result is ignored.
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);

            switch (action) {

                case "level_up":

                    break;
                case "enterGame":

                    break;
                case "create_role":

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On c == 0, sends the page a JSON object with the game URL, the openId and the platform;
     * otherwise shows the server message m in a dialog.
     */
    private void g2bLoginGame(String loginResult) {

        try {

            JSONObject jsonObject1 = new JSONObject(loginResult);
            if (jsonObject1.getInt("c") == 0) {
                JSONObject d = jsonObject1.getJSONObject("d");
                String openId = d.getString("openId");
                String play_url = getString(R.string.zy_app_url);
                // Same path swap as in initGameEngine, for example /play becomes /game, before
                // "?openId=" and the id are appended.
                String game_url = play_url.replace("/play", "/game");
                game_url += ("?openId=" + openId);// 拼接url


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", game_url);
                jsonObject.put("data", openId);
                jsonObject.put("platform", "wd");
                // Passes the object as a serialized string, which evaluateJS then quotes as one
                // JavaScript string argument.
                evaluateJS("g2bLogin", jsonObject.toString());

            } else {
                // Only the c value 0 counts as success; any other c shows this message, and the
                // button just closes the dialog.
                String msg = jsonObject1.getString("m");
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this).setTitle("温馨提示").setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {


                    }

                }).show();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 调用H5方法
    public void evaluateJS(final String method, final String param) {

        // Posted to the UI thread, because the bridge methods that call this run on a WebView
        // thread, and WebView calls must happen on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // quote escapes the text into a JSON string literal, so a quote inside param
                // becomes \" and cannot break the call, for example f("a\"b").
                String js_str = "javascript:" + method + "(" + JSONObject.quote(param) + ");";
                // On versions before KitKat nothing is run, so the page never receives
                // checkanLogin or g2bLogin there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    System.out.println("js_str--->" + js_str);
                    root_web_view.evaluateJavascript(js_str, new ValueCallback<String>() {
                        public void onReceiveValue(String value) {
                            System.out.println("value---" + value);
                        }
                    });
                }

            }
        });

    }


}
