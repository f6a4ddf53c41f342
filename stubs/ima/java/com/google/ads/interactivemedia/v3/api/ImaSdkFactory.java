/*
 * Stand-in for: the IMA SDK's ImaSdkFactory, which makes the SDK's objects. Its AdsLoader keeps
 * the listeners it is given; no ad is requested here (see AdsLoader).
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ImaSdkFactory {

    private static ImaSdkFactory instance;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public AdsLoader createAdsLoader(Context context) {
        return new AdsLoader() {
            private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
            private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

            @Override
            public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
                errorListeners.add(listener);
            }

            @Override
            public void addAdsLoadedListener(AdsLoadedListener listener) {
                loadedListeners.add(listener);
            }
        };
    }
}
