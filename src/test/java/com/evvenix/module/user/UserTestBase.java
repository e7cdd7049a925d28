/*
 * Gives each subclass test a fresh AppTestServer in host, its GameServer in server for reading
 * values such as SMS codes, and the UserSession from AppTestServer.session(). All three are set
 * before every test, and the host is stopped after it. waitFor lets tests block on asynchronous
 * results while main-looper callbacks keep running, and logIn hands off to the host.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.AppTestServer;
import com.evvenix.corelib.user.UserSession;
import com.evvenix.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/**
 * Set-up shared by the user-area tests: the stand-in server, the session GameApplication set up,
 * and waiting on the main looper.
 */
public abstract class UserTestBase {

    protected AppTestServer host;
    protected GameServer server;
    protected UserSession session;

    @Before
    public void startServerAndSession() throws Exception {
        host = new AppTestServer();
        server = host.server;
        session = AppTestServer.session();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 10000 ms. Each pass idles the main looper so posted callbacks run, then
        // sleeps 10 ms so background work can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test here
        // instead of returning quietly.
        assertTrue(done.call());
    }

    /** Logs in through the login screen. */
    protected void logIn(String account, String password) throws Exception {
        host.login(account, password);
    }
}
