/*
 * Plain data record for one choice in the language picker: the display name, the locale code
 * passed to applyLocale, the key saved on selection, and the text for the confirm button.
 */
package com.ralvotor.whitelabel.FeedActivities;

public class LanguageItem {
   int id;
    String name;
    String locale;
    String languageKey;
    /**
     * When this is null or empty, the picker labels its button "Continue" instead.
     */
    String buttonText;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
    public  void setLanguageKey(String languageKey)
    {this.languageKey=languageKey;
    }

}
