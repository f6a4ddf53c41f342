/*
 * Follows a digicase from a title's screen to its detail screen and on to checkout, against the
 * PublisherApiServer from EpaperTestRules. Title 102 lists one digicase, with id 7. Its detail
 * shows the name, the price and two titles, and buying starts CheckoutActivity on the server's
 * checkout URL. The checkout page's answer is fed straight to the WebView's JavaScript bridge, and
 * an unpaid answer just closes the page.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class DigicaseActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void digicaseFromTheTitleShowsItsDetailAndItsCheckoutStaysUnpaid() throws Exception {
        EpaperTestRules.signIn("session-digicase");
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", "102");
        TitleDescriptionActivity title = Robolectric.buildActivity(TitleDescriptionActivity.class, byId).setup().get();
        RecyclerView cases = title.findViewById(R.id.digicaseRecyclerView);
        waitFor(() -> cases.getAdapter() != null && cases.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition finds only holders that have been laid out. The list is
        // therefore measured with unspecified specs and laid out at 1080 by 1000, and the looper
        // is idled before the holder is looked up.
        cases.measure(0, 0);
        cases.layout(0, 0, 1080, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        cases.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_digicase_details_button).performClick();
        Intent open = shadowOf(title).getNextStartedActivity();
        // The details button passes the digicase id as a string extra.
        assertEquals("7", open.getStringExtra("digicaseId"));

        DigicaseActivity digicase = Robolectric.buildActivity(DigicaseActivity.class, open).setup().get();
        TextView amount = digicase.findViewById(R.id.digicase_amount_text_view);
        // The amount text is filled once the detail arrives, so it marks the screen as loaded.
        waitFor(() -> amount.getText().length() > 0);
        assertEquals("Prabhat Reading Bundle", ((TextView) digicase.findViewById(R.id.digicase_title_text_view)).getText().toString());
        // The price line shows both amounts, then the tax note on its own line.
        assertEquals("Price: \u20B91499 \u20B91199\n(including 18% GST)", amount.getText().toString());
        assertEquals(2, ((RecyclerView) digicase.findViewById(R.id.titlesRecyclerView)).getAdapter().getItemCount());

        digicase.findViewById(R.id.buyButton).performClick();
        // The checkout intent is polled for rather than read once.
        Intent checkout = waitFor(() -> shadowOf(digicase).getNextStartedActivity());
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getStringExtra("url").contains("read/digicasecheckout/show/7?"));

        CheckoutActivity page = Robolectric.buildActivity(CheckoutActivity.class, checkout).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The checkout WebView is the content view's first child, and it loads exactly the URL
        // from the intent.
        assertEquals(checkout.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // What the stand-in's payment page answers: not paid.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // getJavascriptInterface returns the bridge named Android as a plain Object, so
        // onDigiCasePurchase is found and called by reflection with an unpaid JSON answer.
        bridge.getClass().getMethod("onDigiCasePurchase", String.class).invoke(bridge, "{\"status\":false}");
        assertTrue(page.isFinishing());
        // Unpaid: the page finishes and starts nothing further.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
