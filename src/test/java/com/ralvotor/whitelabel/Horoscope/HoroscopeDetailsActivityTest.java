/*
 * Checks the horoscope screen: with no saved sign it opens on Aries and lists 12 signs. A tap on a
 * sign swaps the name and the prediction, sets RESULT_OK, and stores the chosen sign as JSON in a
 * preference file named after the activity class. A second instance built in the same test reads
 * that preference and opens on Gemini, so the order matters: the first instance must store the
 * choice before the second is built.
 */
package com.ralvotor.whitelabel.Horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.publisher.PublisherApiServer;

/**
 * Today's horoscope as the home screen opens it: a sign chosen is shown, kept, and opens first
 * the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeDetailsActivityTest {
    private PublisherApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void chosenSignIsShownKeptAndOpensFirstNextTime() {
        HoroscopeDetailsActivity activity = Robolectric.buildActivity(HoroscopeDetailsActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.signNameTV);
        // The sign data loads asynchronously, so the test waits for the name text rather than
        // reading it at once.
        TestSupport.waitFor(() -> "Aries".contentEquals(name.getText()));
        RecyclerView signs = activity.findViewById(R.id.signsRV);
        assertEquals(12, signs.getAdapter().getItemCount());

        // Child 2 is the third sign in the list, Gemini.
        signs.getChildAt(2).performClick();
        assertEquals("Gemini", name.getText().toString());
        assertEquals("A conversation opens a new door at work.", ((TextView) activity.findViewById(R.id.predictionTV)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only a quoted lowercase "gemini" somewhere in the stored JSON is required, not an exact
        // document.
        assertTrue(Helper.getStringPreference(context, HoroscopeDetailsActivity.class.getName(), "horoscope_selected_object").contains("\"gemini\""));

        HoroscopeDetailsActivity again = Robolectric.buildActivity(HoroscopeDetailsActivity.class).setup().get();
        TextView againName = again.findViewById(R.id.signNameTV);
        // The second instance loads again on its own, so the test waits for any name before
        // checking which one it is.
        TestSupport.waitFor(() -> againName.getText().length() > 0);
        assertEquals("Gemini", againName.getText().toString());
    }
}
