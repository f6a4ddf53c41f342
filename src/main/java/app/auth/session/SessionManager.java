package app.auth.session;

import android.content.Context;
import android.content.Intent;

import app.network.session.SessionConfig;
import app.network.session.UserPreferences;

import com.android.rwconnectlib.activity.LoginActivity;

/**
 * The signed-in user's session of the e-mail login: the stored session key, the login screen, and
 * the screen that asked for it, which hears how the login or logout ended.
 */
public class SessionManager {

    /**
     * Told when the login screen opened by showLogin ends in a session or not, and when a logout
     * ends.
     */
    public interface LoginListener {
        void onLoginResult(Boolean success);

        void onLogoutResult(Boolean success);
    }

    private static SessionManager instance;

    private LoginListener listener;

    /**
     * Created on first use; synchronized so two threads can't each make one.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Null when no one is logged in.
     */
    public String getSessionKey(Context context) {
        return UserPreferences.getSessionKey(context);
    }

    /**
     * The server client id the login screen asks Google for an id token with.
     */
    public void setupGoogleClient(Context context, String clientId) {
        // A static field, so the last client id set applies to every login screen opened
        // afterwards.
        SessionConfig.value = clientId;
    }

    /**
     * Opens the login screen; the listener hears the result.
     */
    public void showLogin(LoginListener listener, Context context) {
        // Only the latest caller is kept: if showLogin is called again before the first login
        // ends, only the second screen hears either result.
        this.listener = listener;
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The listener is kept after it is told, so a later result goes to the same screen. With no
     * listener the result is dropped.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (listener != null) {
            listener.onLoginResult(loggedIn);
        }
    }

    public void setLoggedOut(boolean success) {
        if (listener != null) {
            listener.onLogoutResult(success);
        }
    }
}
