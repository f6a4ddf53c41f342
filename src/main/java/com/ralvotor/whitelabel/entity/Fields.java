/*
 * Holds the display and validation settings of one form field, copied from a JSON object in the
 * constructor and exposed through getters and setters. Integer flags in the JSON become booleans
 * by comparison with 1, and absent keys fall back to org.json's defaults. A null object leaves
 * every field at Java's defaults: false, 0 and null.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

public class  Fields {

    /**
     * Whether the field is switched on, taken from "s".
     */
    private boolean status;
    private String label;
    private boolean mandatory;
    private String icon;
    private String backgroundColor;
    private String textColor;
    private String regex;
    /**
     * Minimum character count, which is 6 unless the JSON supplies "min_ch".
     */
    private int minCharacterPwd;
    private String errorMessage;
    /**
     * Taken from "length" and 0 when that key is absent.
     */
    private int length;
    private boolean val_e;
    private boolean val_m;
    private boolean val_u;


    public Fields(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Any value other than 1, including a missing key read as 0, gives false, so {"s":2}
            // leaves status false.
            setStatus(jsonObject.optInt("s") == 1);
            setLabel(jsonObject.optString("label"));
            setMandatory(jsonObject.optInt("m") == 1);
            setVal_e(jsonObject.optInt("val_e") == 1);
            setVal_m(jsonObject.optInt("val_m") == 1);
            setVal_u(jsonObject.optInt("val_u") == 1);
            // optString gives an empty string for missing keys, so after a non-null object these
            // strings differ from the null they hold when the constructor gets no object.
            setIcon(jsonObject.optString("icon"));
            setBackgroundColor(jsonObject.optString("b_color"));
            setTextColor(jsonObject.optString("t_color"));
            // Unlike the other integers, which default to 0, a missing "min_ch" falls back to 6.
            setMinCharacterPwd(jsonObject.optInt("min_ch", 6));
            setRegex(jsonObject.optString("regex"));
            setErrorMessage(jsonObject.optString("err_msg"));
            setLength(jsonObject.optInt("length"));
        }
    }


    /**
     * Reports the val_u flag, which is true only when "val_u" was 1 in the JSON.
     */
    public boolean shouldValidateUserName() {
        return val_u;
    }

    public void setVal_u(boolean val_u) {
        this.val_u = val_u;
    }

    /**
     * Follows the same rule for "val_e", and each flag's setter sits right after its query method.
     */
    public boolean shouldValidateEmail() {
        return val_e;
    }

    public void setVal_e(boolean val_e) {
        this.val_e = val_e;
    }

    public boolean shouldValidateMobile() {
        return val_m;
    }

    public void setVal_m(boolean val_m) {
        this.val_m = val_m;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getLength() {
        return length;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getMinCharacterPwd() {
        return minCharacterPwd;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setMinCharacterPwd(int minCharacterPwd) {
        this.minCharacterPwd = minCharacterPwd;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
