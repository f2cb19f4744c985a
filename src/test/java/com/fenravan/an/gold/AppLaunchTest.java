/*
 * Checks app start-up under Robolectric against the test server set up by AppTestBase. The tests
 * cover the launcher route to the splash countdown, the four tabs and switching to the last one,
 * and a second MainActivity in the same process loading its news list and quotation page. Checks
 * that call newInstance on a fragment class only hold when it returns the instance MainActivity
 * added.
 */
package com.fenravan.an.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.widget.TextView;

import com.fenravan.an.gold.ui.MineFm;
import com.fenravan.an.gold.ui.NewsFm;
import com.fenravan.an.gold.ui.ac.SplashActivity;
import com.fenravan.an.gold.ui.fm.YaoWenFm;
import com.fenravan.an.gold.web.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest extends AppTestBase {

    @Test
    public void launcherIntentOpensSplashCountingDown() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenravan.an.gold");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertEquals("3 s", ((TextView) splash.findViewById(R.id.time_down)).getText().toString());
    }

    @Test
    public void mainShowsFourTabsAndMineWhenSelected() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // texts lists the shown labels in layout order, so the tab order is part of the check.
        assertEquals("[资讯, 行情, 服务, 我的]", texts(main.findViewById(R.id.main_bottom)).toString());
        assertTrue(NewsFm.newInstance().isVisible());
        main.findViewById(R.id.tab_mine).performClick();
        // Clicking only queues the fragment transaction; idling the main looper runs it before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MineFm.newInstance().isVisible());
        assertTrue(NewsFm.newInstance().isHidden());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.user_names)).getText().toString());
    }

    @Test
    public void mainOpenedAgainInTheSameProcessShowsNewsAndQuotes() throws Exception {
        // A first MainActivity goes through its whole lifecycle, so the next one starts after the
        // shared state has already been used once.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView list = YaoWenFm.newInstance().getView().findViewById(R.id.home_rec_list);
        // idleUntil keeps running the looper until the network reply has filled the list with 12
        // rows, or gives up after about 10 s.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12));
        main.findViewById(R.id.tab_quotation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://203.0.113.10/Application/Home/View/Index/hq.html", ((X5WebView) main.findViewById(R.id.webs)).getUrl());
    }
}
