/*
 * Walks through the app from launch. It resolves the launcher activity through the package
 * manager, builds it with Robolectric, and hands each started Intent on to run for up to 8
 * screens. run idles the main looper in 100 ms steps for up to 15 s and saves a PNG of each new
 * dialog and of the screen before moving on. It also drives the language choice and the SSO
 * sign-up when those screens appear. The fields shots, chosen and signedUp carry state across
 * screens. The local publisher API server is skipped when the standin.off system property is true.
 */
package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import stubs.publisher.PublisherApiServer;

/**
 * Starts the app as Android would: the launcher activity from the manifest, in the app's Application,
 * against the publisher API stand-in, and follows each screen it opens, saving a PNG of each in target/screens.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The path is relative to the working directory the tests run in.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * shots numbers the files in capture order, so a directory listing follows the walk.
     */
    private int shots;
    private boolean chosen;
    private boolean signedUp;
    private PublisherApiServer server;

    @Test
    public void start() throws Exception {
        // The port comes from the publisher.api.base URL, so the server listens where the app's
        // config points.
        server = Boolean.getBoolean("standin.off") ? null
                : PublisherApiServer.start(URI.create(System.getProperty("publisher.api.base")).getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The first activity that answers the launcher intent is used, and get(0) throws if
            // none does.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent next = launch;
            // The walk stops after 8 screens even if each one keeps opening another.
            for (int screen = 0; next != null && screen < 8; screen++) {
                // asSubclass throws ClassCastException if the target class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                next = run(controller.get(), app);
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    /** Lets the screen work for up to 15 s, saving it; returns the next screen it opens, if any. */
    private Intent run(Activity activity, Application app) throws Exception {
        Dialog shown = null;
        // The limit is 15 s of wall-clock time. Each pass advances the looper by 100 ms and then
        // sleeps 50 ms of real time, so background threads can deliver their results.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // A started activity is looked for on the application first, then on the activity,
            // since a screen may start the next one from either context.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            // chooseLanguage returns false until its list is ready, so it is retried each pass.
            // Once chosen is true it never runs again.
            if (activity instanceof ChooseLanguage && !chosen) {
                chosen = chooseLanguage(activity);
            }
            // signUp is called on every pass while this screen is up, and it needs the server
            // because the code is read from it.
            if (activity instanceof SsoLoginActivity && server != null) {
                signedUp = signUp(activity);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with shown saves each dialog only once, even though getLatestDialog keeps
            // returning it.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                save(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
            if (next != null) {
                save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                try {
                    // The next activity must exist on the classpath; if it does not, the walk ends
                    // there.
                    Class.forName(next.getComponent().getClassName());
                    return next;
                } catch (ClassNotFoundException e) {
                    System.out.println("StartApp: " + next.getComponent().getClassName() + " is not in the build yet");
                    return null;
                }
            }
            Thread.sleep(50);
        }
        // After 15 s with no new screen, the final state is saved and the walk ends.
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return null;
    }

    /** A new user chooses a language first: the first language of the list, then Go. */
    private boolean chooseLanguage(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.chooseLanguageRV);
        // The tap below is on adapter position 1, so the list needs at least two items.
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2) return false;
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // The list is laid out at 720 by 1280 px, which is 360 by 640 dp at the xhdpi factor of 2
        // from the qualifiers. Without this layout findViewHolderForAdapterPosition can find no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.constraintLayout).performClick();
        activity.findViewById(R.id.goTV).performClick();
        return true;
    }

    /**
     * A new user of a site with SSO on signs up: the sign-up form, then the 4-digit code the
     * stand-in "sent" (read from the stand-in, as the user would read the message), then skips the
     * category choice.
     */
    private boolean signUp(Activity activity) throws Exception {
        // The mobile number goes into the et_email field, and lastCode below is looked up with the
        // same number.
        String mobile = "9000000001";
        // The form is sent only on the first call. Later passes skip to the code and the
        // categories dialog.
        if (!signedUp) {
            save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            activity.findViewById(R.id.signupTV).performClick();
            ((TextView) activity.findViewById(R.id.firstNameET)).setText("New");
            ((TextView) activity.findViewById(R.id.lastNameET)).setText("Reader");
            ((TextView) activity.findViewById(R.id.et_email)).setText(mobile);
            ((TextView) activity.findViewById(R.id.et_password)).setText("Newreader1@");
            ((TextView) activity.findViewById(R.id.et_repassword)).setText("Newreader1@");
            ((CheckBox) activity.findViewById(R.id.termConditionCB)).setChecked(true);
            activity.findViewById(R.id.btn_register).performClick();
            return true;
        }
        // lastCode stays null until the server has issued a code for this number.
        String code = server.lastCode(mobile);
        // The code is filled only while the boxes are visible and the first box is empty, so it is
        // entered once.
        if (code != null && activity.findViewById(R.id.otpPosOneTIL).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.otpPosOneET)).length() == 0) {
            save(activity.getClass().getSimpleName() + "-code", activity.getWindow().getDecorView());
            int[] boxes = {R.id.otpPosOneET, R.id.otpPosTwoET, R.id.otpPosThreeET, R.id.otpPosFourET};
            // Each box gets one character, so the code must be at least 4 characters long.
            for (int i = 0; i < 4; i++) ((TextView) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
            activity.findViewById(R.id.btn_submit_code).performClick();
        }
        // Signed in for the first time: the category choice, skipped for now.
        Dialog categories = ShadowDialog.getLatestDialog();
        // The presence of doneTV is what marks a dialog as the category choice.
        if (categories != null && categories.isShowing() && categories.findViewById(R.id.doneTV) != null) {
            save(activity.getClass().getSimpleName() + "-categories", categories.getWindow().getDecorView());
            categories.findViewById(R.id.skipButton).performClick();
        }
        return true;
    }

    private void save(String name, View view) throws Exception {
        SCREENS.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1 by 1 image.
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Locale.ROOT keeps the digits ASCII, so the third shot of ChooseLanguage is named
        // 03-ChooseLanguage.png.
        File file = new File(SCREENS, String.format(java.util.Locale.ROOT, "%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved " + file);
    }
}
