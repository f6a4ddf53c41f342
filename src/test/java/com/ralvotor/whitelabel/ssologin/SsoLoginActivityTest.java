/*
 * Exercises SsoLoginActivity and SsoForgotPasswordActivity end to end against the users of the
 * PublisherApiServer: sign-up with a four-digit code, login, password reset, error messages, the
 * skip dialog, the terms links, and Facebook and Google sign-in. Fields are filled with setText
 * and buttons are clicked directly. waitFor then polls for the asynchronous answer, which shows as
 * a started activity, a field error, a toast or a snackbar. Codes are read back from the server
 * with lastCode, and setUp fixes the preferences that decide where a successful login leads.
 */
package com.ralvotor.whitelabel.ssologin;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.publisher.PublisherApiServer;

/** The SSO login, configured by design.sso, against the users of the publisher API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginActivityTest {
    /**
     * Compared as a string; a successful login ends by starting this activity.
     */
    private static final String HOME = "com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign";
    /**
     * A mobile number that the server already holds as a registered reader.
     */
    private static final String READER_MOBILE = "9876543210";
    private final Context app = RuntimeEnvironment.getApplication();
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        TestSupport.loadConfig(app);
        // A new process: no snackbar of an earlier test still holds the screen's queue.
        TestSupport.clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // Not the first login: a login goes straight home (firstLoginOffersTheCategoryChoice says otherwise).
        Helper.saveBooleanPreference(app, "new_user_pref", "first_time_login", false);
        // The site (language) was chosen before.
        Helper.saveBooleanPreference(app, AppConfigSplashScreen.class.getName(), "multiplesites", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpWithTheFourDigitCodeLogsInAndOpensHome() {
        SsoLoginActivity sso = signUp("9123456780", "Abcdef1@");
        // The OTP boxes appear only once the server has accepted the sign-up and sent a code.
        waitFor(() -> sso.findViewById(R.id.otpPosOneTIL).getVisibility() == View.VISIBLE);

        // The code the server sent to this number is typed back.
        enterOtp(sso, server.lastCode("9123456780"));
        Intent home = waitFor(() -> shadowOf(sso).getNextStartedActivity());
        assertEquals(HOME, home.getComponent().getClassName());
        assertTrue(new UserPreferences(sso).isUserLoggedIn());
        assertEquals("9123456780", new UserPreferences(sso).getCurrentUserMobile());
    }

    @Test
    public void firstLoginOffersTheCategoryChoice() {
        // Overrides setUp so that this login counts as the first.
        Helper.saveBooleanPreference(app, "new_user_pref", "first_time_login", true);
        SsoLoginActivity sso = logIn(READER_MOBILE, "Reader@123");
        // Waits for a dialog that holds doneTV, the category dialog's done button, and ignores any
        // other dialog.
        Dialog categories = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.findViewById(R.id.doneTV) != null ? latest : null;
        });
        assertTrue(categories.isShowing());
        // The flag is read with a default of true, so false proves that the login wrote it.
        assertFalse(Helper.getBooleanPreference(sso, "new_user_pref", "first_time_login", true));
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        SsoLoginActivity sso = Robolectric.setupActivity(SsoLoginActivity.class);
        // The link starts SsoForgotPasswordActivity, which the test then builds from that Intent.
        sso.findViewById(R.id.forgotPasswordTV).performClick();
        SsoForgotPasswordActivity forgot = Robolectric.buildActivity(SsoForgotPasswordActivity.class,
                shadowOf(sso).getNextStartedActivity()).setup().get();
        type(forgot, R.id.et_email, READER_MOBILE);
        forgot.findViewById(R.id.btn_submit).performClick();
        // The code field appears once the server has sent a reset code.
        waitFor(() -> forgot.findViewById(R.id.otpTIL).getVisibility() == View.VISIBLE);

        type(forgot, R.id.et_code, server.lastCode(READER_MOBILE));
        type(forgot, R.id.et_password, "Newpass1@");
        type(forgot, R.id.et_repassword, "Newpass1@");
        forgot.findViewById(R.id.btn_submit_code).performClick();
        // Success shows as the login button becoming visible; pressing it returns to
        // SsoLoginActivity.
        waitFor(() -> forgot.findViewById(R.id.loginButton).getVisibility() == View.VISIBLE);
        forgot.findViewById(R.id.loginButton).performClick();
        assertEquals(SsoLoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());

        // The new password now works for a normal login.
        SsoLoginActivity again = logIn(READER_MOBILE, "Newpass1@");
        assertEquals(HOME, waitFor(() -> shadowOf(again).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsAtTheLoginIdField() {
        SsoLoginActivity sso = logIn(READER_MOBILE, "Wrong1@pass");
        TextView loginId = sso.findViewById(R.id.et_email);
        // The error is set on the login id field, not on the password field, and no session is
        // kept.
        assertEquals("Invalid login id or password", waitFor(loginId::getError).toString());
        assertFalse(new UserPreferences(sso).isUserLoggedIn());
    }

    @Test
    public void takenEmailIsReportedAsAlreadyRegistered() {
        // This email is already registered, so the sign-up is refused with a toast.
        signUp("reader@publisher.example", "Abcdef1@");
        assertEquals("User is already registered with us.", waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void badCodeIsRefused() {
        SsoLoginActivity sso = signUp("9123456780", "Abcdef1@");
        waitFor(() -> sso.findViewById(R.id.otpPosOneTIL).getVisibility() == View.VISIBLE);
        // The sign-up's "We sent a 4-digit code" snackbar (a long one) has its time before the next one shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Picks a code that surely differs from the real one: 1111 when the real code is 0000, and
        // 0000 otherwise.
        enterOtp(sso, server.lastCode("9123456780").equals("0000") ? "1111" : "0000");
        // The code-sent snackbar may still be going beside the new one.
        waitFor(() -> shows(sso.getWindow().getDecorView(), "Invalid OTP"));
        assertFalse(new UserPreferences(sso).isUserLoggedIn());
    }

    /**
     * Searches the view tree depth first for a TextView showing exactly this text, since the
     * snackbar sought may not be the only one on screen.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void skipAsksAndItsSignUpOpensTheSignUpForm() {
        SsoLoginActivity sso = Robolectric.setupActivity(SsoLoginActivity.class);
        // The register button is hidden on the login screen until the skip dialog's positive
        // button reveals it.
        assertEquals(View.GONE, sso.findViewById(R.id.btn_register).getVisibility());
        sso.findViewById(R.id.skipButton).performClick();
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Signed-in readers earn coins for what they read.", ((TextView) skip.findViewById(android.R.id.message)).getText().toString());

        skip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sso.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
    }

    @Test
    public void termsLinksOpenTheirPages() {
        // screen_open set to signUp opens the sign-up form, where the terms text is shown.
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class,
                new Intent(app, SsoLoginActivity.class).putExtra("screen_open", "signUp")).setup().get();
        TextView terms = sso.findViewById(R.id.tv_terms_conditions);
        // The links are ClickableSpans in the text, clicked in order: the first opens the terms
        // page and the second the privacy page, each passed as the url extra.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals("https://www.publisher.example/terms", shadowOf(sso).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(terms);
        assertEquals("https://www.publisher.example/privacy", shadowOf(sso).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void facebookSignInStartsASessionForItsEmail() {
        SsoLoginActivity sso = Robolectric.setupActivity(SsoLoginActivity.class);
        sso.findViewById(R.id.fbLoginLL).performClick();
        // The Facebook button starts a sign-in for a result, with LoginManager.ACTION_LOGIN as its
        // action.
        ShadowActivity.IntentForResult signIn = shadowOf(sso).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());
        // Takes the same sign-in Intent off the plain started-activity queue, so the later wait
        // returns the home Intent and not this one.
        shadowOf(sso).getNextStartedActivity();

        // Hands back a result holding a token, user id, email and names; the stored full name is
        // the first and last name joined by a space.
        shadowOf(sso).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("user_id", "fb-7").putExtra("email", "new.fb@publisher.example")
                .putExtra("first_name", "Kiran").putExtra("last_name", "Das"));
        assertEquals(HOME, waitFor(() -> shadowOf(sso).getNextStartedActivity()).getComponent().getClassName());
        assertEquals("Kiran Das", new UserPreferences(sso).getFullName());
    }

    @Test
    public void googleSignInStartsASessionForItsEmail() throws Exception {
        SsoLoginActivity sso = Robolectric.setupActivity(SsoLoginActivity.class);
        sso.findViewById(R.id.googleLoginLL).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(sso).getNextStartedActivityForResult();
        // The Google sign-in is started with request code 1001, and its result comes back with
        // that code.
        assertEquals(1001, signIn.requestCode);
        shadowOf(sso).getNextStartedActivity();

        // The account Google hands back.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"tokenId\":\"google-id-token-asha\","
                + "\"email\":\"reader@publisher.example\",\"displayName\":\"Asha Rao\",\"givenName\":\"Asha\","
                + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        // Returns the account under googleSignInAccount, and its email becomes the current user's.
        shadowOf(sso).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(HOME, waitFor(() -> shadowOf(sso).getNextStartedActivity()).getComponent().getClassName());
        assertEquals("reader@publisher.example", new UserPreferences(sso).getCurrentUserEmail());
    }

    /**
     * Fills in the sign-up form and ticks the terms box before pressing register. It does not
     * wait, so callers wait for the server's answer.
     */
    private SsoLoginActivity signUp(String loginId, String password) {
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class,
                new Intent(app, SsoLoginActivity.class).putExtra("screen_open", "signUp")).setup().get();
        type(sso, R.id.firstNameET, "Meera");
        type(sso, R.id.lastNameET, "Iyer");
        type(sso, R.id.et_email, loginId);
        type(sso, R.id.et_password, password);
        type(sso, R.id.et_repassword, password);
        ((CheckBox) sso.findViewById(R.id.termConditionCB)).setChecked(true);
        sso.findViewById(R.id.btn_register).performClick();
        return sso;
    }

    /**
     * Presses login without waiting for the result.
     */
    private static SsoLoginActivity logIn(String loginId, String password) {
        SsoLoginActivity sso = Robolectric.setupActivity(SsoLoginActivity.class);
        type(sso, R.id.et_email, loginId);
        type(sso, R.id.et_password, password);
        sso.findViewById(R.id.btn_login).performClick();
        return sso;
    }

    private static void enterOtp(Activity sso, String code) {
        int[] boxes = {R.id.otpPosOneET, R.id.otpPosTwoET, R.id.otpPosThreeET, R.id.otpPosFourET};
        // One digit goes into each box, so code needs at least four characters or substring
        // throws.
        for (int i = 0; i < 4; i++) type(sso, boxes[i], code.substring(i, i + 1));
        sso.findViewById(R.id.btn_submit_code).performClick();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
