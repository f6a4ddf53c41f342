/*
 * Builds the feedback screen from the feedback_options string array and tracks which option the
 * adapter reports as picked. On submit it writes a mail body from that option, the optional
 * rating, the trimmed message and device details, and hands it to a mail app. onCreate must run
 * before submit, because it sets both messageView and the starting selectedOption.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FeedbackOptions;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The feedback form the rate-us prompts and the settings open (extras "title", and "rating" as a
 * Float when the user rated). The user picks what the feedback is about and writes it; submit
 * mails it, with the device facts, to the config's feedback address, and remembers that feedback
 * was given (prefs FeedBackFormActivity / FEEDBACK_SUBMIT_FLAG), so the rate-us prompt stops.
 */
public class FeedBackFormActivity extends BaseActivity implements FeedbackOptionsAdapter.OnOptionSelectedListener {

    /**
     * Filled once in onCreate, one entry per string of R.array.feedback_options, in array order;
     * every entry gets the same pair of drawables and starts unselected.
     */
    private final ArrayList<FeedbackOptions> options = new ArrayList<>();
    /**
     * Starts as the first option and is replaced on each onOptionSelected call; submit reads it
     * only for the About line.
     */
    private FeedbackOptions selectedOption;
    private EditText messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.feedback);

        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.feedbackTitleTV)).setText(title);
        messageView = findViewById(R.id.feedbackFormMessageET);

        for (String option : getResources().getStringArray(R.array.feedback_options)) {
            options.add(new FeedbackOptions(option, R.drawable.feedback_option_selected, R.drawable.feedback_option_not_selected, false));
        }
        // The first option starts picked, as the adapter expects.
        options.get(0).setSelected(true);
        // Requires feedback_options to hold at least one string, or get(0) throws; setting it here
        // gives submit an option even when the user never taps one.
        selectedOption = options.get(0);
        FeedbackOptionsAdapter adapter = new FeedbackOptionsAdapter(this, options);
        // Registers this activity so the adapter's picks reach onOptionSelected.
        adapter.setListener(this);
        RecyclerView list = findViewById(R.id.feedbackOptionsRV);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        findViewById(R.id.feedbackSubmitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onOptionSelected(int position, FeedbackOptions option) {
        // The position is ignored; only the option object is kept.
        selectedOption = option;
    }

    private void submit() {
        String message = messageView.getText().toString().trim();
        // Trimming first makes a message of only spaces count as empty, so nothing is mailed and
        // no flag is saved.
        if (message.isEmpty()) {
            Toast.makeText(this, "Please Enter Feedback", Toast.LENGTH_SHORT).show();
            return;
        }
        AppConfiguration config = AppConfiguration.getInstance(this);
        // Uses the fixed address whenever Helper.isNotEmpty rejects the configured one.
        String email = Helper.isNotEmpty(config.feedbackEmail) ? config.feedbackEmail : "helpdesk@newsapp.example";
        AnalyticsTracker.DeviceInfo deviceInfo = new AnalyticsTracker.DeviceInfo(this);
        StringBuilder body = new StringBuilder();
        body.append("About: ").append(selectedOption.getFeedbackOptionTitle()).append('\n');
        // hasExtra is checked so a form opened without a rating leaves the line out rather than
        // printing the 0 default; for example a rating of 4.5f gives "Rating: 4.5".
        if (getIntent().hasExtra("rating")) {
            body.append("Rating: ").append(getIntent().getFloatExtra("rating", 0f)).append('\n');
        }
        body.append("Feedback: ").append(message).append("\n\n")
                .append("Model Name : ").append(deviceInfo.model()).append('\n')
                .append("Android OS Version : ").append(deviceInfo.androidVersion()).append('\n')
                .append("Mobile Resolution : ").append(deviceInfo.resolution()).append('\n')
                .append("Manufacturer : ").append(deviceInfo.manufacturer()).append('\n')
                .append("Application Version : ").append(deviceInfo.appVersion()).append('\n');

        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto; recipient,
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback For " + config.appName + " Android App");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        startActivity(Intent.createChooser(intent, getString(R.string.feedback)));

        // Set as soon as the chooser is started; whether a mail is then actually sent is not known
        // here.
        Helper.saveBooleanPreference(this, FeedBackFormActivity.class.getSimpleName(), "FEEDBACK_SUBMIT_FLAG", true);
        Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
        // Closes the form right after launching the chooser, so the user comes back to the
        // previous screen.
        finish();
    }
}
