// Stand-in for the Alibaba media SDK, which can't be had: called members only.
package com.alibaba.sdk.android.media;

import android.content.Context;

public class MediaService {
    private final Context context;

    public MediaService(Context context) {
        this.context = context;
    }
}
