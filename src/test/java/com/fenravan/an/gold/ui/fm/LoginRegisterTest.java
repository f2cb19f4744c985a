/*
 * Exercises login and registration in Login_Or_RegisterActivity, whose stute extra picks the page:
 * 0 for LoginFm and 1 for RegisterFm. Tests fill the page's fields through submit and read the
 * outcome from toasts, the shared preferences and the test server's users and codes maps. A
 * network failure is produced by setting http.proxyPort to 1 and undone by setting it back to the
 * server's port. Replies arrive asynchronously, so toastIs keeps idling until the expected toast
 * appears.
 */
package com.fenravan.an.gold.ui.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.ui.ac.Login_Or_RegisterActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends AppTestBase {
    /**
     * An 11-digit number that passes the phone check, used in every case meant to get past local
     * validation.
     */
    private static final String PHONE = "13800138000";
    private Login_Or_RegisterActivity activity;

    private void open(int stute) {
        activity = open(Login_Or_RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Login_Or_RegisterActivity.class).putExtra("stute", stute));
    }

    /** Types into the shown page's fields (null leaves one as it is) and taps the button. */
    private void submit(Fragment page, int button, String phone, String password, String code) {
        // The fields are read from page.getView(), so the tests depend on newInstance returning
        // the fragment already on screen; a null argument keeps the text left by an earlier
        // submit.
        if (phone != null) ((EditText) page.getView().findViewById(R.id.user_name)).setText(phone);
        if (password != null) ((EditText) page.getView().findViewById(R.id.user_pass)).setText(password);
        if (code != null) ((EditText) page.getView().findViewById(R.id.user_code)).setText(code);
        page.getView().findViewById(button).performClick();
    }

    /**
     * Polls through idleUntil because server replies come back later; a plain toast() check right
     * after submit would see the previous toast.
     */
    private boolean toastIs(String text) throws InterruptedException {
        return idleUntil(() -> text.equals(toast()));
    }

    /**
     * The five cases are an empty phone, 11 digits that are not an accepted mobile number, an
     * empty password, 17 characters (over 16) and 5 (under 6). Each toast is checked without
     * waiting, so validation runs before any request. A second of idling later the last toast is
     * unchanged.
     */
    @Test
    public void loginRefusesBadInputWithoutSending() throws Exception {
        open(0);
        String[][] cases = {{"", "secret1", "手机不能为空"}, {"12345678901", "secret1", "请输入正确的手机号"},
                {PHONE, "", "密码不能为空"}, {PHONE, "12345678901234567", "密码太长，小于等于16"}, {PHONE, "12345", "密码太短，大于等于6"}};
        for (String[] c : cases) {
            submit(LoginFm.newInstance(), R.id.btn_login, c[0], c[1], null);
            assertEquals(c[2], toast());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("密码太短，大于等于6", toast());
    }

    @Test
    public void loginRefusalNoServerAndSuccess() throws Exception {
        // The record gives the user id, name and password the server accepts for this phone.
        server.users.put(PHONE, new String[]{"7", "金友", "secret1"});
        open(0);
        submit(LoginFm.newInstance(), R.id.btn_login, PHONE, "wrong99", null);
        assertTrue(toastIs("手机号或密码错误"));

        System.setProperty("http.proxyPort", "1");
        // The null phone keeps PHONE from the previous submit; only the password is corrected, so
        // this failure comes from the network.
        submit(LoginFm.newInstance(), R.id.btn_login, null, "secret1", null);
        assertTrue(toastIs("网络出错，登录失败"));

        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Both fields still hold PHONE and secret1, so only the restored proxy port changes the
        // result.
        submit(LoginFm.newInstance(), R.id.btn_login, null, null, null);
        assertTrue(toastIs("登录成功"));
        assertTrue(MyApplication.getSpUtils().getBoolean("user_is_login", false));
        // The saved id and name come from the server record. The saved user_pass differs from the
        // typed secret1, so login stores a derived value rather than the typed text.
        assertEquals("7 金友 " + PHONE + " 5b11618c2e44027877d0cd0921ed166b9f176f50587fc91e7534dd2946db77d6", MyApplication.getSpUtils().getString("user_id", "") + " "
                + MyApplication.getSpUtils().getString("user_name", "") + " " + MyApplication.getSpUtils().getString("user_phone", "")
                + " " + MyApplication.getSpUtils().getString("user_pass", ""));
        assertTrue(activity.isFinishing());
    }

    /**
     * Numbers starting 146, 166 and 199 must pass the local check and reach the server, which has
     * no matching user and so answers with the wrong-credentials toast.
     */
    @Test
    public void newerMobilePrefixesReachTheServer() throws Exception {
        open(0);
        for (String phone : new String[]{"14612345678", "16612345678", "19912345678"}) {
            submit(LoginFm.newInstance(), R.id.btn_login, phone, "secret1", null);
            assertTrue(toastIs("手机号或密码错误"));
        }
    }

    /**
     * The activity is destroyed before the reply arrives, yet the login must still toast success
     * and store the logged-in flag.
     */
    @Test
    public void loginAnsweredAfterTheScreenIsLeftStillSignsIn() throws Exception {
        server.users.put(PHONE, new String[]{"7", "金友", "secret1"});
        ActivityController<Login_Or_RegisterActivity> controller = Robolectric.buildActivity(Login_Or_RegisterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        submit(LoginFm.newInstance(), R.id.btn_login, PHONE, "secret1", null);
        controller.pause().stop().destroy();
        assertTrue(toastIs("登录成功"));
        assertTrue(MyApplication.getSpUtils().getBoolean("user_is_login", false));
    }

    /**
     * An empty code is refused locally, so its toast is checked without waiting. The wrong code is
     * 0001 when the real one is 0000 and 0000 otherwise, so it always differs. After registering,
     * the login page must resume, and the later login stores the phone as the user name.
     */
    @Test
    public void registerWithTheSentCodeThenLogin() throws Exception {
        open(1);
        RegisterFm register = RegisterFm.newInstance();
        submit(register, R.id.card_getcode, PHONE, "secret1", null);
        assertTrue(toastIs("获取验证码成功"));
        submit(register, R.id.btn_register, null, null, "");
        assertEquals("验证码不能为空", toast());
        String code = server.codes.get(PHONE);
        submit(register, R.id.btn_register, null, null, code.equals("0000") ? "0001" : "0000");
        assertTrue(toastIs("验证码错误"));
        submit(register, R.id.btn_register, null, null, code);
        assertTrue(toastIs("注册用户成功"));
        assertTrue(idleUntil(() -> LoginFm.newInstance().isResumed()));

        submit(LoginFm.newInstance(), R.id.btn_login, PHONE, "secret1", null);
        assertTrue(toastIs("登录成功"));
        assertEquals(PHONE, MyApplication.getSpUtils().getString("user_name", ""));
    }

    /**
     * The button is looked up before the tap and read again afterwards, so the same fragment
     * instance must be on screen. It reads 30 s right away and 29 s one second later; after 30
     * seconds in all it shows 获取验证 and is enabled again.
     */
    @Test
    public void codeButtonCountsDownThirtySecondsThenComesBack() {
        open(1);
        Button button = RegisterFm.newInstance().getView().findViewById(R.id.card_getcode);
        submit(RegisterFm.newInstance(), R.id.card_getcode, PHONE, "secret1", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30 s", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29 s", button.getText().toString());
        for (int i = 0; i < 29; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("获取验证", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
