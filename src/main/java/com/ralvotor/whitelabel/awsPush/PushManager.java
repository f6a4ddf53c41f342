package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

/**
 * The app's push registration, one per process and built from the running application. Setting
 * instance to null makes the next getInstance() build it again, as a change of site does.
 */
public class PushManager {

    public static PushManager instance;

    /**
     * The device's push token, once the push service has handed one over; null until then.
     */
    public static String pushToken;

    private final NotificationPrefs notificationPrefs;
    private final TokenManager tokenManager;

    /**
     * Takes back the token saved by an earlier start, then asks Firebase for the current one: the
     * messaging service passes on only later token changes. Without a configured Firebase app
     * (none in this build) there is no token to ask for.
     */
    private PushManager(Context context) {
        notificationPrefs = NotificationPrefs.getInstance(context);
        tokenManager = new TokenManager(context);
        // A token already set in this process is kept; the saved one only fills in when there is
        // none.
        if (pushToken == null) {
            pushToken = tokenManager.getSavedToken();
        }
        try {
            // The answer may come after construction; updateToken then replaces pushToken and
            // saves it.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult result) {
                    tokenManager.updateToken(result.getToken(), true);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null before the application has started.
     */
    public static synchronized PushManager getInstance() {
        // Without the application there is no context: null is returned and the next call tries
        // again.
        if (instance == null && WhitelabelApplication.getInstance() != null) {
            instance = new PushManager(WhitelabelApplication.getInstance());
        }
        return instance;
    }

    public NotificationPrefs getNotificationPrefs() {
        return notificationPrefs;
    }

    public TokenManager getTokenManager() {
        return tokenManager;
    }
}
