package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The Share and Save buttons of a push notification. The broadcast's action is "Share" or "Save"
 * and its extra "bundle" holds the push's type, message, titleId, weblink, shareUrl and postId.
 * Share hands the message and its link to another app; Save bookmarks the pushed story.
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        // A broadcast without the bundle does nothing.
        if (bundle == null) {
            return;
        }
        String message = bundle.getString("message");
        String shareUrl = bundle.getString("shareUrl");
        if ("Share".equals(intent.getAction())) {
            // A push without a share link shares its web link, if any.
            String link = Helper.isNotEmpty(shareUrl) ? shareUrl : bundle.getString("weblink");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, message);
            // The text is the message, then the link on its own line when there is one, then the
            // app's footer.
            shareIntent.putExtra(Intent.EXTRA_TEXT, message + (Helper.isNotEmpty(link) ? "\n" + link : "")
                    + "\n" + Helper.getShareFooter(context));
            Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
            // A receiver has no task of its own, so the chooser must start in a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else if ("Save".equals(intent.getAction())) {
            String postId = bundle.getString("postId");
            // A push without a post id cannot be bookmarked, so Save does nothing for it.
            if (!Helper.isNotEmpty(postId)) {
                return;
            }
            // The push carries only the id, title and share link, so the bookmark holds just
            // those.
            NewsStory story = new NewsStory();
            story.setPostId(postId);
            story.setTitle(message);
            story.shareUrl = shareUrl;
            FeedDatabaseHelper.getInstance(context).addBookmark(story);
            Toast.makeText(context, R.string.story_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
