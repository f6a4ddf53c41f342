package com.ralvotor.whitelabel.EPaper;

import android.app.Application;

import com.android.viewerlib.ViewerConfig;
import com.ralvotor.whitelabel.TestSupport;

import org.robolectric.RuntimeEnvironment;

import app.auth.session.SessionManager;
import app.network.NetworkManager;
import app.network.session.UserPreferences;
import app.network.session.VolleyQueue;

import stubs.publisher.PublisherApiServer;

/** What the e-paper tests share: a fresh process's singletons, the stand-in, the config, a signed-in reader. */
public final class EpaperTestRules {
    /**
     * Holds static helpers only.
     */
    private EpaperTestRules() {
    }

    public static PublisherApiServer start() throws Exception {
        // Singletons are cleared first, so none keeps a context, session or state from an earlier
        // test.
        TestSupport.clearStatic(NetworkManager.class, "instance");
        TestSupport.clearStatic(VolleyQueue.class, "instance", "appContext");
        TestSupport.clearStatic(ViewerConfig.class, "instance", "appContext");
        TestSupport.clearStatic(com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs.class, "instance");
        TestSupport.clearStatic(SessionManager.class, "instance");
        PublisherApiServer server = TestSupport.startStandIn();
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Signs a reader in, as the login screen leaves it: the session key the app and the reader send. */
    public static void signIn(String sessionKey) {
        Application app = RuntimeEnvironment.getApplication();
        // Two stores are written: the app's preferences and the viewer's own session key.
        UserPreferences.saveUserData(app, sessionKey);
        ViewerConfig.getInstance().setSessionKey(app, sessionKey);
    }
}
