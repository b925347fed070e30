// Stand-in for the Qupai recording SDK, which can't be had: called members only.
// The record page stands in for the camera: it writes a clip and its thumbnail and returns them.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.util.ArrayList;
import java.util.List;

public class QupaiService {
    VideoSessionCreateInfo createInfo;
    final List<String> music = new ArrayList<String>();

    public void initRecord(VideoSessionCreateInfo info) {
        createInfo = info;
    }

    public void addMusic(int index, String name, String assetUri) {
        music.add(index, name + "\n" + assetUri);
    }

    public boolean hasMroeMusic(Object moreMusic) {
        return moreMusic != null;
    }

    public void showRecordPage(Activity activity, int requestCode, Boolean showGuide, FailureCallback callback) {
        if (createInfo == null) {
            callback.onFailure(-1, "initRecord first");
            return;
        }
        activity.startActivityForResult(new Intent(activity, RecordPageActivity.class), requestCode);
    }
}
