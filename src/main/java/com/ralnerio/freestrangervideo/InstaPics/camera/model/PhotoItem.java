package com.ralnerio.freestrangervideo.InstaPics.camera.model;

import java.io.Serializable;

/**
 * One picture of an album; Serializable so album fragments can carry it in their arguments.
 */
public class PhotoItem implements Serializable {

    /**
     * Path of the image file (callers add "file://" when it is missing).
     */
    private String imageUri;

    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
