/*
 * Shares the app: opens the system chooser for a plain-text send of R.string.share_text and
 * finishes at once, so Back returns to the screen that opened it (Settings or the profile).
 */
package com.ralnerio.freestrangervideo.InstaPics.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralnerio.freestrangervideo.R;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(share, getString(R.string.share_title)));
        finish();
    }
}
