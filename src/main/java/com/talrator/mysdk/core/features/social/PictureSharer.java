package com.talrator.mysdk.core.features.social;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Shares a picture, with a text, through the apps the user picks.
 */
public interface PictureSharer {
    void sharePicture(Uri uri, String desc);

    void sharePicture(Bitmap image, String desc);
}
