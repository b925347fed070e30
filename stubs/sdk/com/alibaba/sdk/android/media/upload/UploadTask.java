// Stand-in for the Alibaba media SDK, which can't be had: called members only.
package com.alibaba.sdk.android.media.upload;

public interface UploadTask {
    /** Bytes sent so far. */
    long getCurrent();

    /** Bytes to send in all. */
    long getTotal();

    /** What the server answered; null until the upload is complete. */
    Result getResult();

    class Result {
        public String url;
        public String requestId;
        public long fileSize;
    }
}
