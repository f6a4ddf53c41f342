package com.ralvotor.whitelabel.other.utilities;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import com.ralvotor.whitelabel.awsPush.PushManager;

import app.logging.DebugLog;

public class WhitelabelApplication extends Application {

    private static WhitelabelApplication instance;

    public static WhitelabelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate; getInstance returns null until this line has run.
        instance = this;
        // IconDrawable needs its font modules registered before the first icon is drawn.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
    }

    /**
     * Called once the app config has loaded, to start the services that depend on it: the push
     * registration (PushManager) of the site now chosen.
     */
    public void initThirdParty() {
        // The returned manager is not kept; the call is made only for what getInstance does.
        PushManager.getInstance();
        DebugLog.debug("WhitelabelApplication", "initThirdParty: push token " + PushManager.pushToken);
    }
}
