package com.fenravan.an.gold.ui.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecActivityTest extends AppTestBase {
    private RecActivity activity;
    private RecyclerView list;

    private void open(String stute, String title) {
        activity = open(RecActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecActivity.class)
                .putExtra("baseStute", stute).putExtra("baseTitle", title));
        list = activity.findViewById(R.id.rec_find);
    }

    private boolean rows(int count) throws InterruptedException {
        return idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    private void loadMore() {
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private String firstRow(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void industryNewsListsNineThenAppendsTheRest() throws Exception {
        open("1", "行业动态");
        assertEquals("行业动态", ((TextView) activity.findViewById(R.id.text_toobar_name)).getText().toString());
        assertTrue(rows(9));
        assertEquals("分析师：贵金属中期仍看多", firstRow(R.id.news_text_title));
        loadMore();
        assertTrue(rows(15));
        list.getChildAt(0).performClick();
        assertEquals("行业动态", nextStarted().getStringExtra("titleString"));
    }

    @Test
    public void analysisListsAnalystRowsThenAppendsTheRestAndOpensTheArticle() throws Exception {
        open("2", "资讯分析");
        assertTrue(rows(10));
        assertEquals("特约分析师  --  张华", firstRow(R.id.jieshuo_name));
        assertEquals("2026-01-15 13:00 星期四", firstRow(R.id.jieshuo_time));
        loadMore();
        assertTrue(rows(15));
        list.getChildAt(0).performClick();
        Intent article = nextStarted();
        assertEquals("http://203.0.113.10/index.php/Home/interface/analysis_title?url=15", article.getStringExtra("baseUrl"));
        assertEquals("文章详细", article.getStringExtra("titleString"));
        activity.findViewById(R.id.image_toobar_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
