/*
 * Splits the form-signup object into six optional steps, under "login", "signup", "verify",
 * "forgot_password", "forgot_password_otp" and "skip". Each step reads its own short keys ("t",
 * "msg", "tag", "s"). The five form steps hand their "fields" to one shared helper, so each of
 * them builds its SsoFields the same way.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The e-mail / mobile forms of the SSO screen (sso.acnts.form_signup), one object per step. A null
 * object, or a missing step, leaves that step null.
 */
public class FormLoginConfig {

    public LoginConfig loginConfig;
    public SignupConfig signupConfig;
    public SignupVerificationConfig signupVerificationConfig;
    public ForgotPasswordConfig forgotPasswordConfig;
    public ForgotPasswordOtpConfig forgotPasswordOtpConfig;
    public SkipConfig skipConfig;

    public FormLoginConfig(JSONObject jsonObject) {
        if (jsonObject == null) return;
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // such as "login": "x". In either case that step stays null.
        JSONObject object = jsonObject.optJSONObject("login");
        if (object != null) loginConfig = new LoginConfig(object);
        object = jsonObject.optJSONObject("signup");
        if (object != null) signupConfig = new SignupConfig(object);
        object = jsonObject.optJSONObject("verify");
        if (object != null) signupVerificationConfig = new SignupVerificationConfig(object);
        object = jsonObject.optJSONObject("forgot_password");
        if (object != null) forgotPasswordConfig = new ForgotPasswordConfig(object);
        object = jsonObject.optJSONObject("forgot_password_otp");
        if (object != null) forgotPasswordOtpConfig = new ForgotPasswordOtpConfig(object);
        object = jsonObject.optJSONObject("skip");
        if (object != null) skipConfig = new SkipConfig(object);
    }

    /**
     * Each step's "fields" object; a step without it gets fields built from an empty object.
     */
    private static SsoFields fields(JSONObject object) {
        JSONObject fields = object.optJSONObject("fields");
        // An empty object is passed instead of null, so every form step gets an SsoFields even
        // when "fields" is absent.
        return new SsoFields(fields != null ? fields : new JSONObject());
    }

    /**
     * The title comes from "t". Constructors here are package-private, so code outside this
     * package can read these steps but not build them.
     */
    public static class LoginConfig {
        public String title, tag;
        public SsoFields loginFields;

        LoginConfig(JSONObject object) {
            title = object.optString("t");
            tag = object.optString("tag");
            loginFields = fields(object);
        }
    }

    public static class SignupConfig {
        public String tag;
        public SsoFields ssoFields;

        SignupConfig(JSONObject object) {
            tag = object.optString("tag");
            ssoFields = fields(object);
        }
    }

    /**
     * "t" and "msg" are read as the title and message shown on the verification step.
     */
    public static class SignupVerificationConfig {
        public String title, message;
        public SsoFields signupVerificationFields;

        SignupVerificationConfig(JSONObject object) {
            title = object.optString("t");
            message = object.optString("msg");
            signupVerificationFields = fields(object);
        }
    }

    /**
     * This step reads nothing but its fields.
     */
    public static class ForgotPasswordConfig {
        public SsoFields forgotPasswordFields;

        ForgotPasswordConfig(JSONObject object) {
            forgotPasswordFields = fields(object);
        }
    }

    public static class ForgotPasswordOtpConfig {
        public String title, message;
        public SsoFields forgotPasswordOtpFields;

        ForgotPasswordOtpConfig(JSONObject object) {
            title = object.optString("t");
            message = object.optString("msg");
            forgotPasswordOtpFields = fields(object);
        }
    }

    /**
     * The "Skip" button and the question its dialog asks.
     */
    public static class SkipConfig {
        /**
         * True only when "s" is the number 1. A missing key or any other number leaves the skip
         * button off.
         */
        private boolean status;
        public String dialogTitle, dialogMessage;

        SkipConfig(JSONObject object) {
            status = object.optInt("s") == 1;
            dialogTitle = object.optString("t");
            dialogMessage = object.optString("msg");
        }

        public boolean isStatus() {
            return status;
        }
    }
}
