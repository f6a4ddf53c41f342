package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;

import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * What the e-paper screens share: a title or one of its issues, with the link to get the app.
 */
public class ShareHelper {

    public static String getShareText(String title, String titleId, Activity activity) {
        return "Read " + title + " e-paper on the " + AppConfiguration.getInstance(activity).appName + " app: "
                + AppConfiguration.getInstance(activity).appUrl;
    }

    public static String getShareSubject(String title, String titleId, Activity activity) {
        return "Read " + title + " e-paper";
    }

    public static String getShareText(String title, TitleEntity volume, Activity activity) {
        return "Read " + volume.getName() + " (" + title + ") on the " + AppConfiguration.getInstance(activity).appName
                + " app: " + AppConfiguration.getInstance(activity).appUrl;
    }

    /** The cover, shared along with the text. */
    public static String getShareImage(String title, TitleEntity volume, Activity activity) {
        return volume.getImageUrl();
    }
}
