/*
 * Drives the e-mail, Facebook and Google login flows of LoginActivity under Robolectric, against a
 * PublisherApiServer that is started before each test and stopped after it. Each test fills fields
 * through type and clicks the screen's buttons. waitFor then polls until the server's answer shows
 * up, as a visible form, a field error or a finishing activity. A login counts as successful when
 * the screen finishes and UserPreferences holds a session key. Codes the server would mail are
 * read back with lastCode. logIn repeats a plain login on a new screen to prove that a change
 * reached the server.
 */
package com.android.rwconnectlib.activity;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import app.auth.session.SessionManager;
import app.network.session.UserPreferences;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.publisher.PublisherApiServer;

/** The e-mail login against the users of the publisher API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * E-mail of an account the server already knows: registering it again is refused, and the
     * forgot-password test changes its password.
     */
    private static final String READER = "reader@publisher.example";
    private PublisherApiServer server;

    @Before
    public void setUp() {
        // A new server for each test, so accounts registered or changed in one test do not carry
        // over into the next; tearDown stops it.
        server = TestSupport.startStandIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerConfirmWithTheMailedCodeLogOutAndLogInAgain() {
        // tv_register switches the screen to the form with the repeated password, and the
        // confirmation form appears only after the server accepts the sign-up.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        type(login, R.id.et_email, "new.reader@publisher.example");
        type(login, R.id.et_password, "secret1");
        type(login, R.id.et_repassword, "secret1");
        login.findViewById(R.id.btn_register).performClick();
        waitFor(() -> login.findViewById(R.id.ll_confirm_container).getVisibility() == View.VISIBLE);

        // The code is whatever the server last issued for this address, so the test never
        // hard-codes it.
        type(login, R.id.et_confirmation_code, server.lastCode("new.reader@publisher.example"));
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        waitFor(login::isFinishing);
        assertNotNull(UserPreferences.getSessionKey(login));

        // Just creating LogoutActivity logs out: it finishes by itself and the stored session key
        // is gone.
        LogoutActivity logout = Robolectric.setupActivity(LogoutActivity.class);
        waitFor(logout::isFinishing);
        assertNull(UserPreferences.getSessionKey(logout));

        // A fresh login with the same password proves the confirmed account is still on the server
        // after logout.
        logIn("new.reader@publisher.example", "secret1");
    }

    @Test
    public void resendMailsANewCodeAndTheOldOneIsRefusedAtTheCodeField() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_email, "pending@publisher.example");
        type(login, R.id.et_password, "Pending@123");
        login.findViewById(R.id.btn_login).performClick();
        // 1502: the account waits for its code, so the code form opens.
        waitFor(() -> login.findViewById(R.id.ll_confirm_container).getVisibility() == View.VISIBLE);

        // Calls the resend handler directly with no view, as a click would; waitFor then returns
        // the code once the server holds one.
        login.getVerificationCode(null);
        String code = waitFor(() -> server.lastCode("pending@publisher.example"));
        // Picks a code that cannot be the mailed one: a mailed 000000 gives 000001, and any other
        // mailed code gives 000000. The refusal surfaces as the code field's error, not as a
        // toast.
        type(login, R.id.et_confirmation_code, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        TextView codeField = login.findViewById(R.id.et_confirmation_code);
        assertEquals("Wrong confirmation code", waitFor(codeField::getError).toString());

        // The code just mailed is accepted, so the screen finishes and a session key is stored.
        type(login, R.id.et_confirmation_code, code);
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        waitFor(login::isFinishing);
        assertNotNull(UserPreferences.getSessionKey(login));
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordInTwoSteps() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The call starts ForgotPasswordActivity, and the screen is built from the intent taken
        // off the shadow.
        login.showForgotPwdDialog(null);
        Intent forgotIntent = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();

        type(forgot, R.id.et_email, READER);
        forgot.findViewById(R.id.btn_submit).performClick();
        // Step one: submitting the e-mail makes the server issue a code, and only then does the
        // code field show.
        waitFor(() -> forgot.findViewById(R.id.et_code).getVisibility() == View.VISIBLE);
        type(forgot, R.id.et_code, server.lastCode(READER));
        type(forgot, R.id.et_password, "changed2");
        type(forgot, R.id.et_repassword, "changed2");
        // Step two: the code plus the repeated new password; success finishes the screen with the
        // password_updated_text toast.
        forgot.findViewById(R.id.btn_submit_code).performClick();
        waitFor(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.password_updated_text), ShadowToast.getTextOfLatestToast());

        // The new password works on a fresh login.
        logIn(READER, "changed2");
    }

    @Test
    public void wrongPasswordShowsAtThePasswordField() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_email, READER);
        type(login, R.id.et_password, "not-it");
        login.findViewById(R.id.btn_login).performClick();
        TextView password = login.findViewById(R.id.et_password);
        // The refusal lands on the password field as its error, and no session key is saved.
        assertEquals("Wrong password", waitFor(password::getError).toString());
        assertNull(UserPreferences.getSessionKey(login));
    }

    @Test
    public void takenEmailShowsAtTheEmailField() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        type(login, R.id.et_email, READER);
        type(login, R.id.et_password, "secret1");
        type(login, R.id.et_repassword, "secret1");
        login.findViewById(R.id.btn_register).performClick();
        TextView email = login.findViewById(R.id.et_email);
        // READER already exists, so registering fails and the message is set on the e-mail field.
        assertEquals("This email is already registered", waitFor(email::getError).toString());
    }

    @Test
    public void facebookTokenStartsTheSessionAndTheWaitingScreenHearsIt() {
        // A one-slot array because the anonymous listener can only capture effectively final
        // locals; the slot stays null if the listener is never called.
        Boolean[] heard = new Boolean[1];
        Activity paidIssue = Robolectric.setupActivity(Activity.class);
        // showLogin, given a plain activity, starts LoginActivity from it; the screen below is
        // built from that started intent, so this listener is the one told of the result.
        SessionManager.getInstance().showLogin(new SessionManager.LoginListener() {
            @Override
            public void onLoginResult(Boolean success) {
                heard[0] = success;
            }

            @Override
            public void onLogoutResult(Boolean success) {
            }
        }, paidIssue);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(paidIssue).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.btn_login_fb).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // The Facebook button does not log in at once; it starts LoginManager's login activity for
        // a result.
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());

        // Feeds back a successful result carrying an access token and a user id, after which a
        // session key is stored and the listener hears TRUE.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "facebook-token-asha").putExtra("user_id", "fb-1"));
        waitFor(login::isFinishing);
        assertNotNull(UserPreferences.getSessionKey(login));
        assertEquals(Boolean.TRUE, heard[0]);
    }

    @Test
    public void googleIdTokenStartsTheSession() throws Exception {
        // Sets up the Google client before the login screen that uses it is created.
        SessionManager.getInstance().setupGoogleClient(RuntimeEnvironment.getApplication(), "000000000000-standin.apps.googleusercontent.com");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((ViewGroup) login.findViewById(R.id.btn_login_gmail)).getChildAt(0).performClick();
        // The click goes to the first child inside the btn_login_gmail group, and the sign-in it
        // starts carries request code 12345.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(12345, signIn.requestCode);

        // The account Google hands back, with the id token the server checks.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"tokenId\":\"google-id-token-asha\","
                + "\"email\":\"" + READER + "\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        // The account travels under the googleSignInAccount extra of a successful result; after it
        // arrives a session key is stored.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(login::isFinishing);
        assertNotNull(UserPreferences.getSessionKey(login));
    }

    /** Logs in on a new login screen and checks the session it keeps. */
    private static void logIn(String email, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the signal that the login succeeded.
        waitFor(login::isFinishing);
        assertNotNull(UserPreferences.getSessionKey(login));
    }

    /**
     * EditText is a TextView, so one cast serves every input field.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
