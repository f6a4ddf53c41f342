/*
 * Shows a dialog listing every activity that can handle the share intent, labelled in the order
 * the package manager returns them. The chosen app's explicit component is then started.
 * setShareIntent must be called before show. A per-package intent added with addPackageIntent
 * replaces the share intent for that package. The intent sent is always a copy, so the stored
 * intents are not changed and show can be called again. When no app handles the intent, a toast
 * appears instead of the dialog.
 */
package com.ralvotor.whitelabel.CustomShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.ralvotor.whitelabel.dainikprabhat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's own share sheet: lists the apps that take the share intent and starts the one the
 * user picks. An app given its own intent (addPackageIntent) gets that intent instead, for
 * example the text-only share for an app that does not take images.
 */
public class CustomShareChooser {

    private final Activity activity;
    private Intent shareIntent;
    private final HashMap<String, Intent> packageIntents = new HashMap<>();

    public CustomShareChooser(Activity activity) {
        this.activity = activity;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    public void addPackageIntent(Intent intent, String packageName) {
        // Keyed by package name, so a second intent for the same package replaces the first.
        packageIntents.put(packageName, intent);
    }

    public void show() {
        PackageManager pm = activity.getPackageManager();
        // Flag 0 lists every matching activity, not only default-category ones. The list is copied
        // so the click handler can index it safely later.
        final List<ResolveInfo> apps = new ArrayList<>(pm.queryIntentActivities(shareIntent, 0));
        if (apps.isEmpty()) {
            Toast.makeText(activity, R.string.no_app_to_share, Toast.LENGTH_SHORT).show();
            return;
        }
        // The labels follow the same order as apps, so the clicked index picks the matching
        // ResolveInfo.
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).loadLabel(pm);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share_via)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResolveInfo app = apps.get(which);
                        String packageName = app.activityInfo.packageName;
                        // Each pick gets a copy, so setComponent on it leaves the stored intents
                        // unchanged for later picks.
                        Intent intent = packageIntents.containsKey(packageName)
                                ? new Intent(packageIntents.get(packageName)) : new Intent(shareIntent);
                        // An explicit component sends the intent straight to the chosen activity
                        // without a system chooser.
                        intent.setComponent(new ComponentName(packageName, app.activityInfo.name));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
