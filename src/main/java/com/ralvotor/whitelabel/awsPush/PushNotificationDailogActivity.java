/*
 * onCreate reads the push's type, message and data, then shows the message under the app name and
 * waits for one of the two buttons. Only View runs openPush, which picks a target screen from the
 * type and a few data fields. Both buttons finish the dialog afterwards.
 */
package com.ralvotor.whitelabel.awsPush;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push that arrives while the app is in the foreground, shown as a dialog over the open screen
 * (extras "type", "alert" and "NOTIFICATION_Bundle", the push's data as JSON). View opens what the
 * push names, as its notification would: the story or gallery of a post or of breaking news, its
 * web link, the e-paper title, live TV; a push that names nothing more (open app) only closes, as
 * the app is already open. Close just dismisses it.
 */
public class PushNotificationDailogActivity extends AppCompatActivity {

    private String type, alert;
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification_dialog);
        // Touching outside does not dismiss the dialog, so the user has to choose View or Close.
        setFinishOnTouchOutside(false);

        type = getIntent().getStringExtra("type");
        alert = getIntent().getStringExtra("alert");
        try {
            // A missing extra or text that is not a JSON object leaves data empty, so every
            // optString in openPush yields an empty string and only the type can still pick live
            // TV.
            data = new JSONObject(getIntent().getStringExtra("NOTIFICATION_Bundle"));
        } catch (JSONException | NullPointerException e) {
            data = new JSONObject();
        }

        ((TextView) findViewById(R.id.pushTitleTV)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.pushMessageTV)).setText(alert);
        findViewById(R.id.pushCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.pushViewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPush();
                // finish runs after startActivity, so the chosen screen opens over whatever was
                // under the dialog, and back does not return to the dialog.
                finish();
            }
        });
    }

    private void openPush() {
        String postId = data.optString("post_id");
        String weblinkUrl = data.optString("weblink_url");
        String titleId = data.optString("content");
        // A post id of "0" counts as no post, so such a push falls through to the web-link branch,
        // or to nothing.
        boolean hasPost = Helper.isNotEmpty(postId) && !postId.equals("0");
        Intent intent = null;
        // The branches are checked in order. For example, a breaking_news push with post_id "123"
        // and a web link opens the story, while the same push with post_id "0" opens
        // WebViewActivity with that link.
        if ("TITLE_PROMOTION".equalsIgnoreCase(type) && Helper.isNotEmpty(titleId)) {
            intent = new Intent(this, GoToTitleActivity.class).putExtra("title_id", titleId);
        } else if (("post_promotion".equalsIgnoreCase(type) || "breaking_news".equalsIgnoreCase(type)) && hasPost) {
            // A photos post opens the gallery with a NewsStory built from just the id and the
            // message as its title.
            if ("photos".equalsIgnoreCase(data.optString("post_type"))) {
                NewsStory post = new NewsStory();
                post.setTitle(alert);
                post.setPostId(postId);
                post.setPostType("photos");
                intent = new Intent(this, PhotoGalleryActivity.class)
                        .putExtra("post", post)
                        .putExtra("notification", true)
                        .putExtra("title", alert);
            } else {
                intent = new Intent(this, StoryDetailActivity.class)
                        .putExtra("postId", postId)
                        .putExtra("notification", true)
                        .putExtra("position", String.valueOf(0))
                        .putExtra("story_referrer", MyFirebaseMessagingService.class.getSimpleName());
            }
        } else if (("breaking_news".equalsIgnoreCase(type) || "general".equalsIgnoreCase(type)) && Helper.isNotEmpty(weblinkUrl)) {
            intent = new Intent(this, WebViewActivity.class).putExtra("url", weblinkUrl);
        } else if ("livetv_promotion".equalsIgnoreCase(type)) {
            // Live TV is opened directly and intent stays null, so no notification extras are
            // attached and nothing more is started.
            Helper.openLiveTv(this);
        }
        // Only a chosen screen gets the tracking extras; for a push that names nothing, View just
        // closes the dialog.
        if (intent != null) {
            Helper.putNotificationExtras(this, intent, postId, alert, type, data.optString("sent_on"), data.optString("guid"),
                    data.optString("notification_id"), data.optString("delivery_method"));
            startActivity(intent);
        }
    }
}
