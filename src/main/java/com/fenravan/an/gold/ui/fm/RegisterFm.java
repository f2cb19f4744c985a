/*
 * Shows a registration form with phone, password and SMS code fields, and runs a 30-second
 * countdown on the get-code button. Tapping that button first validates phone and password. It
 * then disables the button, asks the server to send a code and starts MyHandler's once-a-second
 * message loop, which re-enables the button when the count reaches zero. Tapping register
 * validates the same two fields, requires a non-empty code and posts all three. A 200 reply sends
 * a broadcast that carries only an action string. The handler is created in initView or lazyLoad,
 * and onDestroy drops its pending messages and the shared instance.
 */
package com.fenravan.an.gold.ui.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.bean.CodeSMSBean;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册 对话框模式
 */
public class RegisterFm extends BaseFragment implements View.OnClickListener {

    private EditText edName;
    private EditText edPass;
    private EditText edCode;
    private Button btnCode;


    /**
     * One shared instance, handed out by newInstance until onDestroy clears it.
     */
    private static RegisterFm fragment;

    public static synchronized RegisterFm newInstance() {
        if (fragment == null) {
            fragment = new RegisterFm();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_fm,container,false);
    }

    @Override
    protected void initView(View view) {
        // Created here or in lazyLoad, whichever runs first, and reused afterwards; onClick needs
        // it before the first get-code tap.
        if (myHandler == null) {
            myHandler = new MyHandler();
        }
        edName = view.findViewById(R.id.user_name);
        edPass = view.findViewById(R.id.user_pass);
        edCode = view.findViewById(R.id.user_code);
        btnCode = view.findViewById(R.id.card_getcode);

        view.findViewById(R.id.btn_register).setOnClickListener(this);
        btnCode.setOnClickListener(this);
        view.findViewById(R.id.rela_all).setOnClickListener(this);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        if (myHandler == null) {
            myHandler = new MyHandler();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates it; onDestroy sets it back to null.
     */
    private MyHandler myHandler = null;

    /**
     * Seconds left in the countdown. It starts at 30, drops by one per handled tick and is reset
     * to 30 at zero, so the next tap starts a full countdown.
     */
    private int intNumber = 30;

    /**
     * The only message code MyHandler acts on; any other what value falls to the empty default
     * branch.
     */
    private final int New_Handler_MSG = 0x00;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_getcode:
                // A code is requested only when the password also passes, so both fields must be
                // filled first.
                if (inVerification(edName.getText().toString(), edPass.getText().toString())) {
                    // The button stays disabled for the whole countdown, so a second code request
                    // cannot be sent until the countdown ends.
                    if (btnCode.isEnabled()) {
                        btnCode.setEnabled(false);
                        // Grey text marks the disabled state; the handler restores the selected
                        // color when the countdown ends.
                        btnCode.setTextColor(getResources().getColor(R.color.bottom_unselect_colors));
                        //发送. 获取验证码数据
                        sendPhoneCode(edName.getText().toString().trim());

                        // The first message is handled without delay, so the button shows "30 s"
                        // at once; the countdown starts whether or not the code request later
                        // succeeds.
                        myHandler.sendEmptyMessage(New_Handler_MSG);
                    }
                }
                break;

            case R.id.btn_register:
                closeKey();
                if (inVerification(edName.getText().toString(), edPass.getText().toString())) {
                    // Only emptiness is checked here; whether the code is correct is decided by
                    // the server's reply.
                    if (!TextUtils.isEmpty(edCode.getText().toString().trim())) {

                        //发送. 注册用户数据
                        registerUser(edName.getText().toString().trim(), edPass.getText().toString().trim(), edCode.getText().toString().trim());
                    } else {
                        ToastUtil.showShort(getContext(), "验证码不能为空");
                    }
                }
                break;

            case R.id.image_toobar_close:
                closeKey();
                getActivity().finish();
                break;
            case R.id.rela_all:
                closeKey();
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
        if (myHandler != null) {
            // 停止倒计时，避免销毁后继续回调
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    /**
     * 验证码按钮倒计时
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btnCode.setEnabled(false);
            switch (msg.what) {
                case New_Handler_MSG:
                    // Trace: the first tick shows "30 s" and lowers the count to 29, and the next
                    // tick, one second later, shows "29 s". On the tick where the count is 0, the
                    // "0 s" text is replaced at once by the button label. The user therefore sees
                    // 30 down to 1, and the button returns about 30 seconds after the tap.
                    btnCode.setText(intNumber + " s");
                    if (intNumber == 0) {
                        btnCode.setEnabled(true);
                        btnCode.setText("获取验证");
                        intNumber = 30;
                        btnCode.setTextColor(getResources().getColor(R.color.bottom_select_colors));
                        // Nothing is reposted after this, so the loop stops until the next
                        // get-code tap sends a fresh message.
                        myHandler.removeMessages(New_Handler_MSG);
                        return;
                    }
                    intNumber--;
                    // Each tick schedules the next one, one second later, on the same handler.
                    myHandler.sendEmptyMessageDelayed(New_Handler_MSG, 1000);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 注册用户数据
     */
    private void registerUser(String name, String pass, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", name);
        map.put("code", code);
        // The phone number is sent as both the phone and the user field.
        map.put("user", name);
        map.put("password", pass);

        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), "http://203.0.113.10/index.php?c=User&a=register", "register", map, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {

                String unicodeStr = MyApplication.getHttpVolleyRequest().decodeUnicode(result);


                Gson gson = new Gson();
                // Every reply is parsed as CodeSMSBean; its msg is shown when code is not 200.
                CodeSMSBean codeSMSBean = gson.fromJson(unicodeStr, CodeSMSBean.class);

                if (codeSMSBean.getCode() == 200) {  //注册成功
                    ToastUtil.showShort(MyApplication.getContext(), "注册用户成功");

                    // The fragment stays open after success; the broadcast is the only signal of
                    // the result sent beyond this fragment.
                    sendBroadcastMine();

                } else {

                    ToastUtil.showShort(MyApplication.getContext(), codeSMSBean.getMsg());
                }
                LogUtil.d("注册的用户信息为----：" + unicodeStr);
            }

            @Override
            public void onFail(VolleyError error) {
                ToastUtil.showShort(MyApplication.getContext(), "获取验证码失败");
            }
        });
    }


    /**
     * 发送注册成功广播
     */
    public void sendBroadcastMine() {
        Intent mIntent = new Intent();
        // The intent carries no extras, only this action, and it is sent through the application
        // context rather than the fragment's activity.
        mIntent.setAction("com.fenravan.an.futures.Register");
        // 发送广播  
        MyApplication.getContext().sendBroadcast(mIntent);
    }

    /**
     * 获取手机验证码
     */
    private void sendPhoneCode(String name) {

        Map<String, String> map = new HashMap<>();
        map.put("phone", name);


        // The reply only drives a toast; the button countdown runs independently of it.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), "http://203.0.113.10/index.php?c=Sms&a=sendSms", "code", map, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {

                String unicodeStr = MyApplication.getHttpVolleyRequest().decodeUnicode(result);


                Gson gson = new Gson();
                CodeSMSBean codeSMSBean = gson.fromJson(unicodeStr, CodeSMSBean.class);

                if (codeSMSBean.getCode() == 200) {  //获取验证码成功
                    ToastUtil.showShort(MyApplication.getContext(), "获取验证码成功");

                } else {

                    ToastUtil.showShort(MyApplication.getContext(), codeSMSBean.getMsg());
                }
                LogUtil.d("获取验证码的的信息为----：" + unicodeStr);
            }

            @Override
            public void onFail(VolleyError error) {
                ToastUtil.showShort(MyApplication.getContext(), "获取验证码失败");
            }
        });
    }


    /**
     * 关闭键盘
     */
    void closeKey() {
        // Hides the keyboard for all three input fields; without an InputMethodManager the method
        // does nothing.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
    }

    /**
     * 验证数据有效性
     */
    private boolean inVerification(String name, String pass) {
        // Same checks in the same order as the login form: empty phone, phone pattern, empty
        // password, then a password length of 6 to 16 counted on the untrimmed text.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(getContext(), "手机不能为空");
            return false;
        } else if (!isMobileNO(name)) {
            ToastUtil.showShort(getContext(), "请输入正确的手机号");
            return false;
        }

        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showShort(getContext(), "密码不能为空");
            return false;
        } else if (!TextUtils.isEmpty(pass) && pass.length() > 16) {
            ToastUtil.showShort(getContext(), "密码太长，小于等于16");
            return false;
        } else if (!TextUtils.isEmpty(pass) && pass.length() < 6) {
            ToastUtil.showShort(getContext(), "密码太短，大于等于6");
            return false;
        }
        return true;
    }

    /**
     * 验证手机号以及有效性
     *
     * @param mobiles 手机号
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Same pattern as LoginFm.isMobileNO: a listed three-digit prefix followed by 8 digits, 11
        // digits in total.
        return mobiles.matches("^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0135-8])|(18[0-9])|(19[0-35-9]))\\d{8}$");
    }
}
