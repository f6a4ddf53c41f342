package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The sign-up consent line: its label, the two words in it that become links, and their URLs.
 * Missing keys give "".
 */
public class TermsAndConditionsConfig {

    private String label;
    private String wordForTerm;
    private String wordForPrivacy;
    private String termsUrl;
    private String policyUrl;

    /**
     * jsonObject must not be null. SsoFields builds this only when "terms" is present.
     */
    public TermsAndConditionsConfig(JSONObject jsonObject) {
        label = jsonObject.optString("label");
        wordForTerm = jsonObject.optString("term_word");
        wordForPrivacy = jsonObject.optString("privacy_word");
        termsUrl = jsonObject.optString("terms_url");
        policyUrl = jsonObject.optString("policy_url");
    }

    public String getLabel() {
        return label;
    }

    public String getWordForTerm() {
        return wordForTerm;
    }

    public String getWordForPrivacy() {
        return wordForPrivacy;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }
}
