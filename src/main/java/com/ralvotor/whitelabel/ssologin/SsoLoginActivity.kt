/*
 * Runs the single-sign-on screen, switching one layout between a login form, a signup form and a
 * four-box OTP verification step, with labels, colors, validation rules and visibility taken from
 * the SsoLogin part of AppConfiguration. onCreate calls initViews, which binds views, creates the
 * SsoClient and picks the first form from the screen_open extra, and then applyVerificationConfig,
 * which styles buttons and fields. User actions (onClick, onLoginClick, onRegisterClick,
 * onConfirmCodeSubmit, Google and Facebook sign-in) validate input locally and call SsoClient,
 * whose replies come back through onSuccess or onFailure and are dispatched by request tag to the
 * response handlers. pendingLoginId and savedPassword carry the credentials from registration
 * through OTP confirmation to an automatic login. A successful login is stored through
 * UserPreferences and then leads either to the category picker for a first-time user or straight
 * to the home screen.
 */
package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.ralvotor.whitelabel.dainikprabhat.R.id as ViewIds
import app.logging.DebugLog
import app.network.NetworkManager
import app.network.monitor.ConnectivityUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.commonActivites.WebViewActivity
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.TermsAndConditionsConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.CategoryPreferenceDialog
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import com.squareup.picasso.Picasso
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Arrays
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Acts as its own click listener for the social login rows and form-toggle texts, and as the
 * SsoClient callback, so SsoClient replies for this screen arrive through onSuccess and onFailure.
 */
class SsoLoginActivity : BaseActivity(), View.OnClickListener, SsoClient.SsoCallback {
    /**
     * Holds this activity and is assigned first thing in initViews; reading it before onCreate has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var context: SsoLoginActivity

    private var emailEditText: EditText? = null
    private var btnLogin: Button? = null
    /**
     * Created in initViews after the views are bound; until then each ?. call on it is skipped,
     * and the !! checks in attemptLogin and onRegisterClick would throw NullPointerException.
     */
    private var ssoPresenter: SsoClient? = null
    private var repasswordEditText: EditText? = null
    private var passwordEditText: EditText? = null
    /**
     * Declared lateinit because applyVerificationConfig and showConfirmError use it without null
     * checks; it is bound in initViews, which onCreate runs before applyVerificationConfig.
     */
    private lateinit var confirmCodeEditText: EditText
    private var btnRegister: Button? = null
    private var btnResendConfirmCode: Button? = null
    private var termsTextView: TextView? = null
    private var progressDialog: ProgressDialog? = null
    private var firstNameEditText: EditText? = null
    private var lastNameEditText: EditText? = null
    private var btnSubmitConfirmCode: Button? = null
    private var signinTextView: TextView? = null
    private var tagLineTextView: TextView? = null
    private var signupTextView: TextView? = null
    private var signinContainer: LinearLayout? = null
    private var confirmContainer: LinearLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var forgotPasswordTextView: TextView? = null
    /**
     * Countdown started by showOtpVerification when the didNotReceiveOtp option is on; cancelled
     * in onDestroy and before a registration request sent from a view other than btn_register.
     */
    private var otpTimer: CountDownTimer? = null
    /**
     * Collects the visible top-level categories parsed by parseCategory; the whole list is handed
     * to CategoryPreferenceDialog after a first-time login. Nothing in this class removes entries.
     */
    private var categories: ArrayList<Category>? = null
    private var fbLoginLayout: LinearLayout? = null
    private var googleLoginLayout: LinearLayout? = null
    private var facebookLoginButton: TextView? = null
    private var googleLoginButton: TextView? = null
    private var loginIdLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    /**
     * Design config for this screen, read once in initViews; when it or its form config is null,
     * the form methods skip their config-driven steps and keep layout defaults or built-in
     * strings.
     */
    private var ssoConfig: SsoLogin? = null
    /**
     * Source value passed to formLogin, socialLogin and register; it stays empty unless the config
     * marks SSO as enabled.
     */
    private var ssoSource: String? = ""
    /**
     * Set from the login form's user-name field in applyLoginFields but read by onRegisterClick,
     * so the signup id check follows the login config; both flags false means the signup id is not
     * validated at all.
     */
    private var validateEmail: Boolean = false
    private var validateMobile: Boolean = false
    /**
     * Updated only in showSignupForm and only for fields the config shows; a hidden field keeps
     * its previous value, false by default.
     */
    private var lastNameMandatory: Boolean = false
    private var firstNameMandatory: Boolean = false
    /**
     * Password kept from the last registration so onConfirmSuccess can log in without the user
     * typing it again.
     */
    private var savedPassword: String? = ""
    /**
     * Taken from the signup confirmPassword status in applySignupFields; when false,
     * onRegisterClick skips the match check even if the confirm field is visible.
     */
    private var confirmPasswordRequired: Boolean = false
    private var confirmPasswordLayout: TextInputLayout? = null
    private var termsCheckBox: CheckBox? = null
    /**
     * Request code that onActivityResult matches to route the result to Google sign-in; any other
     * code goes to the Facebook callback manager.
     */
    private val googleSignInRequestCode: Int = 1001
    private val logTag: String = SsoLoginActivity::class.java.simpleName
    private var googleClientId: String = ""

    /**
     * Created anew each time a Facebook login starts; null until the first Facebook tap, in which
     * case onActivityResult drops non-Google results.
     */
    private var facebookCallbackManager: CallbackManager? = null

    /**
     * Built only when a Google client id is configured; onClick shows a message instead of
     * starting sign-in while it is null.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Login id of the last login attempt or registration; onConfirmCodeSubmit sends an OTP only
     * while this is non-empty, and onConfirmSuccess reuses it for the automatic login.
     */
    private var pendingLoginId: String? = ""

    /**
     * Runs during construction, before onCreate, so it can only set plain values; views and config
     * are read later in initViews.
     */
    init {
        googleClientId = ""
        pendingLoginId = ""
        categories = ArrayList<Category>()
    }

    /**
     * Applies the login config's user-name and password hints, stores the email/mobile validation
     * flags, fills signinTextView with the login brief description and styles btnLogin with the
     * colors of the config's signupButton entry. Without a login field config nothing changes.
     * Html.fromHtml with FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices take the
     * single-argument form.
     */
    private fun applyLoginFields() {
        var loginFields: SsoFields? = null
        try {
            loginFields = ssoConfig?.formConfig?.loginConfig?.loginFields
        } catch (e: Exception) {
        }
        if (loginFields != null) {
            loginIdLayout?.hint = loginFields.userName.label
            validateEmail = loginFields.userName.shouldValidateEmail()
            validateMobile = loginFields.userName.shouldValidateMobile()
            passwordLayout?.hint = loginFields.password.label
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                signinTextView?.text = Html.fromHtml(loginFields.briefDescription.label, Html.FROM_HTML_MODE_COMPACT)
            }
            else{
                signinTextView?.text = Html.fromHtml(loginFields.briefDescription.label)
            }

            ssoPresenter?.styleButton(btnLogin, loginFields.signupButton.backgroundColor, loginFields.signupButton.textColor)
        }
    }
    /**
     * Applies the signup config: sets the login-id hint, records whether a confirm password is
     * required and renders the signup brief description into signupTextView as HTML, using the
     * two-argument Html.fromHtml on API 24 and above.
     */
    private fun applySignupFields() {
        var signupFields: SsoFields? = null
        try {
            signupFields = ssoConfig?.formConfig?.signupConfig?.ssoFields
        } catch (e: Exception) {
        }
        if (signupFields != null) {
            loginIdLayout?.hint = signupFields.userName.label
            signupFields.password.minCharacterPwd
            confirmPasswordRequired = signupFields.confirmPassword.isStatus
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                signupTextView?.text = Html.fromHtml(signupFields.briefDescription?.label, Html.FROM_HTML_MODE_COMPACT)
            }
            else {
                signupTextView?.text = Html.fromHtml(signupFields.briefDescription?.label)
                if(signupFields.briefDescription!=null && signupFields.briefDescription.label!=null)
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        signupTextView?.text = Html.fromHtml(signupFields.briefDescription?.label, Html.FROM_HTML_MODE_COMPACT)
                    }
                    else {
                        signupTextView?.text = Html.fromHtml(signupFields.briefDescription?.label)
                    }
            }
        }
    }
    /**
     * Runs once from onCreate: applySignupFields first and applyLoginFields second, so where both
     * set loginIdLayout's hint the login label wins. It then labels and colors the confirm-code
     * buttons and field from the verification config and sets the Google and Facebook button
     * texts.
     */
    private fun applyVerificationConfig() {
        applySignupFields()
        applyLoginFields()
        var verificationFields: SsoFields? = null
        try {
            verificationFields = ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields
        } catch (e: Exception) {
        }


        ssoPresenter?.styleButton(btnSubmitConfirmCode, verificationFields?.signupButton?.backgroundColor, verificationFields?.signupButton?.textColor)

        ssoPresenter?.styleButton(btnResendConfirmCode, verificationFields?.signupButton?.backgroundColor, verificationFields?.signupButton?.textColor)

        btnSubmitConfirmCode?.text = verificationFields?.signupButton?.label
        btnResendConfirmCode?.text = verificationFields?.resendOtp?.label
        confirmCodeEditText.hint = verificationFields?.otp?.label
        // A missing verification config or OTP field leaves the length at zero.
        val otpLength = verificationFields?.otp?.length ?: 0
        // A LengthFilter(0) would block all typing, so the filter is installed only for a positive
        // length; for example an otp length of 6 caps the field at six characters, while 0 leaves
        // the layout's own filters in place.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(otpLength))
        if (otpLength > 0) {
            confirmCodeEditText.filters = filters
        }

        var googleButtonLabel = "Log in with Google"
        try {
            googleButtonLabel = ssoConfig?.googleConfig?.label.toString()
        } catch (ignore: Exception) {
        }

        googleLoginButton?.text = googleButtonLabel

        try {
            var text = ssoConfig?.facebookConfig?.label.toString()
            facebookLoginButton?.text = text
        } catch (e: Exception) {
        }
    }


    /**
     * Turns the current form into the OTP step: title and message come from the verification
     * config (falling back to the verify_id strings when blank, and left untouched when the config
     * is null), the login, signup, social and skip controls are hidden, the four one-digit boxes
     * and submit button are shown, and the optional change-id link, resend link and countdown are
     * set up. It is reached from handleVerificationResponse after a registration asks for
     * verification.
     */
    private fun showOtpVerification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            val config = ssoConfig?.formConfig?.signupVerificationConfig
            if (config != null) {
                if (config.title != null && config.title.length > 0) {

                    findViewById<TextView>(ViewIds.letsStartedTV)?.text = Html.fromHtml(config.title, Html.FROM_HTML_MODE_COMPACT)
                } else {

                    findViewById<TextView>(ViewIds.letsStartedTV)?.text = Html.fromHtml(getString(R.string.verify_id), Html.FROM_HTML_MODE_COMPACT)
                }

                if (config.message != null && config.message.length > 0) {
                    tagLineTextView?.text = Html.fromHtml(config.message, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    tagLineTextView?.text = Html.fromHtml(getString(R.string.verify_id_message), Html.FROM_HTML_MODE_COMPACT)
                }
            }
        } else {
            val config = ssoConfig?.formConfig?.signupVerificationConfig
            if (config != null) {
                if (config.title != null && config.title.length > 0) {
                    findViewById<TextView>(ViewIds.letsStartedTV)?.text = Html.fromHtml(config.title)
                } else {
                    findViewById<TextView>(ViewIds.letsStartedTV)?.text = Html.fromHtml(getString(R.string.verify_id))
                }
                if (config.message != null && config.message.length > 0) {
                    tagLineTextView?.text = Html.fromHtml(config.message)
                } else {
                    tagLineTextView?.text = Html.fromHtml(getString(R.string.verify_id_message))
                }
            }
        }


        findViewById<LinearLayout>(ViewIds.redeemCoinsLL).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.socialSignIn).visibility = View.GONE

        firstNameLayout?.visibility = View.GONE
        lastNameLayout?.visibility = View.GONE

        findViewById<TextInputLayout>(ViewIds.loginIdTIL)?.visibility = View.GONE
        passwordLayout?.visibility = View.GONE
        confirmPasswordLayout?.visibility = View.GONE
        forgotPasswordTextView?.visibility = View.GONE
        termsCheckBox?.visibility = View.GONE
        termsTextView?.visibility = View.GONE
        btnLogin?.visibility = View.GONE
        btnRegister?.visibility = View.GONE
        findViewById<TextView>(ViewIds.signupTV)?.visibility = View.GONE
        findViewById<TextView>(ViewIds.signinTV)?.visibility = View.GONE
        findViewById<TextView>(ViewIds.skipButton).visibility = View.GONE


        findViewById<ImageView>(ViewIds.otpVerificationIV).visibility = View.VISIBLE

        findViewById<TextInputLayout>(ViewIds.otpPosOneTIL).visibility = View.VISIBLE
        // Focus starts in the first box; the OtpTextWatcher instances attached below then move it
        // along as digits are typed or deleted.
        findViewById<TextInputLayout>(ViewIds.otpPosOneTIL).requestFocus()
        findViewById<TextInputLayout>(ViewIds.otpPosTwoTIL).visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.otpPosThreeTIL).visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.otpPosFourTIL).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.btn_submit_code).visibility = View.VISIBLE

        ssoPresenter?.styleButton(
            findViewById<Button>(ViewIds.btn_submit_code),
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.backgroundColor,
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.textColor
        )

        // Each box gets a watcher bound to itself, so afterTextChanged can tell by view id which
        // box changed and where focus goes next.
        findViewById<TextInputEditText>(ViewIds.otpPosOneET).addTextChangedListener(OtpTextWatcher(findViewById<TextInputEditText>(ViewIds.otpPosOneET)))
        findViewById<TextInputEditText>(ViewIds.otpPosTwoET).addTextChangedListener(OtpTextWatcher(findViewById<TextInputEditText>(ViewIds.otpPosTwoET)))
        findViewById<TextInputEditText>(ViewIds.otpPosThreeET).addTextChangedListener(OtpTextWatcher(findViewById<TextInputEditText>(ViewIds.otpPosThreeET)))
        findViewById<TextInputEditText>(ViewIds.otpPosFourET).addTextChangedListener(OtpTextWatcher(findViewById<TextInputEditText>(ViewIds.otpPosFourET)))

        val verificationFields = ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields
        if (verificationFields != null) {
            if (verificationFields.isChangeId()) {
                findViewById<TextView>(ViewIds.changeLoginIdTV).visibility = View.VISIBLE
                emailEditText?.text?.let { loginIdText ->
                    if (TextUtils.isDigitsOnly(loginIdText)) {
                        findViewById<TextView>(ViewIds.changeLoginIdTV).text = getString(R.string.change_mobile_number)
                    } else {
                        findViewById<TextView>(ViewIds.changeLoginIdTV).text = getString(R.string.change_email)
                    }
                }
            } else {
                findViewById<TextView>(ViewIds.changeLoginIdTV).visibility = View.GONE
            }

            if (verificationFields.didNotReceiveOtp != null && verificationFields.didNotReceiveOtp.isStatus) {
                findViewById<TextView>(ViewIds.timerTV).visibility = View.VISIBLE
                // The countdown runs 120000 ms in 1000 ms steps, so the timer text counts down
                // about 120 seconds before OtpCountDownTimer hides it.
                otpTimer = OtpCountDownTimer(verificationFields, 120000, 1000, this)
                otpTimer?.start()
            } else {
                findViewById<TextView>(ViewIds.timerTV).visibility = View.GONE
            }

            if (verificationFields.resendOtp != null && verificationFields.resendOtp.isStatus) {
                findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.VISIBLE
                // resendOtp.textColor must be a string Color.parseColor accepts, such as #RRGGBB
                // or #AARRGGBB; anything else throws IllegalArgumentException, which nothing here
                // catches.
                findViewById<TextView>(ViewIds.resentOtpTV).setTextColor(
                    Color.parseColor(verificationFields.resendOtp.textColor)
                )
            } else {
                findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.GONE
            }
        }
    }

    /**
     * Shows the login form: title from the login config (or lets_get_started when blank), tag line
     * as HTML, cleared id and password with their errors, the login button, signup link and
     * forgot-password link, with confirm password, names, register button, confirm container and
     * terms hidden. The redeem-coins row is shown when the login config enables it.
     */
    private fun showLoginForm() {
        val loginConfig = ssoConfig?.formConfig?.loginConfig
        if (loginConfig != null) {
            if (loginConfig.title != null && loginConfig.title.length > 0) {
                findViewById<TextView>(ViewIds.letsStartedTV).text = loginConfig.title
            } else {
                findViewById<TextView>(ViewIds.letsStartedTV).text = getString(R.string.lets_get_started)
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tagLineTextView?.text = Html.fromHtml(
                ssoConfig?.formConfig?.loginConfig?.tag,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            tagLineTextView?.text = Html.fromHtml(ssoConfig?.formConfig?.loginConfig?.tag)
        }

        // Clearing typed values and errors keeps input and messages from the signup form from
        // carrying over when the user switches forms.
        emailEditText?.setText("")
        passwordEditText?.setText("")
        passwordLayout?.error = null
        loginIdLayout?.error = null
        confirmPasswordLayout?.visibility = View.GONE
        firstNameLayout?.visibility = View.GONE
        lastNameLayout?.visibility = View.GONE
        btnRegister?.visibility = View.GONE
        signinTextView?.visibility = View.GONE
        btnLogin?.visibility = View.VISIBLE
        signupTextView?.visibility = View.VISIBLE
        confirmContainer?.visibility = View.GONE
        termsCheckBox?.visibility = View.GONE
        termsTextView?.visibility = View.GONE
        forgotPasswordTextView?.visibility = View.VISIBLE
        var loginFields: SsoFields? = null
        try {
            loginFields = ssoConfig?.formConfig?.loginConfig?.loginFields
        } catch (e: Exception) {
        }

        if (loginFields != null) {
            loginIdLayout?.hint = loginFields.userName.label
            passwordLayout?.hint = loginFields.password.label
            // Only the enabled case is handled here; when redeemCoins is off the row keeps
            // whatever visibility it already had.
            if (loginFields.redeemCoins.isStatus) {
                DebugLog.debug("LOG_TAG", loginFields.redeemCoins.isStatus.toString())
                findViewById<LinearLayout>(ViewIds.redeemCoinsLL).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.redeemCoinsTV).text = loginFields.redeemCoins.label
            }
        }
    }

    /**
     * Shows the signup form: title from ssoConfig.tagLine rather than from the signup config, tag
     * line from the signup config, all inputs and errors cleared, forgot-password hidden, and
     * confirm-password and name fields shown according to the signup field config. When that
     * config is missing all three optional fields are shown and the mandatory flags keep their
     * current values. The terms checkbox is reset to unchecked on each call.
     */
    private fun showSignupForm() {
        val config = ssoConfig
        if (config != null) {
            if (config.tagLine != null && config.tagLine.length > 0) {
                findViewById<TextView>(ViewIds.letsStartedTV).text = config.tagLine
            } else {
                findViewById<TextView>(ViewIds.letsStartedTV).text = getString(R.string.lets_get_started)
            }
        }
        DebugLog.debug("LOG_TAG", ssoConfig?.formConfig?.signupConfig?.tag)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tagLineTextView?.text = Html.fromHtml(
                ssoConfig?.formConfig?.signupConfig?.tag,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            tagLineTextView?.text = Html.fromHtml(ssoConfig?.formConfig?.signupConfig?.tag)
        }
        emailEditText?.setText("")
        passwordEditText?.setText("")
        firstNameEditText?.setText("")
        lastNameEditText?.setText("")
        passwordLayout?.error = null
        firstNameLayout?.error = null
        lastNameLayout?.error = null
        loginIdLayout?.error = null
        forgotPasswordTextView?.visibility = View.GONE
        var signupFields: SsoFields? = null
        try {
            signupFields = ssoConfig?.formConfig?.signupConfig?.ssoFields
        } catch (e: Exception) {
        }

        if (signupFields != null) {
            if (signupFields.redeemCoins.isStatus) {
                findViewById<LinearLayout>(ViewIds.redeemCoinsLL).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.redeemCoinsTV).text = signupFields.redeemCoins.label
            }
            signupFields.signupButton.backgroundColor
            // btnRegister takes its colors and label from the signup config's signupButton, while
            // btnLogin is styled from the login config in applyLoginFields.
            ssoPresenter?.styleButton(btnRegister, signupFields.signupButton.backgroundColor, signupFields.signupButton.textColor)
            btnRegister?.text = signupFields.signupButton.label
            passwordLayout?.hint = signupFields.password.label
            loginIdLayout?.hint = signupFields.userName.label
            // This only controls visibility; whether the match is enforced comes from
            // confirmPasswordRequired, set from the same flag in applySignupFields.
            if (signupFields.confirmPassword.isStatus) {
                confirmPasswordLayout?.hint = signupFields.confirmPassword.label
                confirmPasswordLayout?.visibility = View.VISIBLE
            } else {
                confirmPasswordLayout?.visibility = View.GONE
            }

            // A name is mandatory only when its field is shown; a hidden field does not update its
            // flag, which onRegisterClick reads.
            if (signupFields.firstName.isStatus) {
                firstNameMandatory = signupFields.firstName.isMandatory
                firstNameLayout?.hint = signupFields.firstName.label
                firstNameLayout?.visibility = View.VISIBLE
            } else {
                firstNameLayout?.visibility = View.GONE
            }

            if (signupFields.lastName.isStatus) {
                lastNameMandatory = signupFields.lastName.isMandatory
                lastNameLayout?.hint = signupFields.lastName.label
                lastNameLayout?.visibility = View.VISIBLE
            } else {
                lastNameLayout?.visibility = View.GONE
            }
        } else {
            confirmPasswordLayout?.visibility = View.VISIBLE
            firstNameLayout?.visibility = View.VISIBLE
            lastNameLayout?.visibility = View.VISIBLE
        }
        repasswordEditText?.setText("")
        repasswordEditText?.error = null
        btnRegister?.visibility = View.VISIBLE
        signinTextView?.visibility = View.VISIBLE
        btnLogin?.visibility = View.GONE
        signupTextView?.visibility = View.GONE
        confirmContainer?.visibility = View.GONE
        // Unchecking on every switch means the terms must be accepted again each time the signup
        // form is shown.
        termsCheckBox?.visibility = View.VISIBLE
        termsTextView?.visibility = View.VISIBLE
        termsCheckBox?.isChecked = false
    }

    /**
     * Builds the terms label as a SpannableString in which the wordForTerm and wordForPrivacy
     * phrases are blue, underlined and open WebViewActivity with their URL in the url extra.
     * Built-in English text and empty URLs are used when the terms config is missing. Only the
     * first occurrence of each phrase is linked, and a phrase not found in the label stays plain.
     */
    private fun setupTermsText() {
        var config: TermsAndConditionsConfig? = null
        try {
            config = ssoConfig?.formConfig?.signupConfig?.ssoFields?.termsAndConditions
        } catch (e: Exception) {
        }

        var label = "I accept the Terms of Use & Privacy Policy"
        var wordForTerm = "Terms of Use"
        var wordForPrivacy = "Privacy Policy"
        var termsUrl = ""
        var policyUrl = ""

        if (config != null) {
            label = config.label
            wordForPrivacy = config.wordForPrivacy
            wordForTerm = config.wordForTerm
            termsUrl = config.termsUrl
            policyUrl = config.policyUrl
        }

        val ss = SpannableString(label)


        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", termsUrl))
            }
        }


        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", policyUrl))
            }
        }


        // With the default label, Terms of Use starts at index 13 and spans 13 to 25, and Privacy
        // Policy spans 28 to 42, the label's full length; end indexes are exclusive.
        val startIndexOfFirstWord = findSubstringIndex(label, wordForTerm)
        val endIndexOfFirstWord = findSubstringIndex(label, wordForTerm) + wordForTerm.length

        val startIndexOfSecondWord = findSubstringIndex(label, wordForPrivacy)
        val endIndexOfSecondWord = findSubstringIndex(label, wordForPrivacy) + wordForPrivacy.length

        // indexOf returns -1 when a phrase is absent, and setSpan throws for a negative start, so
        // each span is added only for a found phrase.
        if (startIndexOfFirstWord >= 0) ss.setSpan(clickableSpan1, startIndexOfFirstWord, endIndexOfFirstWord, 0)
        if (startIndexOfSecondWord >= 0) ss.setSpan(clickableSpan2, startIndexOfSecondWord, endIndexOfSecondWord, 0)

        if (startIndexOfFirstWord >= 0) ss.setSpan(ForegroundColorSpan(Color.BLUE), startIndexOfFirstWord, endIndexOfFirstWord, 0)
        if (startIndexOfSecondWord >= 0) ss.setSpan(ForegroundColorSpan(Color.BLUE), startIndexOfSecondWord, endIndexOfSecondWord, 0)

        if (startIndexOfFirstWord >= 0) ss.setSpan(UnderlineSpan(), startIndexOfFirstWord, endIndexOfFirstWord, 0)
        if (startIndexOfSecondWord >= 0) ss.setSpan(UnderlineSpan(), startIndexOfSecondWord, endIndexOfSecondWord, 0)

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the phrases
        // would be colored but not clickable.
        termsTextView?.movementMethod = LinkMovementMethod.getInstance()
        termsTextView?.setText(ss, TextView.BufferType.SPANNABLE)
        termsTextView?.isSelected = true
    }

    /**
     * Case-sensitive String.indexOf: returns the first match position, -1 when absent, and 0 for
     * an empty substring.
     */
    private fun findSubstringIndex(str: String, substring: String): Int {
        return str.indexOf(substring)
    }


    /**
     * Loads the app-wide logo into the toolbar icon with Picasso when one is configured, installs
     * the toolbar as the action bar with an empty title, and hides the up arrow for a first-time
     * user. The first_time_login preference defaults to true, so a device where it was never saved
     * counts as first time; saveLoginSession sets it to false.
     */
    private fun setupToolbar() {
        val toolbarImageView = findViewById<ImageView>(R.id.toolbar_icon)
        val appWideLogo = AppConfiguration.getInstance(context).appWideLogo
        if (Helper.isNotEmpty(appWideLogo)) {
            Picasso.with(context)
                .load(appWideLogo)
                .placeholder(R.drawable.splash_text)
                .into(toolbarImageView)
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.title = ""
        val isFirstTime = Helper.getBooleanPreference(context, "new_user_pref", "first_time_login", java.lang.Boolean.TRUE)
        if (isFirstTime) {
            actionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Converts one menu entry to a Category, with optString giving empty strings and optBoolean
     * giving false for missing keys, and appends it to the categories field only when is_visible
     * is true; an entry without is_visible is therefore dropped.
     */
    private fun parseCategory(object_: JSONObject, i: Int) {
        val id = object_.optString("id")
        val name = object_.optString("name")
        val icon = object_.optString("icon")
        val type = object_.optString("type")
        val topicArn = object_.optString("topic_arn")
        val isMyFeed = object_.optBoolean("ismyfeed")
        val isVisible = object_.optBoolean("is_visible")
        val subCategories: ArrayList<Category> = parseSubCategories(object_, id)

        var webpagelink = ""
        try {
            webpagelink = object_.optString("webpage_link")
        } catch (e: Exception) {
        }

        val category = Category(id, name, type, icon, subCategories, webpagelink, topicArn)
        category.setMyFeed(isMyFeed)
        if (isVisible) {
            categories?.add(category)
        }
    }

    /**
     * Reads the Google client id straight from the AppConfiguration singleton rather than from
     * ssoConfig, returning an empty string when no SSO or Google config exists, which
     * setupGoogleSignIn treats as Google sign-in being unavailable.
     */
    private fun getGoogleClientId(): String {
        if (AppConfiguration.getInstance().design.ssoLogin != null) {
            if (AppConfiguration.getInstance().design.ssoLogin.googleConfig != null) {
                val googleConfig = AppConfiguration.getInstance().design.ssoLogin.googleConfig
                return googleConfig.googleClientId
            }
        }
        return ""
    }

    /**
     * Recursively turns the sub_category array of one entry into Category objects, keeping only
     * those with is_visible true. The local categories list shadows the activity field, so
     * sub-categories are nested inside their parent and are not added to the top-level list. A
     * missing sub_category array gives an empty list; a child whose own array is missing or empty
     * gets null sub-categories.
     */
    private fun parseSubCategories(object_: JSONObject, idValue: String?): ArrayList<Category> {
        val subCat = object_.optJSONArray("sub_category")
        val categories = ArrayList<Category>()
        val length = subCat?.length() ?: 0
        for (i in 0 until length) {
            // subCat is non-null here because length is 0 whenever subCat is null, so the loop
            // body does not run in that case.
            val `object` = subCat!!.optJSONObject(i)
            val id = `object`.optString("id")
            val name = `object`.optString("name")
            val icon = `object`.optString("icon")
            val type = `object`.optString("type")
            val topicArn = `object`.optString("topic_arn")
            val isMyFeed = `object`.optBoolean("ismyfeed")
            val isVisible = `object`.optBoolean("is_visible")

            var subCategories: ArrayList<Category>? = null
            var webpagelink = ""
            try {
                webpagelink = `object`.optString("webpage_link")
            } catch (e: Exception) {
            }

            val subCat1 = `object`.optJSONArray("sub_category")
            if (subCat1 != null && subCat1.length() > 0) {
                subCategories = parseSubCategories(`object`, id)
            }
            val category = Category(id, name, type, icon, subCategories, webpagelink, topicArn)
            category.setMyFeed(isMyFeed)
            if (isVisible) {
                categories.add(category)
            }
        }
        return categories
    }

    /**
     * Extracts the Google account from the sign-in task and passes email, names, id, id token and
     * photo URL to SsoClient.socialLogin with the provider string Google. getResult throws
     * ApiException when sign-in failed or was cancelled; that is logged and dropped. Nothing is
     * sent when the id token is missing or empty, which depends on requestIdToken having been set
     * in setupGoogleSignIn.
     */
    private fun handleGoogleSignIn(completedTask: Task<GoogleSignInAccount>?) {
        try {
            val account = completedTask?.getResult(ApiException::class.java)
            if (account == null) {
                return
            }
            val displayName = account.displayName ?: ""
            val familyName = account.familyName ?: ""
            val email = account.email
            val photoUrl = account.photoUrl
            val id = account.id
            val idToken = account.idToken
            Log.d(logTag, displayName)
            DebugLog.debug(logTag, familyName)
            DebugLog.debug(logTag, email)
            DebugLog.debug(logTag, photoUrl?.toString())
            DebugLog.debug(logTag, id)
            if (idToken != null && idToken.length > 0) {
                ssoPresenter?.socialLogin(email, displayName, familyName, "", id, idToken, photoUrl.toString(), "Google", ssoSource)
            }
        } catch (e: Exception) {
            Log.d(logTag, e.localizedMessage)
            e.printStackTrace()
        }

    }

    /**
     * Wires the screen in a fixed order: context first, because setupToolbar and later code use
     * it; config and ssoSource; view lookups; then SsoClient, which must exist before
     * showSignupForm calls styleButton; and finally Google sign-in and the terms text.
     */
    private fun initViews() {
        context = this
        val appConfiguration = AppConfiguration.getInstance(this)
        ssoConfig = appConfiguration.design.ssoLogin
        // ssoSource is taken only when SSO is enabled; otherwise requests carry the empty default.
        if(ssoConfig!=null && ssoConfig!!.isSsoEnable) {
            ssoSource = ssoConfig!!.ssoSource
        }
        setupToolbar()

        facebookLoginButton = findViewById<View>(R.id.fbLoginButton) as TextView
        fbLoginLayout = findViewById<View>(R.id.fbLoginLL) as LinearLayout
        fbLoginLayout?.setOnClickListener(this)
        googleLoginButton = findViewById<View>(R.id.googleLoginBT) as TextView
        googleLoginLayout = findViewById<View>(R.id.googleLoginLL) as LinearLayout
        googleLoginLayout?.setOnClickListener(this)
        emailEditText = findViewById<View>(R.id.et_email) as EditText
        passwordEditText = findViewById<View>(R.id.et_password) as EditText
        repasswordEditText = findViewById<View>(R.id.et_repassword) as EditText
        firstNameEditText = findViewById<View>(R.id.firstNameET) as EditText
        lastNameEditText = findViewById<View>(R.id.lastNameET) as EditText
        firstNameLayout = findViewById<TextInputLayout>(R.id.firstNameTIL)
        lastNameLayout = findViewById<TextInputLayout>(R.id.lastNameTIL)
        loginIdLayout = findViewById<TextInputLayout>(R.id.loginIdTIL)
        passwordLayout = findViewById<TextInputLayout>(R.id.passwordTIL)
        confirmPasswordLayout = findViewById<TextInputLayout>(R.id.confirmPasswordTIL)
        forgotPasswordTextView = findViewById<TextView>(R.id.forgotPasswordTV)
        btnLogin = findViewById<View>(R.id.btn_login) as Button
        btnRegister = findViewById<View>(R.id.btn_register) as Button
        signinTextView = findViewById<View>(R.id.signinTV) as TextView
        tagLineTextView = findViewById<View>(R.id.tagLineTV) as TextView
        signupTextView = findViewById<View>(R.id.signupTV) as TextView
        signinContainer = findViewById<View>(R.id.ll_signin_container) as LinearLayout
        confirmContainer = findViewById<View>(R.id.ll_confirm_container) as LinearLayout
        confirmCodeEditText = findViewById<View>(R.id.et_confirmation_code) as EditText
        btnSubmitConfirmCode = findViewById<View>(R.id.btn_submit_confirm_code) as Button
        btnResendConfirmCode = findViewById<View>(R.id.btn_resend_confirm_code) as Button
        termsTextView = findViewById<View>(R.id.tv_terms_conditions) as TextView
        termsCheckBox = findViewById<View>(R.id.termConditionCB) as CheckBox
        // Tapping a field or the checkbox clears its inline error so a corrected input no longer
        // shows the old message.
        termsCheckBox?.setOnClickListener(View.OnClickListener {
            termsCheckBox?.error = null
        })
        val formConfig = ssoConfig?.formConfig
        if (formConfig != null) {
            // The skip link is shown only when skipConfig exists with its status on; with no form
            // config the layout's own visibility is left in place.
            if (formConfig.skipConfig != null && formConfig.skipConfig.isStatus) {
                findViewById<TextView>(ViewIds.skipButton).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.skipButton).setOnClickListener {
                    showSkipDialog()
                }
            } else {
                findViewById<TextView>(ViewIds.skipButton).visibility = View.GONE
            }
        }
        // One dialog instance is reused for each request; callers set the message and show it, and
        // onSuccess or onFailure dismiss it.
        progressDialog = ProgressDialog(context)
        progressDialog?.setCancelable(true)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        emailEditText?.setOnClickListener(View.OnClickListener {
            emailEditText?.error = null
        })
        passwordEditText?.setOnClickListener(View.OnClickListener {
            passwordEditText?.error = null
        })
        repasswordEditText?.setOnClickListener(View.OnClickListener {
            repasswordEditText?.error = null
        })
        firstNameEditText?.setOnClickListener(View.OnClickListener {
            firstNameEditText?.error = null
        })
        lastNameEditText?.setOnClickListener(View.OnClickListener {
            lastNameEditText?.error = null
        })
        confirmCodeEditText.setOnClickListener(View.OnClickListener { confirmCodeEditText.error = null })
        this.ssoPresenter = SsoClient(context, this)
        // An extra screen_open equal to signUp opens the signup form; any other value or no extras
        // opens the login form.
        if (intent != null && intent.extras != null && intent.getStringExtra("screen_open") == "signUp") {
            showSignupForm()
        } else {
            showLoginForm()
        }

        setupGoogleSignIn()
        setupTermsText()
    }
    /**
     * Starts the Facebook login with the email and public_profile read permissions, then creates a
     * fresh callback manager and registers the callback; the result reaches that manager later
     * through onActivityResult, after this method has returned. On success a Graph me request
     * fetches profile fields and its callback calls socialLogin with the Facebook access token, a
     * picture URL built from the user id and the provider string facebook; cancel and error are
     * only logged.
     */
    private fun startFacebookLogin() {
        val loginManager = LoginManager.getInstance()
        loginManager.logInWithReadPermissions(context, Arrays.asList("email", "public_profile"))
        facebookCallbackManager = CallbackManager.Factory.create()


        LoginManager.getInstance()?.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                DebugLog.debug(logTag, "onSuccess()")
                val accessToken = loginResult.accessToken
                val userId = accessToken.userId
                DebugLog.debug(logTag, userId)
                val request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken()
                ) { jsonObject, response ->
                    if (AccessToken.getCurrentAccessToken() != null) {
                        // The Graph callback checks that a current access token still exists
                        // before forwarding the profile to SsoClient.
                        val presenter = ssoPresenter
                        if (presenter != null) {
                            presenter.socialLogin(
                                jsonObject.optString("email"),
                                jsonObject.optString("first_name"),
                                jsonObject.optString("last_name"),
                                "",
                                jsonObject.optString("id"),
                                accessToken.token,
                                "https://graph.facebook.com/" + jsonObject.optString("id") + "/picture?height=500",
                                "facebook",
                                ssoSource
                            )
                        }
                    }
                }

                val parameters = Bundle()
                // Of the requested fields only id, email, first_name and last_name are read in the
                // callback.
                parameters.putString("fields", "id,name,link,email,gender,first_name,last_name")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                DebugLog.debug(logTag, "onCancel()")
            }

            override fun onError(exception: FacebookException) {
                DebugLog.debug(logTag, "onError() " + exception.printStackTrace().toString())
            }
        })


    }

    /**
     * Builds the Google client only when a client id is configured; requestIdToken asks for an ID
     * token for that client id, which handleGoogleSignIn needs before it calls socialLogin.
     */
    private fun setupGoogleSignIn() {
        googleClientId = getGoogleClientId()
        DebugLog.debug(logTag, googleClientId)
        if (!TextUtils.isEmpty(googleClientId)) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build()
            googleSignInClient = GoogleSignIn.getClient(this, gso)
        }
    }

    /**
     * Validates and sends a form login. The id must pass either SsoClient.isValidEmail or
     * isValidPhone, the password must not be empty and a network must be available; each failure
     * sets an inline error or Snackbar and stops. When the checks pass it remembers the id in
     * pendingLoginId, shows the progress dialog and calls formLogin; the reply arrives in
     * onSuccess or onFailure.
     */
    private fun attemptLogin(loginId: String?, password: String?) {
        // The !! here throws NullPointerException if ssoPresenter is not yet created, so this must
        // run after initViews.
        if (!ssoPresenter?.isValidEmail(loginId)!! && !ssoPresenter?.isValidPhone(loginId)!!) {
            loginIdLayout?.error = Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
            loginIdLayout?.requestFocus()
            return
        } else {
            loginIdLayout?.error = null
        }
        // Only an empty string is rejected; a null password compares as not equal to 0 and passes
        // this check.
        if (password?.length == 0) {
            passwordLayout?.error = Html.fromHtml("<font color='red'>Enter password</font>")
            passwordLayout?.requestFocus()
            return
        } else {
            passwordLayout?.error = null
        }

        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            Snackbar.make(
                findViewById(android.R.id.content),
                "No Internet Connection",
                Snackbar.LENGTH_LONG
            ).show()
            return
        }

        // A dialog still showing from an earlier request is dismissed before the message is
        // replaced and it is shown again.
        if(progressDialog!=null && progressDialog!!.isShowing)
            progressDialog?.dismiss()

        pendingLoginId = loginId
        progressDialog?.setMessage("Logging in...")
        progressDialog?.show()
        ssoPresenter?.formLogin(loginId, password, ssoSource)
    }

    /**
     * Loads the category menu for a first-time user. When the reply has status true, each data
     * entry goes through parseCategory and the collected categories are offered in
     * CategoryPreferenceDialog, whose Done opens the home screen with a confirmation toast. A
     * false status, a parsing exception, a network error or no connection all go straight to the
     * home screen.
     */
    private fun fetchCategories() {
        val url = Helper.getMenuUrl(context)
        val appConfig = AppConfiguration.getInstance(context)
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            NetworkManager.getInstance(context).requestJson(url, Response.Listener<JSONObject> { response ->
                try {
                    // optBoolean yields false when status is missing or not boolean, which takes
                    // the home-screen path.
                    if (response?.optBoolean("status") === true) {
                        val data = response.getJSONArray("data")
                        val length = data.length()
                        for (i in 0 until length) {
                            val object_ = data.getJSONObject(i)
                            parseCategory(object_, i)
                        }
                        val toolbarConfig: ToolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig

                        val categoryPreferenceDialog =
                            CategoryPreferenceDialog(context, categories, toolbarConfig)

                        categoryPreferenceDialog.setDoneListener(object :
                            CategoryPreferenceDialog.OnDoneListener {
                            override fun onDone() {
                                Helper.startHomeActivity(this@SsoLoginActivity)
                                Toast.makeText(
                                    context,
                                    "Category Updated Successfully",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                        categoryPreferenceDialog.showCategoryDialog(false)
                    } else {
                        Helper.startHomeActivity(this@SsoLoginActivity)
                    }
                } catch (e: Exception) {
                    Helper.startHomeActivity(this@SsoLoginActivity)
                }
            }, Response.ErrorListener { error ->
                Helper.startHomeActivity(this@SsoLoginActivity)
            }, true)
        } else {
            Helper.startHomeActivity(this)
        }
    }

    /**
     * Dismisses the progress dialog, then routes the reply to a handler by request tag; a tag not
     * listed is ignored once the dialog is closed.
     */
    override fun onSuccess(response: JSONObject?, tag: String?) {
        if(progressDialog!=null && progressDialog!!.isShowing)
            progressDialog?.dismiss()

            when (tag) {
                "do.login.volley.tag" -> handleLoginResponse(response)
                "do.social.login.volley.tag" -> {
                    handleSocialLoginResponse(response)
                }
                "do.register.volley.tag" -> handleRegisterResponse(response)
                "do.confirm.volley.tag" -> handleConfirmResponse(response)
            }
    }

    /**
     * Handles the OTP confirmation reply: status true passes the data object to onConfirmSuccess,
     * status false passes the error object, or null when absent, to showConfirmError, and a null
     * reply shows the generic error. getBoolean requires status to be a boolean once the key
     * exists.
     */
    private fun handleConfirmResponse(response: JSONObject?) {
        if (response != null) {
            DebugLog.error(logTag, "response- " + response!!.toString())

            val status = response!!.has("status") && response!!.getBoolean("status")

            if (status) {
                val data = response!!.optJSONObject("data")
                onConfirmSuccess(data)
            } else {
                showConfirmError(if (response!!.has("error"))
                    response!!.optJSONObject("error")
                else
                    null)
            }
        } else {
            showErrorResponse(null)
        }
    }

    /**
     * Shows a server error, or a generic message when null, both as a Toast and as a Snackbar.
     * Code 1101 replaces the server text with a fixed already-registered message; a missing msg
     * gives an empty string from optString.
     */
    private fun showErrorResponse(error: JSONObject?) {
        if (error != null) {
            DebugLog.error(logTag, "error- " + error!!.toString())

            var msg = error!!.optString("msg")
            val code = error!!.optInt("code")
            if (code == 1101) {
                msg = "User is already registered with us."
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()

            Snackbar.make(
                findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_LONG
            ).show()
        } else {

            val msg = "Some thing went wrong"
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()

            Snackbar.make(
                findViewById(android.R.id.content),
                msg,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Login reply: status true stores the session through saveLoginSession, otherwise
     * showLoginError gets the error object or null; a null reply shows the generic error.
     */
    private fun handleLoginResponse(response: JSONObject?) {
        if (response != null) {
            val status = response!!.has("status") && response!!.getBoolean("status")

            if (status) {
                saveLoginSession(response)
            } else {
                showLoginError(if (response!!.has("error"))
                    response!!.optJSONObject("error")
                else
                    null)
            }
        } else {
            showErrorResponse(null)
        }
    }

    /**
     * Registration reply: status true hands the data object to handleVerificationResponse;
     * otherwise the error object, or null, goes to showErrorResponse.
     */
    private fun handleRegisterResponse(response: JSONObject?) {
        if (response != null) {
            DebugLog.error(
                SsoLoginActivity::class.java.simpleName,
                "response- " + response!!.toString()
            )
            val status = response.has("status") && response.getBoolean("status")

            if (status) {
                val data = response.optJSONObject("data")
                handleVerificationResponse(data)
            } else {
                showErrorResponse(if (response.has("error")) {
                    response.optJSONObject("error")
                } else
                    null)
            }

        } else {
            showErrorResponse(null)
        }
    }

    /**
     * Shows the server message from the registration data as both Toast and Snackbar and switches
     * to the OTP step only when verification is true; with verification false the current form
     * stays on screen.
     */
    private fun handleVerificationResponse(response: JSONObject) {
        val isVerification = response.optBoolean("verification")
        val msg = response.optString("msg")
        DebugLog.error(SsoLoginActivity::class.java.simpleName, "msg- " + msg.toString())
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()

        Snackbar.make(
            findViewById(android.R.id.content),
            msg,
            Snackbar.LENGTH_LONG
        ).show()

        if (isVerification) {
            showOtpVerification()
        }


    }

    /**
     * Stores the session for a social login whose reply has status true; a null or failed reply
     * shows no message.
     */
    private fun handleSocialLoginResponse(response: JSONObject?) {
        if (response != null && response!!.has("status") && response!!.optBoolean("status")) {
            saveLoginSession(response)
        }
    }

    /**
     * Reads userToken, sessionKey and userData from the reply's data object and saves them through
     * UserPreferences.saveSsoLogin. A missing data or userData object, or a false return from
     * saveSsoLogin, ends here with no message. After a save, a first-time user has
     * first_time_login set to false before fetchCategories runs, so the category picker appears
     * once; other users go straight to the home screen.
     */
    private fun saveLoginSession(response: JSONObject) {
        val data = response.optJSONObject("data")
        if (data != null) {
            val userToken = data.optString("userToken")
            val userData = data.optJSONObject("userData")
            val sessionKey = data.optString("sessionKey")
            if (userData != null) {
                // optInt gives 0 when user_id is missing, which is then saved as the string 0.
                val userId = userData.optInt("user_id")
                val email = userData.optString("email")
                val mobileNumber = userData.optString("mobile")
                val firstName = userData.optString("first_name")
                val lastName = userData.optString("last_name")
                userData.optString("username")
                val profileImage = userData.optString("profile_image")
                val preferences = UserPreferences(context)
                val isLoggedIn = preferences.saveSsoLogin(sessionKey, userId.toString(), userToken, firstName, lastName, email, mobileNumber, profileImage)

                DebugLog.debug(logTag, "isLoggedIn: $isLoggedIn")
                if (isLoggedIn) {
                    Toast.makeText(context, "You are successfully logged in", Toast.LENGTH_SHORT).show()
                    val isFirstTime = Helper.getBooleanPreference(context, "new_user_pref", "first_time_login", java.lang.Boolean.TRUE)
                    if (isFirstTime) {
                        Helper.saveBooleanPreference(context, "new_user_pref", "first_time_login", java.lang.Boolean.FALSE)
                        fetchCategories()
                        DebugLog.debug(logTag, "Open My Feed")
                    } else {
                        Helper.startHomeActivity(context)
                    }
                }
            }
        }
    }

    /**
     * Each Volley error, whatever the tag, closes the progress dialog and shows the generic error
     * message.
     */
    override fun onFailure(error: VolleyError?, tag: String?) {
        if(progressDialog!=null && progressDialog!!.isShowing)
            progressDialog?.dismiss()
        showErrorResponse(null)
    }

    /**
     * Results with the Google request code are turned into a sign-in task for handleGoogleSignIn;
     * all others go to the Facebook callback manager, which is null and skipped until a Facebook
     * login has been started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == googleSignInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignIn(task)
        } else {
            // Forward the result to facebook
            facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Two separate chains: the first handles the Facebook row and terms text by identity, the
     * second handles the Google row by id and the sign-in and sign-up texts by identity. Each
     * network-dependent branch returns with a Toast when offline. For Facebook the progress dialog
     * is shown after the login is started; for Google the sign-in activity is launched with
     * googleSignInRequestCode so onActivityResult can recognise the result.
     */
    override fun onClick(v: View?) {
        if (v === fbLoginLayout) {
            if (!ConnectivityUtils.isNetworkAvailable(context)) {
                Toast.makeText(
                    context,
                    "No Internet Connection",
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else {
                startFacebookLogin()
                progressDialog?.setMessage("Connecting with facebook...")
                progressDialog?.show()
            }
        } else if (v === termsTextView) {
            if (!ConnectivityUtils.isNetworkAvailable(context)) {
                Toast.makeText(
                    context,
                    "No Internet Connection",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

        if (v != null && v.id == R.id.googleLoginLL) {
            if (!ConnectivityUtils.isNetworkAvailable(context)) {
                Toast.makeText(
                    context,
                    "No Internet Connection",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (googleSignInClient != null) {
                val signInIntent = googleSignInClient?.signInIntent
                startActivityForResult(signInIntent, googleSignInRequestCode)
            } else {
                Toast.makeText(
                    context,
                    "Google client id not found",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (v === signinTextView) {
            showLoginForm()
        } else if (v === signupTextView) {
            showSignupForm()
        }
    }

    /**
     * Joins the four one-digit boxes into the OTP, for example 4, 0, 7 and 2 give 4072, and
     * rejects it with a Toast if any box is empty. The code is sent with pendingLoginId to
     * SsoClient.confirmOtp only when that id is non-empty; the reply comes back through onSuccess
     * or onFailure.
     */
    fun onConfirmCodeSubmit(view: View?) {
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            Snackbar.make(
                findViewById(android.R.id.content),
                "No Internet Connection",
                Snackbar.LENGTH_LONG
            ).show()
        }

        if (findViewById<TextInputEditText>(ViewIds.otpPosOneET).text.toString().length == 0 ||
            findViewById<TextInputEditText>(ViewIds.otpPosTwoET).text.toString().length == 0 ||
            findViewById<TextInputEditText>(ViewIds.otpPosThreeET).text.toString().length == 0 ||
            findViewById<TextInputEditText>(ViewIds.otpPosFourET).text.toString().length == 0
        ) {
            Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
            return
        }

        val otp =
            findViewById<TextInputEditText>(ViewIds.otpPosOneET).text.toString() +
                    findViewById<TextInputEditText>(ViewIds.otpPosTwoET).text.toString() +
                    findViewById<TextInputEditText>(ViewIds.otpPosThreeET).text.toString() +
                    findViewById<TextInputEditText>(ViewIds.otpPosFourET).text.toString()



        if (Helper.isNotEmpty(pendingLoginId)) {
            progressDialog?.setMessage("Confirming account...")
            progressDialog?.show()
            ssoPresenter?.confirmOtp(otp, pendingLoginId)
        }
    }

    /**
     * setContentView must come before initViews so its findViewById calls find the views, and
     * applyVerificationConfig must follow initViews because it needs ssoConfig, ssoPresenter and
     * confirmCodeEditText.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)
        initViews()
        applyVerificationConfig()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_sso_login, menu)
        return true
    }

    /**
     * Cancelling the countdown stops onTick and onFinish from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        if (otpTimer != null) {
            otpTimer?.cancel()
        }
        super.onDestroy()
    }

    /**
     * The trim lambda removes each character up to and including the space, so leading and
     * trailing spaces, tabs and line breaks are dropped before validation.
     */
    fun onLoginClick(v: View?) {
        val loginId = emailEditText?.text.toString().trim { it <= ' ' }
        val password = passwordEditText?.text.toString().trim { it <= ' ' }
        attemptLogin(loginId, password)
    }

    /**
     * The toolbar up arrow, enabled for returning users in setupToolbar, behaves like the back
     * button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Validates the signup form in order and stops at the first failure with an inline error or
     * Snackbar: mandatory first and last names, the login id against the email/mobile flags, the
     * password pattern, the confirm password when required, network, then the terms checkbox. When
     * all pass it stores the id and password for the later OTP confirmation and automatic login,
     * shows the progress dialog and calls SsoClient.register.
     */
    fun onRegisterClick(v: View?) {
        val loginId = emailEditText?.text.toString().trim { it <= ' ' }
        val password = passwordEditText?.text.toString().trim { it <= ' ' }
        val repassword = repasswordEditText?.text.toString().trim { it <= ' ' }
        val firstName = firstNameEditText?.text.toString().trim { it <= ' ' }
        val lastName = lastNameEditText?.text.toString().trim { it <= ' ' }
        if (firstNameMandatory && firstName.length == 0) {
            firstNameLayout?.error = Html.fromHtml("<font color='red'>Enter first Name</font>")
            firstNameLayout?.requestFocus()
            return
        } else {
            firstNameLayout?.error = null
        }

        if (lastNameMandatory && lastName.length == 0) {
            lastNameLayout?.error = Html.fromHtml("<font color='red'>Enter Last Name</font>")
            lastNameLayout?.requestFocus()
            return
        } else {
            lastNameLayout?.error = null
        }

        // With both flags the id may be either an email or a phone; with one flag only that kind
        // is accepted; with neither flag no id check is made.
        if (validateEmail && validateMobile) {
            if (!ssoPresenter?.isValidEmail(loginId)!! && !ssoPresenter?.isValidPhone(loginId)!!) {
                loginIdLayout?.error = Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                loginIdLayout?.requestFocus()
                return
            }
        } else if (validateEmail && !ssoPresenter?.isValidEmail(loginId)!!) {
            loginIdLayout?.error = Html.fromHtml("<font color='red'>Invalid email </font>")
            loginIdLayout?.requestFocus()
            return
        } else if (validateMobile && !ssoPresenter?.isValidPhone(loginId)!!) {
            loginIdLayout?.error = Html.fromHtml("<font color='red'>Invalid mobile </font>")
            loginIdLayout?.requestFocus()
            return
        }

        loginIdLayout?.error = null

        // Default rule: 8 to 16 non-whitespace characters with at least one digit, one lowercase
        // letter, one uppercase letter and one of the listed symbols. For example Abcdef1@
        // matches, while abcdef1@ fails for lack of an uppercase letter.
        val pattern: String =
            "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$*%^&\\-+=()])(?=\\S+\$).{8,16}\$"

        val passwordField = ssoConfig?.formConfig?.signupConfig?.ssoFields?.password
        // A non-empty regex from the signup password config replaces the default and must be valid
        // for Pattern.compile, which otherwise throws PatternSyntaxException.
        val PASSWORD_PATTERN: String = if (passwordField?.regex != null && passwordField.regex.length != 0) {
            val regex = passwordField.regex
            DebugLog.debug(logTag, regex)
            regex
        } else {
            pattern
        }

        // The config's error message is paired with its regex; the built-in message describes the
        // default pattern.
        var msg: String = if (passwordField?.errorMessage != null && passwordField.errorMessage.length != 0) {
            val errorMessage = passwordField.errorMessage
            DebugLog.debug(logTag, errorMessage)
            errorMessage
        } else {
            "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters."
        }

        // matches() requires the whole password to fit the pattern; MULTILINE only changes how ^
        // and $ treat line breaks inside it.
        val pwdPattern: Pattern = Pattern.compile(PASSWORD_PATTERN, Pattern.MULTILINE)
        val matcher: Matcher = pwdPattern.matcher(password)
        DebugLog.debug(logTag, matcher.matches().toString())
        if (!matcher.matches()) {
            val error = msg
            passwordLayout?.error = Html.fromHtml("<font color='red'>$error</font>")
            passwordLayout?.requestFocus()
            return
        } else {
            passwordLayout?.error = null
        }

        if (confirmPasswordRequired) {
            // An empty confirmation or any difference blocks registration; the message says
            // Passwords must match whenever the two strings differ.
            if (repassword.length == 0 || repassword != password) {
                val error = if (repassword != password) "Passwords must match" else "Confirm password"
                confirmPasswordLayout?.error = Html.fromHtml("<font color='red'>$error</font>")
                confirmPasswordLayout?.requestFocus()
                return
            }
        }
        confirmPasswordLayout?.error = null

        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show()

            return
        }

        // termsCheckBox must exist, or the !! throws NullPointerException. An unchecked box gets
        // an error marker and a Snackbar, and the request is not sent.
        if (!termsCheckBox?.isChecked!!) {
            termsCheckBox?.error = Html.fromHtml("<font color='red'>$</font>")
            termsCheckBox?.requestFocus()
            Snackbar.make(findViewById(android.R.id.content), "Please accept the terms and conditions.", Snackbar.LENGTH_LONG).show()
        } else {
            if(progressDialog!=null && progressDialog!!.isShowing)
                progressDialog?.dismiss()
            pendingLoginId = loginId
            savedPassword = password
            // v must not be null. A tap on btn_register shows the Logging in message; any other
            // view cancels a running OTP countdown first and shows Sending OTP, reusing the same
            // register call.
            if (v!!.id == R.id.btn_register) {
                progressDialog?.setMessage("Logging in...")
            } else {
                if (otpTimer != null) {
                    otpTimer?.cancel()
                }
                progressDialog?.setMessage("Sending OTP")
            }
            progressDialog?.show()
            // A successful reply handled by handleRegisterResponse with verification true leads to
            // the OTP step.
            ssoPresenter?.register(loginId, password, firstName, lastName, ssoSource)
        }
    }

    /**
     * Shows an OTP confirmation error. The defaults apply only for a null error object; with an
     * object, a missing code gives 0 and a missing msg an empty string. Code 1507 is shown inline
     * on confirmCodeEditText; any other code goes to a Snackbar.
     */
    fun showConfirmError(e: JSONObject?) {
        var msg: String? = "Error in confirming account"
        var code = 1202
        if (e != null) {
            try {
                code = e.optInt("code")
                msg = e.optString("msg")
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

        }
        if (code == 1507) {
            confirmCodeEditText.error = Html.fromHtml("<font color='red'>$msg</font>")
            confirmCodeEditText.requestFocus()
        } else {
            Snackbar.make(findViewById(android.R.id.content), msg!!, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * When the confirmation data has verification true, logs in again with pendingLoginId and
     * savedPassword through attemptLogin, so a successful confirmation ends in the normal login
     * path; otherwise only the message is logged.
     */
    fun onConfirmSuccess(data: JSONObject) {
        val isVerification = data.optBoolean("verification")
        val msg = data.optString("msg")
        DebugLog.error(SsoLoginActivity::class.java.simpleName, "msg- " + msg.toString())

        if (isVerification) {
            attemptLogin(pendingLoginId, savedPassword)
        }
    }

    /**
     * Checks the network first, then opens SsoForgotPasswordActivity rather than a dialog.
     */
    fun showForgotPwdDialog(view: View?) {
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(Intent(this, SsoForgotPasswordActivity::class.java))
    }

    /**
     * Shows a login error: code 1507 is placed inline on the email field, anything else in a
     * Snackbar; a missing code reads as 0 and a missing msg as an empty string.
     */
    fun showLoginError(error: JSONObject?) {
        var msg = "Error in Logging"
        var code = 1202
        if (error != null) {
            try {
                code = error.optInt("code")
                msg = error.optString("msg")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        if (code == 1507) {
            emailEditText?.error = Html.fromHtml("<font color='red'>$msg</font>")
            emailEditText?.requestFocus()
        } else {
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show()
        }
    }

    fun updatePassword(view: View) {
        if (findViewById<TextInputEditText>(ViewIds.otpPosOneET).text.toString().length == 0 ||
            findViewById<TextInputEditText>(ViewIds.otpPosTwoET).text.toString().length == 0 ||
            findViewById<TextInputEditText>(ViewIds.otpPosThreeET).text.toString().length == 0 ||
            findViewById<TextInputEditText>(ViewIds.otpPosFourET).text.toString().length == 0
        ) {
            Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
            return
        }
    }

    fun onResendCode(view: View?) {
    }

    /**
     * Asks whether to skip sign-in, with title and message from skipConfig when present; the
     * positive SIGN UP button switches to the signup form.
     */
    private fun showSkipDialog() {
        var dialogTitle = "Skip Signup/SignIn"
        var dialogMessage = "Are You Sure?"
        if (ssoConfig?.formConfig?.skipConfig != null) {
            dialogTitle = ssoConfig?.formConfig?.skipConfig!!.dialogTitle
            dialogMessage = ssoConfig?.formConfig?.skipConfig!!.dialogMessage
        }
        val builder = AlertDialog.Builder(this)

        builder.setPositiveButton("SIGN UP") { dialog, which ->
            showSignupForm()
            dialog.dismiss()
        }

        builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which -> builder.setMessage(dialogMessage).setTitle(dialogTitle) })

        builder.setMessage(dialogMessage).setTitle(dialogTitle)

        val dialog = builder.create()
        if(dialog!=null) {
            // Button colors are set in the show listener because AlertDialog.getButton returns
            // null until the dialog has been shown.
            dialog.setOnShowListener { arg0 ->

                val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                button.setTextColor(resources.getColor(R.color.skip_dialog_button_color))

                val button1 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                button1.setTextColor(resources.getColor(R.color.skip_dialog_button_color))
            }
        }
        // Context.getDrawable(int) exists only from API 21, hence the LOLLIPOP check; older
        // devices keep the default dialog background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if(dialog!=null) {
                dialog.window?.setBackgroundDrawable(context.getDrawable(R.drawable.dialog_bg))
            }
        }

        dialog?.show()
    }

    // Counts down until the OTP may be requested again
    private class OtpCountDownTimer(
        private val verificationFields: SsoFields?,
        millisInFuture: Long,
        countDownInterval: Long,
        private val activity: SsoLoginActivity
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Shows the didNotReceiveOtp label followed by whole seconds left; integer division
         * truncates, so 45600 ms remaining displays 45.
         */
        override fun onTick(millisUntilFinished: Long) {
            activity.findViewById<TextView>(ViewIds.timerTV)?.text =
                verificationFields?.didNotReceiveOtp?.label + " " + millisUntilFinished / 1000
        }

        /**
         * Hides the timer text once the countdown given by showOtpVerification has fully elapsed.
         */
        override fun onFinish() {
            activity.findViewById<TextView>(ViewIds.timerTV)?.visibility = View.GONE
        }
    }

    // Moves focus between the single-digit OTP boxes while typing or deleting
    inner class OtpTextWatcher(private val watchedView: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Moves focus one box forward when a box holds one character and one box back when it
         * becomes empty. The first box never moves back and the fourth never moves forward, so
         * typing 1, 2, 3, 4 fills boxes one to four, and emptying box three returns focus to box
         * two.
         */
        override fun afterTextChanged(editable: Editable?) {
            val text = editable.toString()
            when (watchedView.id) {
                R.id.otpPosOneET -> if (text.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosTwoET).requestFocus()
                R.id.otpPosTwoET -> if (text.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosThreeET).requestFocus() else if (text.length == 0) findViewById<TextInputEditText>(ViewIds.otpPosOneET).requestFocus()
                R.id.otpPosThreeET -> if (text.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosFourET).requestFocus() else if (text.length == 0) findViewById<TextInputEditText>(ViewIds.otpPosTwoET).requestFocus()
                R.id.otpPosFourET -> if (text.length == 0) findViewById<TextInputEditText>(ViewIds.otpPosThreeET).requestFocus()
            }
        }
    }
}
