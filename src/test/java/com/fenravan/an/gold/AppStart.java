/*
 * Walks the app from its launcher intent to MainActivity one started activity at a time, printing
 * each screen's texts, then selects every tab in turn and saves a picture of the whole window.
 * NATIVE graphics mode makes drawing the decor view produce real pixels for those pictures.
 */
package com.fenravan.an.gold;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the host's part under Robolectric. Launches the manifest's launcher
 * intent against the server replacement, lets the splash count down and route, follows the started
 * activities, prints what each screen shows and writes target/main-<tab>.png for the four tabs.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        // Stops at MainActivity or when a screen starts nothing; in the latter case the assertion
        // below fails.
        while (intent != null && !(screen instanceof MainActivity)) {
            screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            print(screen);
            // Up to three one-second steps let the splash countdown run, printing after each; the
            // loop ends early once the screen finishes.
            for (int i = 0; i < 3 && !(screen instanceof MainActivity) && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print(screen);
            }
            final Activity shown = screen;
            idleUntil(() -> shown instanceof MainActivity || shown.isFinishing());
            // getNextStartedActivity returns null once no further start is recorded, which ends
            // the walk.
            intent = nextStarted();
        }
        assertTrue("the start did not reach the main screen", screen instanceof MainActivity);
        String[] tabs = {"news", "quotation", "service", "mine"};
        int[] ids = {R.id.tab_news, R.id.tab_quotation, R.id.tab_service, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(ids[i]).performClick();
            // Looper passes with short sleeps, about 2 s in all, give the tab time to receive its
            // network replies.
            for (int n = 0; n < 100; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            print(screen);
            View decor = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so it covers the whole window.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File out = new File("target/main-" + tabs[i] + ".png");
            try (FileOutputStream file = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value 100 is ignored.
                shot.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("[start] wrote " + out);
        }
    }

    private static void print(Activity screen) {
        System.out.println("[start] " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }
}
