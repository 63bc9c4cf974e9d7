/*
 * Callback that reports progress: bytes so far, the total length, and whether it has finished.
 */
package com.zenvora.prospect.utils;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
