package com.ralvotor.whitelabel.commonActivites;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The user's push settings (opened from the notification hub): pushes at all, their sound and
 * vibration, and pushes at night. Each switch writes its key of the "notification_enable_database"
 * preferences, which the messaging service and the breaking-news strip read; all default to on.
 */
public class NotificationControlActivity extends BaseActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_control);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notification_settings);

        // The messaging service and the breaking-news strip read this same file.
        prefs = getSharedPreferences("notification_enable_database", MODE_PRIVATE);
        bindSwitch(R.id.pushSwitch, NameConstant.IS_PUSH_NOTIFICATION_ENABLED_KEY);
        bindSwitch(R.id.soundSwitch, NameConstant.IS_PUSH_NOTIFICATION_SOUND_ENABLE_KEY);
        bindSwitch(R.id.vibrationSwitch, NameConstant.IS_PUSH_NOTIFICATION_VIBRATION_ENABLE_KEY);
        bindSwitch(R.id.nightSwitch, NameConstant.IS_PUSH_NOTIFICATION_Notifications_At_Night);
    }

    private void bindSwitch(int switchId, final String key) {
        Switch toggle = findViewById(switchId);
        // A key never written shows as on.
        toggle.setChecked(prefs.getBoolean(key, true));
        // The listener is set after setChecked, so showing the stored value writes nothing back.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch writes only its own key, saved in the background by apply.
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
