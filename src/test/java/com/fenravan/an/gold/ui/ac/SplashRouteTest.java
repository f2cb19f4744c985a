/*
 * Checks where SplashActivity sends the user after its countdown, depending on the configuration
 * reply and the channel records the test server holds, and what the crash handler does. route
 * opens the splash, runs its countdown, waits for it to finish and returns the next started
 * intent. With the default records the splash opens MainActivity. Other records open WebActivitys
 * full screen with one of their two URLs, and with no records a network error finishes every open
 * activity.
 */
package com.fenravan.an.gold.ui.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.MainActivity;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.web.WebActivitys;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest extends AppTestBase {
    private SplashActivity splash;

    /** Opens the splash, lets it count down and returns the screen it routes to (null: none). */
    private Intent route() throws Exception {
        splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Three one-second steps run the countdown. The result of idleUntil is ignored, so if the
        // splash never finishes, route still returns whatever nextStarted gives.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idleUntil(() -> splash.isFinishing());
        return nextStarted();
    }

    @Test
    public void stateOneOpensMain() throws Exception {
        Intent next = route();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * This gold_services record routes to a web page: the first of its two URLs, with the toolbar
     * close flag set.
     */
    @Test
    public void otherStateOpensUrl1FullScreen() throws Exception {
        server.channels.put("gold_services", new String[]{"1", "黄金资讯", "0", "http://203.0.113.10/h5/a.html", "http://203.0.113.10/h5/b.html", "1"});
        Intent next = route();
        assertEquals(WebActivitys.class.getName(), next.getComponent().getClassName());
        assertEquals("http://203.0.113.10/h5/a.html", next.getStringExtra("baseUrl"));
        assertTrue(next.getBooleanExtra("toobarClose", false));
    }

    /**
     * Without a gold_services record the gold_bmob record is used; its first URL is empty here,
     * and the route takes the second.
     */
    @Test
    public void unknownChannelFallsBackToBmob() throws Exception {
        server.channels.remove("gold_services");
        server.channels.put("gold_bmob", new String[]{"2", "黄金资讯", "0", "", "http://203.0.113.10/h5/b.html", "2"});
        Intent next = route();
        assertEquals("http://203.0.113.10/h5/b.html", next.getStringExtra("baseUrl"));
        assertTrue(next.getBooleanExtra("toobarClose", false));
    }

    @Test
    public void unreadableConfigFallsBackToBmob() throws Exception {
        // A non-numeric manage_app_state makes the splash fall back to the gold_bmob record, whose
        // first URL is then opened.
        server.bodies.put("/index.php/Admin/interface/get", "{\"code\":200,\"data\":{\"manage_app_state\":\"x\"}}");
        server.channels.put("gold_bmob", new String[]{"2", "黄金资讯", "0", "http://203.0.113.10/h5/a.html", "", "2"});
        Intent next = route();
        assertEquals("http://203.0.113.10/h5/a.html", next.getStringExtra("baseUrl"));
    }

    @Test
    public void bmobErrorShowsNetworkErrorAndFinishesEveryActivity() throws Exception {
        // With no channel records the splash starts nothing, toasts 网络错误 and finishes every open
        // activity, including the ErrerActivity opened beforehand.
        server.channels.clear();
        ErrerActivity other = open(ErrerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ErrerActivity.class));
        assertNull(route());
        assertEquals("网络错误", toast());
        assertTrue(splash.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void crashOpensErrorScreenWhoseButtonRelaunches() {
        // Passing an exception to the default handler starts ErrerActivity, and its btn_re button
        // relaunches SplashActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        Intent error = nextStarted();
        assertEquals(ErrerActivity.class.getName(), error.getComponent().getClassName());
        ErrerActivity activity = open(ErrerActivity.class, error);
        activity.findViewById(R.id.btn_re).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
