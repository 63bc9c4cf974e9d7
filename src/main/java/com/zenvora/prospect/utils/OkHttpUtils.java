/*
 * Uploads local files as one multipart POST through ApiClient's shared OkHttp client and reports
 * upload progress. postFile builds one "file" part per item and guesses each part's media type
 * from the file name. It then wraps the body in ProgressRequestBody and enqueues the call, so
 * callback runs asynchronously and the returned Call can be cancelled. ProgressRequestBody passes
 * the type and length through unchanged and counts bytes as OkHttp writes them.
 */
package com.zenvora.prospect.utils;

import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.LocalFilePath;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * File uploads outside Retrofit, through ApiClient's OkHttp client (so the token header goes too).
 */
public class OkHttpUtils {

    /**
     * Posts the files as one multipart request, each as a part named "file", and reports the bytes
     * sent to listener (on OkHttp's thread). files holds LocalFilePath or File items.
     */
    public static Call postFile(String url, ProgressListener listener, Callback callback, List<?> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object item : files) {
            // An item that is neither LocalFilePath nor File fails here with a ClassCastException.
            // An empty list makes build() fail, because OkHttp requires at least one part.
            File file = item instanceof LocalFilePath ? new File(((LocalFilePath) item).getPath()) : (File) item;
            // A name with no known extension, such as "scan.xyz", gives null here and falls back
            // to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        Request request = new Request.Builder().url(url).post(new ProgressRequestBody(builder.build(), listener)).build();
        Call call = ApiClient.getOkHttpClient().newCall(request);
        call.enqueue(callback);
        return call;
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is the whole multipart length, or -1 when it is unknown. In that case no
            // progress is ever reported.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (listener != null && total > 0) {
                        // With total 2048 and two writes of 1024 bytes, the listener gets (1024,
                        // 2048, false) and then (2048, 2048, true).
                        listener.onProgress(written, total, written == total);
                    }
                }
            });
            body.writeTo(counting);
            // counting buffers what body writes, and only the flush pushes the last bytes through
            // the forwarding write. Without it, the end of the body and the final progress call
            // would be missed.
            counting.flush();
        }
    }
}
