/*
 * Shows a warning dialog with the intent's "message" extra when the force-offline broadcast
 * arrives. The dialog cannot be dismissed by back or an outside tap. Confirming wipes the stored
 * preferences and the image loader's memory and disk caches, closes every activity tracked by
 * AppManager, then starts MainActivity on tab 0.
 */
package com.torveto.liyuapp.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.utils.AppManager;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ForceOfflineBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("Offline", "接收到下线通知..............");
        String message = intent.getStringExtra("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("警告");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored data is cleared before the restart so MainActivity comes up without the
                // previous session's saved values.
                PrefsHelper.get(context).clear();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is required here because the start comes from the receiver's context
                // rather than an activity, and all activities have just been finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tab_index",0);
                context.startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog gets its own window type so it can be shown from the receiver's context,
        // which need not be an activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        dialog.show();
    }

}
