/*
 * Stand-in for: com.facebook.login.widget.LoginButton (com.facebook.android:facebook-login): a
 * plain button whose click starts the login (see LoginManager) with its read permissions.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = Collections.emptyList();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click starts a login; the SDK's button, when a user is already logged in,
                // offers to log out instead.
                LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
