/*
 * Drives the main screen's news pager through its four list pages against the test server. It
 * checks first-page row counts, paging on pull-up, the restart on pull-down, row text and images,
 * empty lists on unreadable replies, and the article screen a row tap opens. Each test starts with
 * showPage, which opens MainActivity, switches the pager and idles the main looper before storing
 * the page's list and refresh views in the shared fields the later checks use. The page fragments
 * are reached through newInstance(), and the assertions on their views only work if it returns the
 * fragments already on screen.
 */
package com.fenravan.an.gold.ui.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.MainActivity;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.ui.NewsFm;
import com.fenravan.an.gold.utils.TimeUtils;
import com.fenravan.an.gold.web.WebActivitys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 资讯 tab's four lists on the server replacement's 15 articles (newest: id 15). */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest extends AppTestBase {

    /** Opens the main screen on the 资讯 tab and shows pager page `page`. */
    private void showPage(int page) {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.viewpager_news)).setCurrentItem(page);
        // Idling the main looper runs the page switch and the work it posts before the views are
        // looked up, so the chosen page's views are in place when findViewById runs.
        shadowOf(Looper.getMainLooper()).idle();
        list = pages()[page].getView().findViewById(R.id.home_rec_list);
        refresh = pages()[page].getView().findViewById(R.id.smart_refresh);
    }

    /**
     * Built anew on each call, in the pager's order 0 to 3. Reading getView() from these instances
     * relies on newInstance handing back the fragments in use.
     */
    private static android.support.v4.app.Fragment[] pages() {
        return new android.support.v4.app.Fragment[]{YaoWenFm.newInstance(), GuiJinShuFm.newInstance(),
                HuangJinFm.newInstance(), BaiYinFm.newInstance()};
    }

    @Test
    public void yaoWenShowsTwelveThenAppendsTheRestThenNoMore() throws Exception {
        showPage(0);
        assertTrue(rows(12));
        PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse("the loading popup was shown and is dismissed", loading.isShowing());
        assertEquals("分析师：贵金属中期仍看多", firstRow(R.id.news_text_title));
        assertEquals("2026-01-15 13:00", firstRow(R.id.news_text_time));
        // The row image comes from the server's .png answer, so the drawable shows up only after
        // the image load finishes; idleUntil waits for that instead of checking once.
        assertTrue(idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.news_image)).getDrawable() != null));
        // With 15 articles, the first load shows 12, this pull-up adds the remaining 3 to reach
        // 15, and the next one finds nothing older, so the count stays at 15 and the no-more-data
        // toast appears.
        pull(true);
        assertTrue(rows(15));
        pull(true);
        assertTrue(idleUntil(() -> "没有更多数据".equals(toast())));
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void guiJinShuShowsPageOneThenAppendsPageTwo() throws Exception {
        showPage(1);
        assertTrue(rows(10));
        assertEquals("分析师：贵金属中期仍看多", firstRow(R.id.news_text_title));
        // The server's feed pages hold 10 articles each, so page one gives 10 and page two the
        // last 5, for 15 rows.
        pull(true);
        assertTrue(rows(15));
    }

    @Test
    public void huangJinShowsPageOneWithConvertedTimesThenAppendsPageTwo() throws Exception {
        showPage(2);
        assertTrue(rows(10));
        // The sina_hj feed sends raw Unix seconds in timestamp rather than formatted text, so the
        // expected value is produced by TimeUtils itself and follows the JVM's default time zone.
        assertEquals(TimeUtils.longToString(1768453200L), firstRow(R.id.news_text_time));
        pull(true);
        assertTrue(rows(15));
    }

    @Test
    public void baiYinAppendsPageTwoAndPullDownStartsAgain() throws Exception {
        showPage(3);
        assertTrue(rows(10));
        pull(true);
        assertTrue(rows(15));
        // A pull-down reloads from page one, so the 15 rows drop back to the first 10, and a later
        // pull-up appends page two again.
        pull(false);
        assertTrue(rows(10));
        pull(true);
        assertTrue(rows(15));
    }

    @Test
    public void unreadableRepliesLeaveEachListEmpty() throws Exception {
        String[] paths = {"/index.php", "/index.php/Home/interface2/cngold", "/index.php/Home/interface2/sina_hj",
                "/index.php/Home/interface2/silver_by"};
        // bodies is keyed by path only, so this reply replaces every /index.php answer whatever
        // the c and a query values; it has a code but no data.
        server.bodies.put(paths[0], "{\"code\":200}");
        server.bodies.put(paths[1], "{\"code\":200}");
        // These two replies do carry data, but their time field is not a number.
        server.bodies.put(paths[2], "{\"code\":200,\"data\":[{\"title\":\"t\",\"timestamp\":\"x\",\"url\":\"1\",\"thumbs\":[\"a\"]}]}");
        server.bodies.put(paths[3], "{\"code\":200,\"data\":[{\"id\":1,\"title\":\"t\",\"create_time\":\"x\"}]}");
        showPage(0);
        for (int page = 0; page < 4; page++) {
            ((ViewPager) NewsFm.newInstance().getView().findViewById(R.id.viewpager_news)).setCurrentItem(page);
            // Asserting the request was answered first keeps the empty-list check from passing
            // just because the page had not asked yet.
            assertTrue(answered(paths[page]));
            list = pages()[page].getView().findViewById(R.id.home_rec_list);
            // A missing adapter and an adapter with zero items both count as empty.
            assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        }
    }

    @Test
    public void newsPagesComeBackWhenTheNewsViewIsMadeAgain() throws Exception {
        showPage(0);
        assertTrue(rows(12));
        FragmentManager manager = YaoWenFm.newInstance().getActivity().getSupportFragmentManager();
        // Detaching and re-attaching NewsFm destroys and rebuilds its view, pager included. The
        // check below passes only if YaoWenFm's new view sits directly inside the rebuilt pager.
        manager.beginTransaction().detach(NewsFm.newInstance()).commitNow();
        manager.beginTransaction().attach(NewsFm.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(NewsFm.newInstance().getView().findViewById(R.id.viewpager_news), YaoWenFm.newInstance().getView().getParent());
        list = YaoWenFm.newInstance().getView().findViewById(R.id.home_rec_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
    }

    @Test
    public void rowTapOpensItsArticleWithTheSectionTitle() throws Exception {
        showPage(0);
        assertTrue(rows(12));
        // Row 0 is the newest article (id 15). The 要闻 row opens an index.php news URL, while the
        // 白银 row below opens a silver_acticle path; each passes its section name as the title.
        list.getChildAt(0).performClick();
        Intent article = nextStarted();
        assertEquals(WebActivitys.class.getName(), article.getComponent().getClassName());
        assertEquals(" http://203.0.113.10/index.php?c=Interface&a=news&id=15", article.getStringExtra("baseUrl"));
        assertEquals("要闻", article.getStringExtra("titleString"));

        ((ViewPager) YaoWenFm.newInstance().getActivity().findViewById(R.id.viewpager_news)).setCurrentItem(3);
        // Idling after the page switch lets page 3 load its first 10 rows before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = BaiYinFm.newInstance().getView().findViewById(R.id.home_rec_list);
        assertTrue(rows(10));
        list.getChildAt(0).performClick();
        article = nextStarted();
        assertEquals("http://203.0.113.10/index.php/Home/interface2/silver_acticle/15", article.getStringExtra("baseUrl"));
        assertEquals("白银", article.getStringExtra("titleString"));
    }
}
