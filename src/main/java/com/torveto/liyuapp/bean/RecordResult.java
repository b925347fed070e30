/*
 * Reads a recorded-video result out of an Intent: the constructor takes the Bundle stored under
 * RESULT_KEY, and getPath and getThumbnail read its "path" string and its "thumbnail" string
 * array.
 */
package com.torveto.liyuapp.bean;

import android.content.Intent;
import android.os.Bundle;

/**
 * 视频信息
 */
public class RecordResult {
    public final static String RESULT_KEY = "qupai.edit.result";
    public final static String XTRA_PATH = "path";
    public final static String XTRA_THUMBNAIL = "thumbnail";


    private final Bundle _Bundle;

    public RecordResult(Intent data){
        // The intent must carry a Bundle under RESULT_KEY; otherwise getBundleExtra returns null
        // and both getters would throw NullPointerException.
        _Bundle = data.getBundleExtra(RESULT_KEY);
    }

    public String getPath(){
        return _Bundle.getString(XTRA_PATH);
    }

    public String[] getThumbnail(){
        return	_Bundle.getStringArray(XTRA_THUMBNAIL);
    }
}
