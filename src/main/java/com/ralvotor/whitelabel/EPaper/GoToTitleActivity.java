package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where a title-promotion push lands: opens the title's screen for "title_id" and steps aside.
 */
public class GoToTitleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleId = getIntent().getStringExtra("title_id");
        // Without a usable id nothing opens. finish() runs either way, as this activity has no
        // screen of its own.
        if (titleId != null && !titleId.isEmpty()) {
            Intent intent = new Intent(this, TitleDescriptionActivity.class);
            intent.putExtra("title_id", titleId);
            startActivity(intent);
        }
        finish();
    }
}
