/*
 * Starts a local game server from the files under stubs/data, points the app's api and UCM
 * addresses at it, and holds the helpers the other tests share: logging in through the login
 * screen, launching from the launcher intent, and pumping the main looper until a condition holds.
 * Build one per test and call stop() afterwards. The address fields are static, so each new
 * instance overwrites the port left by the previous test. Every wait pairs Robolectric looper
 * idling with short real sleeps, because server answers arrive on worker threads in wall-clock
 * time.
 */
package com.evvenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.corelib.user.UserSession;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The stand-in server on a free port, with the app that the manifest's GameApplication started
 * pointed at it (api and UCM addresses), and logging in through the login screen.
 */
public class AppTestServer {

    public final GameServer server;

    public AppTestServer() throws Exception {
        // Port 0 is passed and the real port is read back with getPort() after start(), so the two
        // address lines below must come after start.
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
        ApiNames.apiKey = "http://127.0.0.1:" + server.getPort() + "/ucm";
        // UCM is initialised only after apiKey holds the server's /ucm address, so the init sees
        // the local address.
        UcmManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** The session that GameApplication set up. */
    public static UserSession session() {
        // The cast assumes the application registered a UserSession as AppManager's listener; any
        // other listener makes this throw ClassCastException.
        return (UserSession) AppManager.getInstance().getListener();
    }

    /** Logs the account in as a user does: account and password typed into the login screen. */
    public void login(String account, String password) throws Exception {
        login(null, account, password);
    }

    /** As login(account, password), on the login screen that the app opened with this intent; returns it, finished. */
    public LoginActivity login(Intent opened, String account, String password) throws Exception {
        // setup() runs create, start and resume, so the fields and the button exist before text is
        // typed. A null intent builds the screen with a default intent.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) activity.findViewById(ResourceIds.IdRes.login_account)).setText(account);
        ((EditText) activity.findViewById(ResourceIds.IdRes.login_password)).setText(password);
        activity.findViewById(ResourceIds.IdRes.login_btn).performClick();
        // The activity finishing marks the end of the login round trip. If the 10 s wait runs out
        // first, the session assertion below fails.
        waitFor(activity::isFinishing);
        assertTrue(session().isLoggedIn());
        return activity;
    }

    /** Starts the launcher activity as the device does and follows the splash to the screen it opens. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        Intent next = null;
        // Polls for up to 10 s. idleFor moves the looper clock 50 ms so that delayed splash posts
        // fire, and the real sleep gives worker threads time to answer. If nothing is started in
        // time, next stays null and the isFinishing assertion fails.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the started screen's class by name from the intent's component, so the intent must
        // be explicit.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each round, so one that already holds costs no idling.
        // After 10 s the loop simply stops, and callers assert the outcome themselves.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs main-thread work posted during the final round, such as UI updates that
        // follow the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }
}
