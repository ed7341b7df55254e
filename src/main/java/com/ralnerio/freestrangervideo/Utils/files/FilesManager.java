package com.ralnerio.freestrangervideo.Utils.files;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnerio.freestrangervideo.Utils.helpers.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures the app makes for sending (posts, profile photos), kept in the "Sent" folder of the
 * app's photo folder.
 */
public class FilesManager {

    private static File getImagesSentFolder() {
        File folder = new File(FileUtils.getInst().getSystemPhotoPath(), "Sent");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * File name of the picture with this identifier.
     */
    public static String getImage(String identifier) {
        return identifier + ".jpg";
    }

    /**
     * Writes the bitmap as JPEG under the identifier's name; type names the kind of media, and
     * sent images ("SENT_IMAGE") are the only kind. A failed write leaves no file.
     */
    public static void downloadMediaFile(Context context, Bitmap bitmap, String identifier, String type) {
        File file = new File(getImagesSentFolder(), getImage(identifier));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    public static boolean isFileImagesSentExists(Context context, String fileName) {
        return new File(getImagesSentFolder(), fileName).exists();
    }

    public static File getFileImageSent(Context context, String identifier) {
        return new File(getImagesSentFolder(), getImage(identifier));
    }
}
