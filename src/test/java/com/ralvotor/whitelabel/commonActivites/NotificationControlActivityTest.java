/*
 * Opens the notification settings after loading config and checks that the night switch starts on
 * and that tapping it writes false under the night key in notification_enable_database, while the
 * general push flag stays true.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Switch;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationControlActivityTest {

    @Test
    public void switchesStartOnAndWriteWhatTheMessagingServiceReads() throws Exception {
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        NotificationControlActivity activity = Robolectric.buildActivity(NotificationControlActivity.class).setup().get();
        Switch night = activity.findViewById(R.id.nightSwitch);
        assertTrue(night.isChecked());

        // performClick toggles the switch and fires its listener, which is what writes the
        // preference.
        night.performClick();

        SharedPreferences prefs = activity.getSharedPreferences("notification_enable_database", 0);
        // The default of true makes this assert fail if nothing was written; the next assert
        // passes whether its key is true or absent.
        assertFalse(prefs.getBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", true));
        assertTrue(prefs.getBoolean("IsPushNotificationEnabled", true));
    }
}
