/*
 * Opens RecActivity with the baseStute and baseTitle extras that the service tiles send, and
 * checks both list modes: "1" shows news rows and "2" shows analyst rows. Each mode loads a first
 * page, then pull(true) asks for more until the list reaches 15 rows, and tapping a row starts an
 * article screen. The local open helper fills the inherited list and refresh fields so later
 * checks act on this activity's views.
 */
package com.fenravan.an.gold.ui.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecActivityTest extends AppTestBase {
    private RecActivity activity;

    private void open(String stute, String title) {
        activity = open(RecActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecActivity.class)
                .putExtra("baseStute", stute).putExtra("baseTitle", title));
        list = activity.findViewById(R.id.rec_find);
        refresh = activity.findViewById(R.id.refreshLayout);
    }

    /**
     * The first page holds nine news rows and loading more brings the list to 15. A tapped row
     * passes the list title on as the article title.
     */
    @Test
    public void industryNewsListsNineThenAppendsTheRest() throws Exception {
        open("1", "行业动态");
        assertEquals("行业动态", ((TextView) activity.findViewById(R.id.text_toobar_name)).getText().toString());
        assertTrue(rows(9));
        assertEquals("分析师：贵金属中期仍看多", firstRow(R.id.news_text_title));
        pull(true);
        assertTrue(rows(15));
        list.getChildAt(0).performClick();
        assertEquals("行业动态", nextStarted().getStringExtra("titleString"));
    }

    /**
     * In the analysis mode the first page holds ten rows, showing the analyst line and a time with
     * its weekday. The tapped first row opens an article whose URL ends with that item's id.
     */
    @Test
    public void analysisListsAnalystRowsThenAppendsTheRestAndOpensTheArticle() throws Exception {
        open("2", "资讯分析");
        assertTrue(rows(10));
        assertEquals("特约分析师  --  张华", firstRow(R.id.jieshuo_name));
        assertEquals("2026-01-15 13:00 星期四", firstRow(R.id.jieshuo_time));
        pull(true);
        assertTrue(rows(15));
        list.getChildAt(0).performClick();
        Intent article = nextStarted();
        assertEquals("http://203.0.113.10/index.php/Home/interface/analysis_title?url=15", article.getStringExtra("baseUrl"));
        assertEquals("文章详细", article.getStringExtra("titleString"));
        activity.findViewById(R.id.image_toobar_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A null data object on the news path, and an empty list with a non-numeric id on the analysis
     * path, must each leave the RecyclerView without an adapter rather than an empty one.
     */
    @Test
    public void unreadableRepliesLeaveBothListsEmpty() throws Exception {
        server.bodies.put("/index.php", "{\"code\":200,\"data\":null}");
        server.bodies.put("/index.php/Home/interface/analysis", "{\"code\":200,\"data\":{\"id\":\"x\",\"list\":[]}}");
        open("1", "行业动态");
        assertTrue(answered("/index.php"));
        assertNull(list.getAdapter());
        open("2", "资讯分析");
        assertTrue(answered("/index.php/Home/interface/analysis"));
        assertNull(list.getAdapter());
    }
}
