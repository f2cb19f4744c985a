/*
 * Drives the main screen's 我的 tab under Robolectric and checks where each entry leads, how the
 * login state kept in the app's shared preferences changes what the tab shows, and the screens
 * reached from it. The tab tests start from showMine, which writes any login state before the
 * activity is built and then switches to the tab. The helpers started, answer and name then click
 * a view, answer the latest dialog or read the shown user name. Each click that posts work is
 * followed by idling the main looper so queued UI updates land before the asserts. The last three
 * tests open the message and risk screens directly and wait for their network-loaded content.
 */
package com.fenravan.an.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.MainActivity;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.ui.ac.FengxianActivity;
import com.fenravan.an.gold.ui.ac.SystemSmsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 我的 tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {
    /**
     * Kept so a test can drive the activity's lifecycle after setup, with a pause/resume to
     * refresh the tab or a destroy to rebuild it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The preferences are written before setup() so MainActivity already sees them while it is
     * created; with false nothing is written and the preferences stay as they are. The tab click
     * posts work, hence the idle.
     */
    private void showMine(boolean loggedIn) {
        if (loggedIn) {
            MyApplication.getSpUtils().putBoolean("user_is_login", true);
            MyApplication.getSpUtils().putString("user_name", "金友");
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view and reduces the started Intent to its simple class name plus the int extra
     * "stute", -1 when absent. The regex drops everything up to the last dot, so a
     * Login_Or_RegisterActivity started with stute 0 gives "Login_Or_RegisterActivity 0".
     */
    private String started(int view) {
        main.findViewById(view).performClick();
        Intent next = nextStarted();
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getIntExtra("stute", -1);
    }

    /**
     * Clicks one button of the most recent AlertDialog and idles so the effects of its handler are
     * visible to the next assert.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name() {
        return ((TextView) main.findViewById(R.id.user_names)).getText().toString();
    }

    /**
     * Logged out, the three rows, the avatar and the login text all lead to the login screen with
     * stute 0, while register uses stute 1 and the version row only shows a toast. Once logged in,
     * the same rows open their real screens with no stute extra.
     */
    @Test
    public void entriesNeedALoginAndVersionShowsTheVersionName() {
        showMine(false);
        for (int entry : new int[]{R.id.re_1, R.id.re_2, R.id.re_3, R.id.image_user_pic, R.id.user_login}) {
            assertEquals("Login_Or_RegisterActivity 0", started(entry));
        }
        assertEquals("Login_Or_RegisterActivity 1", started(R.id.user_register));
        main.findViewById(R.id.re_4).performClick();
        assertEquals("最新版：1.0.0", toast());

        MyApplication.getSpUtils().putBoolean("user_is_login", true);
        MyApplication.getSpUtils().putString("user_name", "金友");
        // The preferences change after the activity exists, so this pause/resume cycle is what
        // gives the tab a chance to pick them up before the name check.
        controller.pause().resume();
        assertEquals("金友", name());
        assertEquals("WebActivitys -1", started(R.id.re_1));
        assertEquals("FengxianActivity -1", started(R.id.re_2));
        assertEquals("SystemSmsActivity -1", started(R.id.re_3));
    }

    /**
     * The cancel answer must leave the user in place; only the confirm answer clears the name,
     * hides the logout row and shows the login entry again.
     */
    @Test
    public void logoutAsksThenClearsTheUser() {
        showMine(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.re_5).getVisibility());
        main.findViewById(R.id.re_5).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出用户吗？", shadowOf(dialog).getMessage().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("金友", name());
        main.findViewById(R.id.re_5).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("未登录", name());
        assertEquals(View.GONE, main.findViewById(R.id.re_5).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_login).getVisibility());
        // The default passed here is true, so reading false proves the flag was written as false
        // and not merely left unset.
        assertEquals(false, MyApplication.getSpUtils().getBoolean("user_is_login", true));
        assertNull(MyApplication.getSpUtils().getString("user_name", null));
    }

    /**
     * NATIVE graphics mode gives real bitmap pixels, so the PNG written below can be decoded
     * again. Item 0 of the chooser is the album entry, which starts an ACTION_PICK request for a
     * result.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsStoredShownAgainAndRemovedOnLogout() throws Exception {
        showMine(true);
        main.findViewById(R.id.image_user_pic).performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("从相册中选取图片", choose.getListView().getAdapter().getItem(0));
        assertEquals("拍照", choose.getListView().getAdapter().getItem(1));
        shadowOf(choose).clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 40x20 image is saved as a PNG in the cache directory and handed back as the data Uri
        // of the pick result.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFD4A017);
        File file = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked image must end up stored in the app database, not only in the view.
        byte[] stored = MyApplication.getDbOperate().readImage();
        assertNotNull(stored);

        // Rebuilding the activity shows the avatar is reloaded from storage. The expected 20x20
        // size from the 40x20 source means the stored or shown image is a square whose side is the
        // shorter edge.
        controller.destroy();
        showMine(true);
        ImageView avatar = main.findViewById(R.id.image_user_pic);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals("20x20", shown.getWidth() + "x" + shown.getHeight());

        // After logout the stored image is gone and the avatar falls back to a
        // RoundedBitmapDrawable instead of the plain BitmapDrawable shown before.
        main.findViewById(R.id.re_5).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(MyApplication.getDbOperate().readImage());
        assertTrue(avatar.getDrawable() instanceof RoundedBitmapDrawable);
    }

    /**
     * The switch starts off. Turning it on stores mode 2 and paints the bottom bar with skin2_bar,
     * and turning it off brings back skin1_bar. The default 1 in getInt means a missing key would
     * also fail the check.
     */
    @Test
    public void skinSwitchStoresTheModeAndReskinsTheMainScreen() {
        showMine(false);
        Switch skin = main.findViewById(R.id.switch_stute);
        View bar = main.findViewById(R.id.main_bottom);
        assertEquals(false, skin.isChecked());
        skin.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MyApplication.getSpUtils().getInt("mode", 1));
        assertEquals(main.getResources().getColor(R.color.skin2_bar), ((ColorDrawable) bar.getBackground()).getColor());
        skin.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getResources().getColor(R.color.skin1_bar), ((ColorDrawable) bar.getBackground()).getColor());
    }

    /**
     * Waits until the list has an adapter and a laid-out row, then expects 15 messages with the
     * newest title first; the close button must finish the screen.
     */
    @Test
    public void systemMessagesNewestFirst() throws Exception {
        SystemSmsActivity sms = open(SystemSmsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SystemSmsActivity.class));
        RecyclerView list = sms.findViewById(R.id.rec_messge);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("分析师：贵金属中期仍看多", ((TextView) list.getChildAt(0)).getText().toString());
        sms.findViewById(R.id.image_toobar_close).performClick();
        assertTrue(sms.isFinishing());
    }

    @Test
    public void systemMessageTitlesKeepQuotesAndBackslashes() throws Exception {
        // After Java and JSON unescaping, the two titles read C:\gold and say "hi". The expected
        // order puts the second reply entry first, so the list shows entries in reverse of the
        // reply order.
        server.bodies.put("/index.php/Home/Interface/liveNews", "{\"code\":200,\"data\":{\"list\":[{\"title\":\"C:\\\\gold\"},{\"title\":\"say \\\"hi\\\"\"}]}}");
        SystemSmsActivity sms = open(SystemSmsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SystemSmsActivity.class));
        RecyclerView list = sms.findViewById(R.id.rec_messge);
        assertTrue(idleUntil(() -> list.getChildCount() == 2));
        assertEquals("[say \"hi\", C:\\gold]", texts(list).toString());
    }

    @Test
    public void riskNoticeLoadsBothImages() throws Exception {
        // Both images are loaded asynchronously, so the test waits until each ImageView has a
        // drawable before checking the toolbar title.
        FengxianActivity risk = open(FengxianActivity.class, new Intent(RuntimeEnvironment.getApplication(), FengxianActivity.class));
        ImageView head = risk.findViewById(R.id.fengxian_heade);
        ImageView content = risk.findViewById(R.id.fengxian_content);
        assertTrue(idleUntil(() -> head.getDrawable() != null && content.getDrawable() != null));
        assertEquals("风险告知", ((TextView) risk.findViewById(R.id.text_toobar_name)).getText().toString());
    }
}
