/*
 * Builds one headline row from ListBaseAdapter with a Gson-parsed bean and checks the title and
 * time shown and the article intent started by tapping the row.
 */
package com.fenravan.an.gold.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.bean.HomeListYaoWenBean;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListBaseAdapterTest extends AppTestBase {

    /**
     * The FrameLayout only serves as the parent to inflate the row against. The expected baseUrl
     * starts with a space and ends with the bean's id 7, and the title is the fixed 要闻.
     */
    @Test
    public void headlineRowShowsTheNewsAndOpensItsArticle() {
        HomeListYaoWenBean.DataBean.ListBean bean = new Gson().fromJson(
                "{\"id\":7,\"newsTitle\":\"金价上涨\",\"publishTime\":\"2026-01-07 13:00\"}", HomeListYaoWenBean.DataBean.ListBean.class);
        ListBaseAdapter adapter = new ListBaseAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(bean));
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("金价上涨", ((TextView) row.findViewById(R.id.news_text_title)).getText().toString());
        assertEquals("2026-01-07 13:00", ((TextView) row.findViewById(R.id.news_text_time)).getText().toString());
        row.findViewById(R.id.lines).performClick();
        Intent article = nextStarted();
        assertEquals(" http://203.0.113.10/index.php?c=Interface&a=news&id=7", article.getStringExtra("baseUrl"));
        assertEquals("要闻", article.getStringExtra("titleString"));
    }
}
