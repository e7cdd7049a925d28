/*
 * Walks through the app's start end to end so it can be read, not checked. It starts the game
 * server on its default port, launches the launcher activity, and lets the splash hand over. Then
 * it clicks each of the five tab buttons and prints every visible text. Unlike AppTestServer,
 * nothing here rewrites ApiNames, so the app keeps the addresses it already has. settle gives each
 * step 1.5 s of wall-clock time.
 */
package com.evvenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as a device would do it (not a test): the stand-in game server on its default port,
 * the launcher activity under the manifest's Application, the splash handing over to the main
 * screen, and what each of the five tabs shows. Run it with
 * mvn -B -ntp test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        server.start();
        try {
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Activity main = AppTestServer.launch();
            settle(1500);
            for (int i = 0; i <= 4; i++) {
                // The ids select0 to select4 are looked up by name at run time. An unknown name
                // gives 0, and the click below would then fail on a null view.
                int id = main.getResources().getIdentifier("select" + i, "id", main.getPackageName());
                main.findViewById(id).performClick();
                settle(1500);
                print(main.getClass().getSimpleName() + ", tab select" + i, main);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and lets worker threads answer for the given wall-clock time. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // idleFor moves the looper clock forward so delayed posts fire, and the sleep gives
            // worker threads real time. The do-while runs at least once, even for 0 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(String title, Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so text inside hidden tabs is left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                // Blank texts are skipped after trimming, and newlines become spaces so each text
                // prints on one line.
                texts.add(text.replace('\n', ' '));
            }
        }
        // Children are visited depth first in child order, which is the order the lines are
        // printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
