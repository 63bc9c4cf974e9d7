// Stand-in for Luban: compresses an image file into a JPEG in the cache with Android's Bitmap APIs.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {

    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /**
         * Compresses the loaded file: one no larger than 100 KB, or one that is not an image, comes
         * back as it is; others are scaled to at most 1280 px on the long side and saved as JPEG.
         */
        public File get(String path) throws IOException {
            File source = new File(path != null ? path : this.path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            if (source.length() <= IGNORE_BYTES || options.outWidth <= 0 || options.outHeight <= 0) {
                return source;
            }
            int sampleSize = 1;
            // A power-of-two sample keeps the long side at most 1280 px, e.g. 4000 px gives 4;
            // Luban instead derives its sample from the aspect ratio and long side.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // EXIF orientation is not applied here, unlike Luban, which turns JPEGs upright.
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
            if (!file.isFile()) {
                throw new IOException("no file " + file);
            }
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
