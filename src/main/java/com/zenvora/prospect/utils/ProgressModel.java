/*
 * Holds one immutable progress snapshot of bytes so far, total length and a done flag, all set
 * once in the constructor. The class is package-private, so only code in this package can create
 * one.
 */
package com.zenvora.prospect.utils;

class ProgressModel {
    private final long currentBytes;   //当前读取字节长度
   private final boolean isDone;  //是否完成
    private final long contentLength;   //总字节长度

    public ProgressModel(long bytesWritten, long contentLength, boolean done) {
        this.currentBytes = bytesWritten;
        this.contentLength = contentLength;
        this.isDone = done;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return isDone;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }


}
