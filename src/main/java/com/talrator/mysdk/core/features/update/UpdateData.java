/*
 * Immutable holder of an update's file URL, its size in bytes and an image URL; the constructor
 * stores the three values as given, with no checks.
 */
package com.talrator.mysdk.core.features.update;

public class UpdateData {
    private final String fileUrl;
    private final long sizeBytes;
    private final String imageUrl;

    public UpdateData(String fileUrl, long sizeBytes, String imageUrl) {
        this.fileUrl = fileUrl;
        this.sizeBytes = sizeBytes;
        this.imageUrl = imageUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
