package com.fenravan.an.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenravan.an.gold.ui.MineFm;
import com.fenravan.an.gold.ui.NewsFm;
import com.fenravan.an.gold.ui.ac.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertEquals("[资讯, 行情, 服务, 我的]", texts(main.findViewById(R.id.main_bottom)).toString());
        assertTrue(NewsFm.newInstance().isVisible());
        main.findViewById(R.id.tab_mine).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MineFm.newInstance().isVisible());
        assertTrue(NewsFm.newInstance().isHidden());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.user_names)).getText().toString());
    }
}
