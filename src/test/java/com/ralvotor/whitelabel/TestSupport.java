package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.publisher.PublisherApiServer;

/** What the app's tests share: the publisher API stand-in, a fresh config, and waiting for answers. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in on the port of the app's API-base setting. */
    public static PublisherApiServer startStandIn() {
        return PublisherApiServer.start(URI.create(System.getProperty("publisher.api.base")).getPort());
    }

    /** Forgets the parsed config, as on a fresh start of the app. */
    public static void resetConfig() throws Exception {
        // The singleton is cleared by reflection so the next getInstance builds a new one;
        // versionName is reset as well, undoing tests that set an old version.
        Field instance = AppConfiguration.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfiguration.versionName = "";
    }

    /** Puts the stand-in's config in force, as the splash does before any other screen opens. */
    public static AppConfiguration loadConfig(Context context) throws Exception {
        return loadConfig(context, config -> { });
    }

    /** A change a test makes to the stand-in's config, e.g. turning a switch on. */
    public interface ConfigEdit {
        void apply(org.json.JSONObject config) throws Exception;
    }

    /** As loadConfig, with the stand-in's config changed first; the reader has chosen the first language, as a new user does first. */
    public static AppConfiguration loadConfig(Context context, ConfigEdit edit) throws Exception {
        resetConfig();
        // Without a chosen language, a first start asks for one; the value saved is the site's
        // package name.
        Helper.saveStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "com.ralvotor.whitelabel.dainikprabhat");
        org.json.JSONObject config = new org.json.JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("publisher.data"), "config.json")), StandardCharsets.UTF_8)
                .replace("{base}", System.getProperty("publisher.api.base")));
        // The edit runs on the parsed file before it is applied, so the app parses the edited
        // config.
        edit.apply(config);
        AppConfiguration configuration = AppConfiguration.getInstance(context);
        configuration.setAppConfigurationData(config.toString());
        AppConfiguration.fontWork();
        return configuration;
    }

    /** The config of a sister site (a package of apps.json), as the stand-in serves it to that site. */
    public static ConfigEdit site(String packageName) {
        return config -> {
            URI uri = URI.create(System.getProperty("publisher.api.base") + "v3/app/config/package/" + packageName + "/version/1.0/platform/android");
            org.json.JSONObject served = new org.json.JSONObject(new String(uri.toURL().openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            for (java.util.Iterator<String> keys = served.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Top-level keys of the served data replace those of config.json; nested objects
                // are replaced whole, not merged.
                config.put(key, served.get(key));
            }
        };
    }

    /** Runs the main looper until the value shows, the way the app's Volley answers arrive. */
    public static <T> T waitFor(Supplier<T> value) {
        // Bounded by 30 s of wall clock; each pass advances the looper 100 ms, and the 20 ms sleep
        // lets network threads deliver.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            // null and Boolean.FALSE mean "not yet"; any other value, such as TRUE or an Intent,
            // is returned.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Forgets the named static fields (process singletons such as NetworkManager.instance), as a fresh process would. */
    public static void clearStatic(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Each named field must be static and of a reference type, or setting it to null
            // throws.
            field.set(null, null);
        }
    }
}
