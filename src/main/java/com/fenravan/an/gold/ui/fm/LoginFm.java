/*
 * Shows a phone-and-password login form, checks the input locally, posts it to the server and
 * saves the returned user fields on success. initView fills the phone field from the stored
 * "user_phone" value, which loginUser writes after a successful login, so the last phone used
 * reappears. A tap on the login button runs closeKey, then inVerification, and calls loginUser
 * only when validation passes. The reply is unicode-decoded, parsed with Gson and branched on code
 * 200. On success the password is stored only as its SHA-256 hex digest and the host activity is
 * finished. newInstance hands out one shared instance until onDestroy releases it.
 */
package com.fenravan.an.gold.ui.fm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.bean.CodeSMSBean;
import com.fenravan.an.gold.bean.Login_UserBean;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.ToastUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录 对话框模式
 */
public class LoginFm extends BaseFragment implements View.OnClickListener {

    private EditText edName;
    private EditText edPass;


    /**
     * Shared instance returned by newInstance, so repeated calls return the same object until
     * onDestroy clears it.
     */
    private static LoginFm fragment;

    public static synchronized LoginFm newInstance() {
        if (fragment == null) {
            fragment = new LoginFm();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_fm,container,false);
    }

    @Override
    protected void initView(View view) {
        // An empty default means no phone was saved by an earlier successful login, and the field
        // is then left as inflated.
        String user_phone = MyApplication.getSpUtils().getString("user_phone", "");
        edName = view.findViewById(R.id.user_name);
        edPass = view.findViewById(R.id.user_pass);
        if (!TextUtils.isEmpty(user_phone)) {
            edName.setText(user_phone);
        }

        view.findViewById(R.id.btn_login).setOnClickListener(this);
        // Tapping the background container only hides the keyboard.
        view.findViewById(R.id.rela_all).setOnClickListener(this);


    }

    @Override
    protected void initListener() {

    }



    @Override
    protected void lazyLoad() {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                closeKey();
                // Validation sees the raw text, but the request gets the trimmed text, so leading
                // or trailing spaces count toward the 6 to 16 password length check.
                if (inVerification(edName.getText().toString(), edPass.getText().toString())) {

                    loginUser(edName.getText().toString().trim(), edPass.getText().toString().trim());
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

    /**
     * 用户登录
     */
    private void loginUser(String name, final String passs) {

        Map<String, String> map = new HashMap<>();
        map.put("phone", name);
        map.put("password", passs);

        // The POST fields are phone and password; the answer arrives through onSuccess or onFail
        // below.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), "http://203.0.113.10/index.php?c=User&a=login", "login", map, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {

                // The reply is unicode-unescaped before logging and parsing, so escaped server
                // text becomes readable.
                String unicodeStr = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                LogUtil.d("用户登录的结果为----：" + unicodeStr);

                Gson gson = new Gson();
                Login_UserBean login_userBean = gson.fromJson(unicodeStr, Login_UserBean.class);

                if (login_userBean.getCode() == 200) {  //登录成功，保存数据登录保存状态
                    ToastUtil.showShort(MyApplication.getContext(), "登录成功");

                    //保存用户数据
                    MyApplication.getSpUtils().putString("user_id", login_userBean.getUser_id());
                    MyApplication.getSpUtils().putString("user_name", login_userBean.getUser_user());
                    MyApplication.getSpUtils().putString("user_phone", login_userBean.getUser_phone());
                    // Only the digest of the submitted password is kept; sha256 returns null if
                    // hashing throws, and that null is what gets passed to putString.
                    MyApplication.getSpUtils().putString("user_pass", sha256(passs));

                    //保存用户状态
                    MyApplication.getSpUtils().putBoolean("user_is_login", true);

                    LogUtil.d("用户登录----：" + login_userBean.getUser_id() + "==" + login_userBean.getUser_user() + "==" + login_userBean.getUser_phone());

                    // The user may have left the screen before the answer came.
                    if (getActivity() != null) getActivity().finish();
                } else {
                    // A non-200 reply is parsed again as CodeSMSBean to get its msg text for the
                    // toast.
                    CodeSMSBean codeSMSBean = gson.fromJson(unicodeStr, CodeSMSBean.class);

                    ToastUtil.showShort(MyApplication.getContext(), codeSMSBean.getMsg());
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // Network or HTTP errors leave the stored login state unchanged.
                ToastUtil.showShort(MyApplication.getContext(), "网络出错，登录失败");
            }
        });
    }


    /**
     * The password's SHA-256 digest in hex, so that the password itself is not stored.
     */
    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // Each byte becomes two lowercase hex digits, for example 0x0a gives "0a" and -1
                // gives "ff", so the 32-byte SHA-256 digest always yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 关闭键盘
     */
    void closeKey() {
        // Hides the keyboard for both input fields; without an InputMethodManager the method does
        // nothing.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
    }

    /**
     * 验证数据有效性
     */
    private boolean inVerification(String name, String pass) {
        // Checks run in order and stop at the first failure, showing one toast: empty phone, phone
        // pattern, empty password, longer than 16, then shorter than 6. For example, "13800138000"
        // with "abc" passes the phone checks and fails only on the last check.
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
        // Eleven digits in total: one of the listed three-digit prefixes, then exactly 8 digits.
        // "13800138000" matches; "15412345678" does not, because 154 is outside 15[0-35-9].
        return mobiles.matches("^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0135-8])|(18[0-9])|(19[0-35-9]))\\d{8}$");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
    }
}
