package com.ralnerio.freestrangervideo.InstaPics.NewPost;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.parse.ParseFile;
import com.parse.ParseFileUtils;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.helpers.AppHelper;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.ImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Last step of a new post: the filtered picture from the "fileName" extra, a caption and a place.
 * Publishing saves the post with the current user as author and returns to the main screen, whose
 * feed then reloads.
 */
public class PublishActivity extends AppCompatActivity {

    private File picture;
    private EditText mCaption;
    private EditText mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        picture = new File(getIntent().getStringExtra("fileName"));
        mCaption = findViewById(R.id.publish_caption);
        mPlace = findViewById(R.id.publish_place);
        ImageView image = findViewById(R.id.publish_image);
        findViewById(R.id.publish_btn).setOnClickListener(v -> publish());

        ImageUtils.asyncLoadSmallImage(this, Uri.fromFile(picture), image::setImageBitmap);
    }

    private void publish() {
        PostsClass post = new PostsClass();
        try {
            // A fixed name: the local one holds characters the file service refuses.
            post.setPostImage(new ParseFile("post.jpg", ParseFileUtils.readFileToByteArray(picture)));
        } catch (IOException e) {
            AppHelper.CustomToast(this, getString(R.string.publish_error));
            return;
        }
        post.setText(mCaption.getText().toString().trim());
        String place = mPlace.getText().toString().trim();
        // The feed shows a place only when the post has one.
        if (!place.isEmpty()) {
            post.setPlace(place);
        }
        post.setAuthor(User.getUser());

        AppHelper.showDialog(this, getString(R.string.wait));
        // The unsaved image file is uploaded as part of the save.
        post.saveInBackground(e -> {
            AppHelper.hideDialog();
            if (e == null) {
                InstaPicsActivity.isHomeUpdate = true;
                finish();
            } else {
                AppHelper.CustomToast(this, getString(R.string.publish_error));
            }
        });
    }
}
