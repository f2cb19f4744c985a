/*
 * Opens WebActivitys with a fixed baseUrl plus per-test extras. It checks the loaded URL, the
 * toolbar title and visibility, that close finishes the activity, and the viewport settings turned
 * on by the setting extra.
 */
package com.fenravan.an.gold.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenravan.an.gold.AppTestBase;
import com.fenravan.an.gold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivitysTest extends AppTestBase {

    private WebActivitys open(Intent extras) {
        // putExtras runs after baseUrl is set, so a test's extras could replace baseUrl.
        return open(WebActivitys.class, new Intent(RuntimeEnvironment.getApplication(), WebActivitys.class)
                .putExtra("baseUrl", "http://203.0.113.10/h5/a.html").putExtras(extras));
    }

    @Test
    public void pageWithToolbarTitleAndClose() {
        WebActivitys web = open(new Intent().putExtra("titleString", "要闻"));
        X5WebView view = web.findViewById(R.id.webs);
        assertEquals("http://203.0.113.10/h5/a.html", view.getUrl());
        assertEquals("要闻", ((TextView) web.findViewById(R.id.text_toobar_name)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.toolbar).getVisibility());
        // Without the setting extra, the wide viewport stays off.
        assertFalse(view.getSettings().getUseWideViewPort());
        web.findViewById(R.id.image_toobar_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void fullScreenPageHidesToolbarAndSettingFitsTheScreen() {
        // toobarClose hides the toolbar with GONE, and setting turns on wide viewport and overview
        // mode together.
        WebActivitys web = open(new Intent().putExtra("toobarClose", true).putExtra("setting", true));
        X5WebView view = web.findViewById(R.id.webs);
        assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
        assertTrue(view.getSettings().getUseWideViewPort());
        assertTrue(view.getSettings().getLoadWithOverviewMode());
    }
}
