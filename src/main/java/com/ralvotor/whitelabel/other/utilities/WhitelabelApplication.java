package com.ralvotor.whitelabel.other.utilities;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import app.logging.DebugLog;

public class WhitelabelApplication extends Application {

    private static WhitelabelApplication instance;

    public static WhitelabelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // IconDrawable needs its font module registered before the first icon is drawn.
        Iconify.with(new FontAwesomeModule());
    }

    /**
     * Called once the app config has loaded, to start the services that depend on it. No such
     * service (analytics, ads, push SDK) is part of this build.
     */
    public void initThirdParty() {
        DebugLog.debug("WhitelabelApplication", "initThirdParty: no third-party service configured");
    }
}
