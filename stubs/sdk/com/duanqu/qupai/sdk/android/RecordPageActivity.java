// Stand-in for the Qupai SDK's record page (a camera device can't be had): it writes a clip file
// and its thumbnail, and returns them under the keys the app reads.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            long now = System.currentTimeMillis();
            File video = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "qupai_" + now + ".mp4");
            File thumb = new File(video.getPath() + ".jpg");
            FileOutputStream out = new FileOutputStream(video);
            // The clip is one line of text under an .mp4 name and the thumbnail is a plain grey
            // square, unlike Qupai's record page, which records video from the camera.
            out.write(("recorded " + now).getBytes("UTF-8"));
            out.close();
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            Bundle result = new Bundle();
            result.putString("path", video.getPath());
            result.putStringArray("thumbnail", new String[] { thumb.getPath() });
            setResult(RESULT_OK, new Intent().putExtra("qupai.edit.result", result));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
