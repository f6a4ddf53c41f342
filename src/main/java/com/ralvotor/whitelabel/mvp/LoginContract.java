package com.ralvotor.whitelabel.mvp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A prompt that tells the user why the app needs a permission before Android asks for it. "Allow"
 * hands over to the callback, which makes the request; "Not now" only closes the prompt.
 */
public class LoginContract {

    /**
     * Screens that show the prompt; each overrides the calls it needs.
     */
    public interface LoginCallback {
        /** The user agreed: request the permission now. */
        default void onPermissionRequired() {
        }

        /** The permission is already held, so there was nothing to ask. */
        default void onPermissionGranted() {
        }

        /** The signed-in user changed. */
        default void onLoginStateChanged() {
        }
    }

    private final Context context;
    private final String title;
    private final String message;
    private LoginCallback callback;
    private AlertDialog dialog;

    public LoginContract(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the prompt. show calls this only when no prompt exists yet, so a screen can build it
     * early or leave it to the first show. Calling it again replaces the kept dialog.
     */
    public void init() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The callback is read when the button is tapped. A screen detached after
                        // the prompt opened is therefore not called.
                        if (callback != null) {
                            callback.onPermissionRequired();
                        }
                    }
                })
                .setNegativeButton("Not now", null)
                .create();
    }

    public void show() {
        if (dialog == null) {
            init();
        }
        dialog.show();
    }

    /**
     * True while a screen is still attached to the prompt.
     */
    public boolean isAttached() {
        return callback != null;
    }

    /**
     * Drops the screen and closes the prompt, so a screen that is going away is not called back.
     */
    public void detach() {
        callback = null;
        // The dialog is kept after dismissing, so a later show reuses the same prompt.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
