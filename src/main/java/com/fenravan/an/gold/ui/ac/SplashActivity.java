/*
 * Runs a three-second countdown, then asks the app's own server, keyed by the SERVICES_CHANNEL
 * manifest meta-data, which screen to open. If that gives no usable answer, it asks a Bmob cloud
 * endpoint named by BMOB_CHANNEL instead. A state of 1 from either source opens MainActivity, and
 * other states open WebActivitys with a URL from the reply. MyHandlers drives the sequence: SPLASH
 * messages tick once a second and call getHttps at zero, and SPLASHNUMBER messages, sent whenever
 * the server path fails, call getBmobHttp. A Bmob failure shows a toast and exits the app.
 */
package com.fenravan.an.gold.ui.ac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.gold.MainActivity;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseActivity;
import com.fenravan.an.gold.bean.SplashBean;
import com.fenravan.an.gold.utils.AppUtils;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.ToastUtil;
import com.fenravan.an.gold.web.WebActivitys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private TextView textTime = null;

    private MyHandlers myHandlers = null;

    /**
     * SPLASH (1) is a countdown tick. SPLASHNUMBER (0) starts the Bmob fallback.
     */
    private final int SPLASH = 1;
    private final int SPLASHNUMBER = 0;
    /**
     * Seconds left on screen. It starts at 3 and is reset to 3 when it reaches zero.
     */
    private int mCurrentTextProgress = 3;


    private String appMetaDataServices = null;//服务器渠道
    private String appMetaDataBmob = null;//bmob渠道

    @SuppressLint("SetTextI18n")
    @Override
    public void init() {
        // JPush is started first, before the countdown begins.
        initJPush();
        textTime = findViewById(R.id.time_down);
        myHandlers = new MyHandlers();
        mCurrentTextProgress = 3;
        textTime.setText(mCurrentTextProgress + " s");

        // Both channel names are read once here and passed to the two lookups later.
        appMetaDataServices = AppUtils.getAppMetaData(SplashActivity.this, "SERVICES_CHANNEL");
        appMetaDataBmob = AppUtils.getAppMetaData(SplashActivity.this, "BMOB_CHANNEL");

        if (myHandlers != null) {
            // The first tick comes after one second. The count then goes 3, 2, 1, 0, so the server
            // request leaves about three seconds after init.
            myHandlers.sendEmptyMessageDelayed(SPLASH, 1000);
        }
    }

    private void initJPush() {
        JPushInterface.init(getApplicationContext());
        // A non-empty registration id is logged, and an empty one is logged as an init failure.
        // Neither case changes the flow.
        String registration = JPushInterface.getRegistrationID(getApplicationContext());
        if (!registration.isEmpty()) {
            LogUtil.d("RegId:" + registration);
        } else {
            LogUtil.d("-----Get registration fail, JPush init failed!");
        }
    }

    void getHttps(String channels) {
        LogUtil.d("---渠道--HTTP--" + channels);
        Map<String, String> mRequests = new HashMap<>();
        // The channel is sent as the "appid" form field.
        mRequests.put("appid", channels);

        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, this, "http://203.0.113.1/index.php/Admin/interface/get", "splash", mRequests, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {
                // A null result sends no SPLASHNUMBER, so neither the server path nor the Bmob
                // fallback runs.
                if (result != null) {
                    try {
                        // The reply is trimmed after decoding, so a whitespace-only reply counts
                        // as empty and goes to the fallback.
                        final String json = MyApplication.getHttpVolleyRequest().decodeUnicode(result).trim();
                        LogUtil.d("---渠道----" + json);
                        if (!TextUtils.isEmpty(json)) {
                            SplashBean splashBean = new Gson().fromJson(json, SplashBean.class);
                            if (splashBean.getCode() == 200) {
                                SplashBean.DataBean bean = splashBean.getData();
                                String state = bean.getManage_app_state();
                                String in_state_url = bean.getManage_app_url1();
                                String on_state_url = bean.getManage_app_url2();
                                // state must parse as an integer. A null or non-numeric value
                                // throws, and the catch below sends the fallback message.
                                if (Integer.valueOf(state) == 1) {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    SplashActivity.this.finish();
                                } else {
                                    // url1 wins over url2. Only when both are empty does the Bmob
                                    // fallback run.
                                    if (!TextUtils.isEmpty(in_state_url)) {
                                        startActivity(new Intent(SplashActivity.this, WebActivitys.class)
                                                .putExtra("baseUrl", in_state_url)
                                                .putExtra("toobarClose", true));
                                        SplashActivity.this.finish();
                                    } else if (!TextUtils.isEmpty(on_state_url)) {
                                        startActivity(new Intent(SplashActivity.this, WebActivitys.class)
                                                .putExtra("baseUrl", on_state_url)
                                                .putExtra("toobarClose", true));
                                        SplashActivity.this.finish();
                                    } else if (TextUtils.isEmpty(in_state_url) && TextUtils.isEmpty(on_state_url)) {
                                        if (myHandlers != null) {
                                            myHandlers.sendEmptyMessage(SPLASHNUMBER);
                                        }
                                    }
                                }
                            } else {
                                if (myHandlers != null) {
                                    myHandlers.sendEmptyMessage(SPLASHNUMBER);
                                }
                            }
                        } else {
                            if (myHandlers != null) {
                                myHandlers.sendEmptyMessage(SPLASHNUMBER);
                            }
                        }
                    } catch (Error | RuntimeException e) {
                        // Parse failures or missing fields in the server reply switch to the Bmob
                        // lookup.
                        if (myHandlers != null) {
                            myHandlers.sendEmptyMessage(SPLASHNUMBER);
                        }
                    }
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // A network failure also switches to the Bmob lookup.
                if (myHandlers != null) {
                    myHandlers.sendEmptyMessage(SPLASHNUMBER);
                }
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private class MyHandlers extends Handler {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            switch (msgs.what) {
                case SPLASH:
                    mCurrentTextProgress--;
                    textTime.setText(mCurrentTextProgress + " s");
                    if (mCurrentTextProgress == 0) {
                        if (myHandlers != null) {
                            // Clears any pending ticks before the lookup starts, so the countdown
                            // cannot fire getHttps a second time.
                            myHandlers.removeMessages(SPLASH);
                        }
                        mCurrentTextProgress = 3;
                        // The meta-data is read again only when it is already non-empty. An empty
                        // or null channel is passed on unchanged.
                        if (!TextUtils.isEmpty(appMetaDataServices)) {
                            appMetaDataServices = AppUtils.getAppMetaData(SplashActivity.this, "SERVICES_CHANNEL");
                        }
                        getHttps(appMetaDataServices);
                    } else {
                        if (myHandlers != null) {
                            myHandlers.sendEmptyMessageDelayed(SPLASH, 1000);
                        }
                    }
                    break;
                case SPLASHNUMBER:
                    // Same re-read rule as above, for the Bmob channel name.
                    if (!TextUtils.isEmpty(appMetaDataBmob)) {
                        appMetaDataBmob = AppUtils.getAppMetaData(SplashActivity.this, "BMOB_CHANNEL");
                    }
                    getBmobHttp(appMetaDataBmob);
                    break;
            }
        }
    }

    void getBmobHttp(String channel) {
        AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
        LogUtil.d("---渠道--BMOB--" + channel);
        // The endpoint named by the channel is called with no parameters, and its result is parsed
        // as a JSON object.
        cloudCode.callEndpoint(channel, null, new CloudCodeListener() {
            @Override
            public void done(Object object, BmobException e) {
                String json = null;
                if (e == null) {
                    json = object.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("state")) {
                            // A state of 1 opens the main screen, and any other state opens a web
                            // page.
                            if (jsonObject.getInt("state") == 1) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                SplashActivity.this.finish();
                            } else {
                                String url = null;
                                // url1 wins over url2. If neither key is present, no screen is
                                // opened, but the splash still finishes.
                                if (jsonObject.has("url1")) {
                                    url = jsonObject.getString("url1");
                                    startActivity(new Intent(SplashActivity.this, WebActivitys.class)
                                            .putExtra("baseUrl", url).putExtra("toobarClose", true));
                                } else if (jsonObject.has("url2")) {
                                    url = jsonObject.getString("url2");
                                    startActivity(new Intent(SplashActivity.this, WebActivitys.class)
                                            .putExtra("baseUrl", url).putExtra("toobarClose", true));
                                }
                                SplashActivity.this.finish();
                            }
                        } else {
                            // A reply without a state routes nowhere; it ends like a failed call.
                            ToastUtil.showShort(SplashActivity.this, "网络错误");
                            MyApplication.exitApp();
                        }
                    } catch (JSONException e1) {
                        // A reply that is not valid JSON, or whose state is not an integer, ends
                        // like a failed call: a toast, then the app exits.
                        e1.printStackTrace();
                        ToastUtil.showShort(SplashActivity.this, "网络错误");
                        MyApplication.exitApp();
                    }
                } else {
                    // A Bmob error is the last fallback, so the app exits instead of retrying.
                    ToastUtil.showShort(SplashActivity.this, "网络错误");
                    MyApplication.exitApp();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandlers != null) {
            // Stops the countdown, so that nothing is fetched or opened after the splash is left.
            myHandlers.removeCallbacksAndMessages(null);
            // Clearing the field makes the null checks in the network callbacks skip any reply
            // that arrives after the splash is gone.
            myHandlers = null;
        }
    }

    @Override
    public int getLayoutId() {
        // init uses the view id time_down, so this layout must contain it.
        return R.layout.activity_splash;
    }
}
