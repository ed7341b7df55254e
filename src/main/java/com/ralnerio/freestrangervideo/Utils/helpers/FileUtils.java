package com.ralnerio.freestrangervideo.Utils.helpers;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its own photos on external storage.
 */
public class FileUtils {

    private static final String PHOTO_FOLDER = "FreeStrangerVideo";

    private static FileUtils instance;

    public static FileUtils getInst() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * The app folder under the public Pictures directory, created if missing.
     */
    public String getSystemPhotoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTO_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
