package com.ralnerio.freestrangervideo.Utils.ui.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ralnerio.freestrangervideo.InstaPics.camera.model.Album;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.PhotoItem;
import com.ralnerio.freestrangervideo.Utils.helpers.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUtils {

    /**
     * Longest side a small image (filter thumbnails) is decoded at, at least.
     */
    private static final int SMALL_SIZE = 300;

    public interface LoadImageCallback {
        void callback(Bitmap result);
    }

    /**
     * Finds the folders on external storage holding pictures (jpg, jpeg, png) taken at or after
     * fromTime (milliseconds, 0 for all), skipping hidden files and folders. Fills paths with the
     * folder paths, the app's photo folder first and then in path order, and returns the albums
     * keyed by those paths.
     */
    public static Map<String, Album> findGalleries(Context context, List<String> paths, long fromTime) {
        Map<String, Album> albums = new HashMap<>();
        findImages(Environment.getExternalStorageDirectory(), fromTime, albums);

        paths.clear();
        paths.addAll(albums.keySet());
        Collections.sort(paths);
        String systemPath = FileUtils.getInst().getSystemPhotoPath();
        if (paths.remove(systemPath)) {
            paths.add(0, systemPath);
        }
        return albums;
    }

    /**
     * Adds an album for this folder when it holds pictures, newest first, and walks its
     * sub-folders.
     */
    private static void findImages(File folder, long fromTime, Map<String, Album> albums) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        ArrayList<PhotoItem> photos = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findImages(file, fromTime, albums);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && file.lastModified() >= fromTime) {
                photos.add(new PhotoItem(file.getAbsolutePath()));
            }
        }
        if (!photos.isEmpty()) {
            albums.put(folder.getAbsolutePath(), new Album(folder.getName(), folder.getAbsolutePath(), photos));
        }
    }

    /**
     * Decodes a downsampled copy of the file the uri names on a background thread and hands it
     * to the callback on the main thread (null if it could not be decoded).
     */
    public static void asyncLoadSmallImage(Context context, Uri uri, LoadImageCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= SMALL_SIZE
                    && options.outHeight / (sampleSize * 2) >= SMALL_SIZE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            handler.post(() -> callback.callback(bitmap));
        }).start();
    }
}
