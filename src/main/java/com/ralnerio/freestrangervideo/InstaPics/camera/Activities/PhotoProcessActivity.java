/*
 * Filter editor for a single photo. It takes a file path from the "fileName" extra, shows the
 * photo in a square GPUImageView and fills a horizontal list with local filter effects through
 * FilterAdapter. Loading starts 1.5 seconds after onCreate, behind a wait dialog that the
 * thumbnail callback closes. The next button takes the bitmap with the chosen filter applied and
 * hands it to SavePicToFileTask. That task writes the image on a background thread; on success it
 * opens PublishActivity with the saved path, and on failure an alert finishes the activity.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Activities;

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
import com.ralnerio.freestrangervideo.InstaPics.NewPost.PublishActivity;
import com.ralnerio.freestrangervideo.InstaPics.camera.Adapters.FilterAdapter;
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

public class PhotoProcessActivity extends AppCompatActivity{

    @BindView(R.id.gallery_area)
    ViewGroup toolArea;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;
    @BindView(R.id.list_tools)
    RecyclerView bottomToolBarList;

    private Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);

        initView();

        // When extras exist, "fileName" must be present, because startsWith is called on it
        // directly.
        if (getIntent().getExtras() != null){

            String fileName = getIntent().getStringExtra("fileName");
            Uri fileUri = Uri.parse(
                    fileName.startsWith("file:")
                            ? getIntent().getStringExtra("fileName")
                            : "file://"+getIntent().getStringExtra("fileName"));

            AppHelper.showDialog(this, getString(R.string.wait));

            // Filter setup runs 1500 ms later on the main thread, with the wait dialog open in the
            // meantime; initFilterToolBar's callback closes it.
            new Handler().postDelayed(() -> initFilterToolBar(fileUri), 1500);
        }
    }

    private void initView() {
        // Width and height are both the screen width, which gives a square preview.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth(), Application.getInstance().getScreenWidth());
        mGPUImageView.setLayoutParams(params);
    }

    @OnClick(R.id.close_btn)
    public void close(){
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.next_btn)
    public void savePicture(){
        Bitmap bitmap;

        // Reads the image as rendered with the current filter, so the saved file matches what the
        // preview shows.
        bitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(bitmap);

    }

    private void initFilterToolBar(Uri uri){
        mGPUImageView.setImage(uri);

        // A smaller copy is loaded asynchronously for the filter thumbnails; the list is built and
        // the dialog hidden only inside this callback.
        ImageUtils.asyncLoadSmallImage(PhotoProcessActivity.this, uri, bitmap -> {
            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            FilterAdapter filterAdapter = new FilterAdapter(PhotoProcessActivity.this, bitmap, mGPUImageView, filters);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PhotoProcessActivity.this);
            // Horizontal orientation turns the list into a scrolling strip of filters.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(linearLayoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(filterAdapter);

            AppHelper.hideDialog();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Saves the filtered bitmap off the main thread and returns the saved file's path, or null
     * when the file is not found or an exception occurs.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(PhotoProcessActivity.this, getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String path = null;
            try {
                bitmap = bitmaps[0];

                // The file is named by time to the second, so two saves in the same second get the
                // same name.
                String fileName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                FilesManager.downloadMediaFile(PhotoProcessActivity.this, bitmap, fileName, "SENT_IMAGE");
                try {
                    // The existence check below runs only after this fixed 1.5 second pause.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                // The path is returned only if the file is found among the sent images; otherwise
                // path stays null.
                if (FilesManager.isFileImagesSentExists(PhotoProcessActivity.this, FilesManager.getImage(fileName))) {
                    path = FilesManager.getFileImageSent(PhotoProcessActivity.this, fileName).getPath();
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast(PhotoProcessActivity.this, "Unexceptional error");
            }
            return path;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            AppHelper.hideDialog();
            // A null or empty path shows an alert whose button finishes the activity; otherwise
            // PublishActivity receives the path in "fileName" and this activity closes.
            if (filePath == null || "".equalsIgnoreCase(filePath)){
                new AlertDialog.Builder(PhotoProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else{
                Intent intent = new Intent(PhotoProcessActivity.this, PublishActivity.class);
                intent.putExtra("fileName", filePath);
                startActivity(intent);
                finish();
            }
        }
    }
}
