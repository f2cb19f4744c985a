package com.fenravan.an.gold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenravan.an.gold.api.HttpVolleyRequest;
import com.fenravan.an.gold.sq.SQLiteHelper;
import com.fenravan.an.gold.ui.MineFm;
import com.fenravan.an.gold.ui.NewsFm;
import com.fenravan.an.gold.ui.QuotationFm;
import com.fenravan.an.gold.ui.ServiceFm;
import com.fenravan.an.gold.ui.fm.BaiYinFm;
import com.fenravan.an.gold.ui.fm.GuiJinShuFm;
import com.fenravan.an.gold.ui.fm.HuangJinFm;
import com.fenravan.an.gold.ui.fm.LoginFm;
import com.fenravan.an.gold.ui.fm.RegisterFm;
import com.fenravan.an.gold.ui.fm.YaoWenFm;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GoldServer;

/**
 * Starts the server replacement and points the app at it (proxy, Bmob base URL); the app's
 * fragments are singletons, so each test starts with new ones.
 */
public abstract class AppTestBase {
    protected GoldServer server;
    /** The paths of the requests whose replies the app has taken, in order. */
    private final List<String> answered = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = GoldServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("bmob.baseUrl", "http://127.0.0.1:" + server.port());
        for (Class<?> c : new Class<?>[]{NewsFm.class, QuotationFm.class, ServiceFm.class, MineFm.class, YaoWenFm.class,
                GuiJinShuFm.class, HuangJinFm.class, BaiYinFm.class, LoginFm.class, RegisterFm.class}) {
            Field f = c.getDeclaredField("fragment");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field helper = SQLiteHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field queue = HttpVolleyRequest.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(MyApplication.getHttpVolleyRequest()))
                .addRequestFinishedListener(request -> answered.add(Uri.parse(request.getUrl()).getPath()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("bmob.baseUrl");
        server.stop();
    }

    /** Runs the main looper until the condition holds; bounded (about 10 s). */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper until the app has taken a reply from the path. */
    protected boolean answered(String path) throws InterruptedException {
        return idleUntil(() -> answered.contains(path));
    }

    /** The list screen under test and its refresh layout. */
    protected RecyclerView list;
    protected SmartRefreshLayout refresh;

    protected boolean rows(int count) throws InterruptedException {
        return idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** Pulls up (load more) or down (refresh) and lets the layout's animation run. */
    protected void pull(boolean up) {
        if (up) {
            refresh.autoLoadMore();
        } else {
            refresh.autoRefresh();
        }
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    protected String firstRow(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
