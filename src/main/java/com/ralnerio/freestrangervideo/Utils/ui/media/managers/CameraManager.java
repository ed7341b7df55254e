/*
 * Lazily created singleton that keeps a stack of registered activities and hands a chosen photo on
 * to the processing screen. Activities join with addActivity and leave with removeActivity, and
 * close finishes every one still registered. processPhotoItem passes the photo's path as the
 * "fileName" extra and finishes the calling activity.
 */
package com.ralnerio.freestrangervideo.Utils.ui.media.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.PhotoProcessActivity;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.PhotoItem;

import java.util.Stack;

public class CameraManager {

    private static CameraManager mInstance;
    private Stack<Activity> cameras = new Stack<>();

    public static CameraManager getInst() {
        if (mInstance == null) {
            synchronized (CameraManager.class) {
                // The second null check, made under the lock, keeps a thread that waited there
                // from building another instance.
                if (mInstance == null) {
                    mInstance = new CameraManager();
                }
            }
        }
        return mInstance;
    }

    public void processPhotoItem(Activity activity, PhotoItem photoItem) {
        Intent intent = new Intent(activity, PhotoProcessActivity.class);
        intent.putExtra("fileName", photoItem.getImageUri());
        activity.startActivity(intent);
        activity.finish();
    }

    public void openCamera(Context context) {
    }

    public void close() {
        for (Activity activity : cameras) {
            try {
                activity.finish();
            } catch (Exception ex) {
            }
        }
        // Clearing after the loop drops even activities whose finish threw.
        cameras.clear();
    }

    public void addActivity(Activity activity) {
        cameras.add(activity);
    }

    public void removeActivity(Activity activity) {
        cameras.remove(activity);
    }
}
