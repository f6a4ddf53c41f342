package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The input fields and buttons of one SSO form. Every field is built, from null when its key is
 * missing (see Fields); only termsAndConditions stays null without its "terms" object.
 */
public class SsoFields {

    public Fields userName;
    public Fields password;
    public Fields confirmPassword;
    public Fields firstName;
    public Fields lastName;
    public Fields briefDescription;
    public Fields redeemCoins;
    public Fields signupButton;
    public Fields otp;
    public Fields resendOtp;
    public Fields didNotReceiveOtp;
    public TermsAndConditionsConfig termsAndConditions;
    private boolean changeId;

    /**
     * jsonObject must not be null. Each Fields gets null for a missing key, so every Fields member
     * can be read without a null check.
     */
    public SsoFields(JSONObject jsonObject) {
        userName = new Fields(jsonObject.optJSONObject("user_name"));
        password = new Fields(jsonObject.optJSONObject("password"));
        confirmPassword = new Fields(jsonObject.optJSONObject("confirm_password"));
        firstName = new Fields(jsonObject.optJSONObject("first_name"));
        lastName = new Fields(jsonObject.optJSONObject("last_name"));
        briefDescription = new Fields(jsonObject.optJSONObject("brief_desc"));
        redeemCoins = new Fields(jsonObject.optJSONObject("redeem_coins"));
        signupButton = new Fields(jsonObject.optJSONObject("button"));
        otp = new Fields(jsonObject.optJSONObject("otp"));
        resendOtp = new Fields(jsonObject.optJSONObject("resend_otp"));
        didNotReceiveOtp = new Fields(jsonObject.optJSONObject("no_otp"));
        JSONObject terms = jsonObject.optJSONObject("terms");
        // Callers must check termsAndConditions for null before using it.
        if (terms != null) termsAndConditions = new TermsAndConditionsConfig(terms);
        // Only the value 1 offers "change email / mobile number" on the OTP screen.
        changeId = jsonObject.optInt("change_id") == 1;
    }

    public boolean isChangeId() {
        return changeId;
    }
}
