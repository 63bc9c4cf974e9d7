/*
 * Saves a Bitmap into the shared image collection through MediaStore. A row is inserted first to
 * get a content Uri, and then the bitmap is written to that Uri as a JPEG at quality 100. Every
 * failure ends in an IOException.
 */
package com.zenvora.prospect.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class ImgUtils {

    /**
     * Stores the bitmap as a JPEG in the phone's picture gallery; throws when it cannot.
     */
    public static void saveBmp2Gallery(Context context, Bitmap bitmap, String fileName) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("cannot add " + fileName + " to the gallery");
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // When the stream is null or compress fails, the inserted row is deleted so no empty
            // gallery entry remains. The try block still closes the stream.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                context.getContentResolver().delete(uri, null, null);
                throw new IOException("cannot write " + fileName);
            }
        }
    }
}
