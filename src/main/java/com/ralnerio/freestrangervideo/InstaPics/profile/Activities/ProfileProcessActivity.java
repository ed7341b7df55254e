/*
 * Lets the user apply a filter to a picture and saves the result for the profile editor. onCreate
 * reads the "fileName" extra, sizes the preview as a square and, after a 1.5 second delay, loads
 * the image and a horizontal list of filter thumbnails while a wait dialog shows. The next button
 * renders the filtered bitmap and passes it to SavePicToFileTask, which writes it under a
 * timestamp name off the main thread. On success the saved path goes to EditProfileActivity under
 * the same "fileName" key; on failure a dialog finishes the screen. The close button returns to
 * the editor without saving.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnerio.freestrangervideo.App.Application;
import com.ralnerio.freestrangervideo.InstaPics.camera.Adapters.FilterAdapter;
import com.ralnerio.freestrangervideo.InstaPics.profile.EditProfileActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.EditProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.files.FilesManager;
import com.ralnerio.freestrangervideo.Utils.helpers.AppHelper;
import com.ralnerio.freestrangervideo.Utils.helpers.UtilsTime;
import com.ralnerio.freestrangervideo.Utils.ui.media.effect.FilterEffect;
import com.ralnerio.freestrangervideo.Utils.ui.media.managers.EffectService;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.ImageUtils;

import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProfileProcessActivity extends AppCompatActivity implements EditProfileFragment.OnFragmentInteractionListener {

    EditProfileActivity editProfileActivity = new EditProfileActivity();

    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    @BindView(R.id.list_tools)
    RecyclerView bottomToolBarList;

    @BindView(R.id.gallery_area)
    ViewGroup toolArea;

    private Bitmap currentBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);

        initView();

        // With no extras, no image loads and no wait dialog appears.
        if (getIntent().getExtras() != null) {
            String fname = getIntent().getStringExtra("fileName");
            Uri fileUri = Uri.parse(fname.startsWith("file:") ? fname : ("file://" + fname));

            // Stays open until initFilterToolBar's thumbnail callback hides it.
            AppHelper.showDialog(this, getString(R.string.wait));
            // Load the filters after 1.5s
            new Handler().postDelayed(() -> {
                initFilterToolBar(fileUri);
            }, 1500);

        }

    }

    private void initView() {
        // square image area, screen width on both sides
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth(), Application.getInstance().getScreenWidth());
        mGPUImageView.setLayoutParams(layoutParams);
    }

    /**
     * Go back to the profile editor
     */
    @OnClick(R.id.close_btn)
    public void close() {
        startActivity(new Intent(this, EditProfileActivity.class));
        finish();
        // Set after the editor is started and this screen finished, so the transition applies to
        // this close.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Next step button clicked: save the filtered picture
     */
    @OnClick(R.id.next_btn)
    public void savePicture() {
        // Renders the filter currently shown in the view onto a bitmap, which the task then saves.
        Bitmap bitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(bitmap);
    }


    /**
     * Takes one bitmap and returns the saved file's path, or null when the file is not found after
     * writing.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(ProfileProcessActivity.this, getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String path = null;
            try {
                // Only the first bitmap passed to execute is used.
                bitmap = bitmaps[0];
                // Timestamp-based name, to the second, shared by the write and by the checks
                // below.
                String  filename = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");

                FilesManager.downloadMediaFile(ProfileProcessActivity.this, bitmap, filename, "SENT_IMAGE");
                try {
                    // Waits 1.5 seconds before checking for the file; an interruption just ends
                    // the wait early.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                // The path is set only if the written file is found, so any other outcome returns
                // null.
                if (FilesManager.isFileImagesSentExists(ProfileProcessActivity.this, FilesManager.getImage(filename))) {
                    path = FilesManager.getFileImageSent(ProfileProcessActivity.this, filename).getPath();
                }

             } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast(ProfileProcessActivity.this, "Unexceptional error");
            }
            return path;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // Update UI
            AppHelper.hideDialog();
            // Null and empty paths both count as failure, and confirming the dialog finishes the
            // activity.
            if (filePath == null || "".equalsIgnoreCase(filePath)) {
                new AlertDialog.Builder(ProfileProcessActivity.this).setTitle("Image Error").setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> ProfileProcessActivity.this.finish()).setIcon(android.R.drawable.ic_dialog_alert).show();

            } else {
                Intent intent = new Intent(ProfileProcessActivity.this, EditProfileActivity.class);
                // Uses the same "fileName" key this activity reads in onCreate.
                intent.putExtra("fileName", filePath);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Init filter library and list tools
     *
     * @param fileUri current picture selected
     */
    private void initFilterToolBar(Uri fileUri) {
        // The full image goes into the preview before the small copy is loaded for the thumbnails.
        mGPUImageView.setImage(fileUri);

        ImageUtils.asyncLoadSmallImage(this, fileUri, smallImage -> {
            List<FilterEffect> filterEffect = EffectService.getInst().getLocalFilters();
            // The adapter gets the small image, the filter list and the preview view it works on.
            FilterAdapter adapter = new FilterAdapter(ProfileProcessActivity.this, smallImage, mGPUImageView, filterEffect);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ProfileProcessActivity.this);
            // Horizontal, so the filter thumbnails scroll sideways under the image.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);
            // Closes the wait dialog from onCreate once the list is ready.
            AppHelper.hideDialog();
        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide-out transition as close, applied after the default back handling.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
