/*
 * Checks that GoToTitleActivity, the landing a title push opens, passes its title_id on to
 * TitleDescriptionActivity and then finishes.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoToTitleActivityTest {

    @Test
    public void aTitlePushOpensThatTitlesScreenAndStepsAside() {
        // As the push's notification tap starts it (MyFirebaseMessagingService.openTitleDetail).
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GoToTitleActivity.class).putExtra("title_id", "101");
        // Only create() is run: both the forwarding and the finishing happen while the activity is
        // created, before it is started or shown.
        GoToTitleActivity landing = Robolectric.buildActivity(GoToTitleActivity.class, push).create().get();
        Intent title = shadowOf(landing).getNextStartedActivity();
        assertEquals(TitleDescriptionActivity.class.getName(), title.getComponent().getClassName());
        assertEquals("101", title.getStringExtra("title_id"));
        assertTrue(landing.isFinishing());
    }
}
