/*
 * Opens MainActivity, switches to the 服务 or 行情 tab and checks what those tabs show and which
 * screens their taps start. The ticker on the service tab is checked by advancing the main
 * looper's clock in ten-second steps. The carousel and the tiles are checked through the extras of
 * the next started activity, and the quotes tab by calling its web client's URL override directly.
 * showTab idles after the tab click so posted tab work runs before any check.
 */
package com.fenravan.an.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.MainActivity;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.web.X5WebView;
import com.jude.rollviewpager.RollPagerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 服务 and 行情 tabs, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndQuotesTest extends AppTestBase {
    private MainActivity main;

    private void showTab(int tab) {
        main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After one step of 10 s the second entry shows. Eight more steps, 90 s in all, bring back the
     * first entry, so the rotation wraps to index 0 and its entry count divides nine.
     */
    @Test
    public void tickerMovesEveryTenSecondsAndWraps() {
        showTab(R.id.tab_service);
        TextView ticker = main.findViewById(R.id.caopan_text);
        assertEquals("德国9月ZEW经济景气指数 -10.6", ticker.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("德国9月ZEW经济现况指数  76", ticker.getText().toString());
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals("德国9月ZEW经济景气指数 -10.6", ticker.getText().toString());
    }

    @Test
    public void carouselPageTapOpensThatItemsArticle() throws Exception {
        showTab(R.id.tab_service);
        // The RollPagerView's first child is taken as its ViewPager. The wait needs more than one
        // page view so child 1 exists to be tapped.
        ViewPager pager = (ViewPager) ((RollPagerView) main.findViewById(R.id.ultra_viewpager)).getChildAt(0);
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 1));
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping this page opens that item's article through baseUrl, with the fixed title 资讯文章.
        pager.getChildAt(1).performClick();
        Intent article = nextStarted();
        assertEquals("http://203.0.113.10/index.php/Home/interface3/ths_acticle?url=14", article.getStringExtra("baseUrl"));
        assertEquals("资讯文章", article.getStringExtra("titleString"));
    }

    @Test
    public void unreadableCarouselReplyLeavesItEmpty() throws Exception {
        // An empty carousel body is served. answered confirms the request was handled before
        // checking that the pager got no adapter or an empty one.
        server.bodies.put("/index.php/Home/interface3/ths_turns_img", "");
        showTab(R.id.tab_service);
        assertTrue(answered("/index.php/Home/interface3/ths_turns_img"));
        ViewPager pager = (ViewPager) ((RollPagerView) main.findViewById(R.id.ultra_viewpager)).getChildAt(0);
        assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
    }

    /**
     * The first three tiles open WebActivitys with a title and URL, and the last two open
     * RecActivity with a list mode and a title. The assert picks the string format by whether
     * baseStute is present, so a tile that changes which activity it starts will fail here.
     */
    @Test
    public void tilesOpenTheirPagesAndLists() {
        showTab(R.id.tab_service);
        int[] tiles = {R.id.rela_zhibo, R.id.rela_caijing, R.id.rela_qihuo, R.id.rela_hangye, R.id.rela_zixun};
        String[] shown = {"WebActivitys 实时直播 http://www.rc6869.com/Home/index/news/device/app.html",
                "WebActivitys 财经日历 https://m.hx9999.com/calendar?from=app",
                "WebActivitys 期货策略 http://m.yixintouzi.com//asset/school/qhjrsz/index.htm",
                "RecActivity 1 行业动态", "RecActivity 2 资讯分析"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent next = nextStarted();
            assertEquals(shown[i], next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + (next.hasExtra("baseStute")
                    ? next.getStringExtra("baseStute") + " " + next.getStringExtra("baseTitle")
                    : next.getStringExtra("titleString") + " " + next.getStringExtra("baseUrl")));
        }
    }

    /**
     * Showing the tab loads the quotes page. A detail URL is intercepted (true) and opened in a
     * new screen titled 详情 with setting true. A list URL returns false, stays in the web view and
     * starts nothing, so nextStarted returns null.
     */
    @Test
    public void quotesPageLoadsWhenShownAndOpensDetailLinksApart() {
        showTab(R.id.tab_quotation);
        X5WebView web = main.findViewById(R.id.webs);
        assertEquals("http://203.0.113.10/Application/Home/View/Index/hq.html", web.getUrl());
        String detail = "http://203.0.113.10/Application/Home/View/Index/hq_inner2.html?code=AU9999";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, detail));
        Intent next = nextStarted();
        assertEquals(detail, next.getStringExtra("baseUrl"));
        assertEquals("详情", next.getStringExtra("titleString"));
        assertTrue(next.getBooleanExtra("setting", false));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10/Application/Home/View/Index/hq_list.html"));
        assertNull(nextStarted());
    }
}
