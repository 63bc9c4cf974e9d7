// Stand-in for SiliCompressor's VideoCompress: no codec; copies the video to the target path, reporting start, progress, success or failure.
package com.iceteck.silicompressorr;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public static VideoCompressTask compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcPath, destPath);
        return task;
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private final CompressListener listener;

        public VideoCompressTask(CompressListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onStart();
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            File source = paths[0] == null ? null : new File(paths[0]);
            if (source == null || !source.isFile()) {
                return false;
            }
            long total = Math.max(1, source.length()), done = 0;
            int shown = -1;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(paths[1])) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress here is the share of bytes copied, in whole percents, sent only
                    // when the percent changes, while the library reports how far the transcoding
                    // has got.
                    if ((int) (done * 100 / total) != shown) {
                        shown = (int) (done * 100 / total);
                        publishProgress((float) shown);
                    }
                }
                return !isCancelled();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Float... percent) {
            listener.onProgress(percent[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }
}
