/*
 * Settings screen that shows a login or logout label from the stored user and routes row taps to
 * other screens. It also clears the image caches and runs a version check. The update flow runs
 * checkUpdate, then showUpdateDialog, then downloadUpdate for the storage permission, then
 * showDownloadDialog, then downloadApk. downloadApk works on a worker thread and reports progress
 * and outcome to handler with message codes 2, 3 and 4. The downloaded archive is installed only
 * when its package name and signatures match the running app. onResume, onClick, the dialog
 * builder and handler share the user, downloadDialog and progressBar fields.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.UpdataInfo;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.AppManager;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.PrefUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ScreenUtils;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.ConfirmDialog2;
import com.torveto.liyuapp.weight.NumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Description 设置
 */
public class SettingActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    /**
     * Each row is wired to this activity in initListeners, and onClick tells the rows apart by
     * view id.
     */
    private LinearLayout clearLayout, msgLayout, aboutLayout, loginOutLayout, certLayout, draftLayout, checkLayout;
    /**
     * Re-read from the stored "userBean" on every onResume. Null means logged out, which decides
     * whether the logout row opens LoginActivity or the confirm dialog.
     */
    private UserBean user;
    private TextView loginText;
    /**
     * Built once in initListeners and reused for every tap; onClick checks it for null before
     * showing it.
     */
    private ConfirmDialog2 logoutDialog;
    private UpdataInfo updateInfo;
    /**
     * Created in showDownloadDialog. The handler dismisses it and sets it to null on codes 3 and
     * 4.
     */
    public Dialog downloadDialog;
    /**
     * Bound only in showDownloadDialog. Progress messages (code 2) write to it, so the dialog must
     * be built before any download reports progress.
     */
    private NumberProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        clearLayout = (LinearLayout) findViewById(R.id.ll_clear);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        msgLayout = (LinearLayout) findViewById(R.id.ll_msg);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        loginOutLayout = (LinearLayout) findViewById(R.id.ll_login_out);
        certLayout = (LinearLayout) findViewById(R.id.ll_renzheng);
        draftLayout = (LinearLayout) findViewById(R.id.ll_caogao);
        loginText = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        clearLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        loginOutLayout.setOnClickListener(this);
        certLayout.setOnClickListener(this);
        draftLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);


        // Dialog text and listener are set here once, so later taps only call show().
        logoutDialog = new ConfirmDialog2(context);
        logoutDialog.setMessage("确定是否退出");
        logoutDialog.setCancelText("取消");
        logoutDialog.setConfirmText("确定");

        logoutDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Logging out resets the label, signs off the analytics profile and wipes both
                // preference stores. It then broadcasts "login_refresh_home" so receivers refresh,
                // and closes the screen.
                loginText.setText("点击登录");
                MobclickAgent.onProfileSignOff();
                PrefsHelper.get(context).clear();
                PrefUtils.clear(context);
                // Written after PrefUtils.clear; in the other order the clear would remove it
                // again.
                PrefUtils.put(context, "isFirst", false);
                Intent intent = new Intent("login_refresh_home");
                sendBroadcast(intent);
                logoutDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in initData, lets a login done in LoginActivity show up when
        // the user returns to this screen.
        user = (UserBean) PrefsHelper.get(this).getAsObject("userBean");
        if (user == null) {
            loginText.setText("点击登录");
            loginText.setTextColor(getResources().getColor(R.color.buttom_lan));
        } else {
            loginText.setText("退出登录");
            loginText.setTextColor(getResources().getColor(R.color.buttom_red));
        }

        // Certification row shows only for a logged-in user whose userCertificationId is not 2.
        // For example, id 1 shows it, while id 2 or no user hides it.
        if (user != null) {
            if (user.userCertificationId != 2) {
                certLayout.setVisibility(View.VISIBLE);
            } else {
                certLayout.setVisibility(View.GONE);
            }
        } else {
            certLayout.setVisibility(View.GONE);
        }

        // Draft row shows only for a logged-in user whose userProfessionalId equals 1.
        if (user != null) {
            if (user.userProfessionalId == 1) {
                draftLayout.setVisibility(View.VISIBLE);
            } else {
                draftLayout.setVisibility(View.GONE);
            }
        } else {
            draftLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_msg:
                IntentUtils.startActivity(context, SuggestionActivity.class);
                break;
            case R.id.ll_renzheng:
                IntentUtils.startActivity(context, UserRzActivity.class);
                break;
            case R.id.ll_caogao:
                IntentUtils.startActivity(context, DraftActivity.class);
                break;
            case R.id.ll_clear:
                // Both the ImageLoader disk cache and memory cache are emptied before the toast.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache(); // 清理缓存
                // The runnable runs on the UI thread, so the toast appears after the one-second
                // pause.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_check:
                checkUpdate();
                break;
            case R.id.ll_about:
                IntentUtils.startActivity(context, AboutActivity.class);
                break;
            case R.id.ll_login_out:
                // Uses the user loaded by the last onResume, so the branch matches the label
                // currently shown.
                if (user == null) {
                    IntentUtils.startActivity(context, LoginActivity.class);
                } else {
                    if (logoutDialog != null) {
                        logoutDialog.show();
                    }
                }
                break;
        }
    }

    private void checkUpdate() {

        // Only the success callback is handled; it builds updateInfo and hands it to
        // showUpdateDialog.
        ApiClient.checkVersion(context, new ApiCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // Version number, download path and description are read from the "data" object of
                // the response.
                JSONObject json = response.optJSONObject("data");

                String version = json.optString("editionNumber");
                String downUrl = json.optString("editionUrl");
                String desc = json.optString("editionDesc");
                // Drops the first character of the path before joining it to the fixed prefix. For
                // example, "/app/x.apk" becomes "app/x.apk", so the result has a single slash
                // after the prefix.
                String updateurl = downUrl.substring(1, downUrl.length());
                updateInfo = new UpdataInfo(version, "http://www.download.example/" + updateurl, desc);
                showUpdateDialog(updateInfo);

            }
        });
    }

    private void showUpdateDialog(final UpdataInfo info) {
        // Compares the installed version code with editionNumber parsed as an integer. With local
        // 12, server "12" gives the up-to-date toast and server "13" opens the upgrade dialog.
        if (ScreenUtils.getVersionCode(this) >= Integer.valueOf(info.version)) {
            Toast.makeText(context, "已是最新版本！", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("软件升级")
                    .setMessage("发现新版本,建议立即更新使用.")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closes the prompt first, then starts the permission check and
                            // download.
                            downloadUpdate(info);//下载最新的版本程序
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void downloadUpdate(UpdataInfo info) {
        // Without external storage write permission, it requests the permission with request code
        // 6 and starts no download in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);

        } else {
            showDownloadDialog(context, info);
        }
    }

    /*根据路径下载APK*/
    public void showDownloadDialog(Context context, UpdataInfo info) {
        // With a null context no dialog is built and no download starts.
        View v = null;
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.dowlad_dialog_view, null);
            progressBar = (NumberProgressBar) v.findViewById(R.id.download_progressbar);
            progressBar.setMax(100);
            downloadDialog = new Dialog(context, R.style.load_dialog);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setContentView(v);
            Window dialogWindow = downloadDialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Dialog width is 85% of the display width; a 1080 px wide screen gives 918 px.
            p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
            dialogWindow.setAttributes(p);
            downloadDialog.show();

            // Started only after the dialog and progressBar exist, so progress messages have a
            // view to update.
            downloadApk(info);//下载最新的APK
        }
    }

    // 2: 更新进度, 3: 下载完成, 4: 下载出错
    Handler handler = new Handler() {
        // Created with the no-argument constructor while the activity is constructed, so
        // handleMessage runs on that thread's looper. That lets the download thread update views
        // only through these messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // msg.obj carries a boxed Integer percentage from 0 to 100.
                    progressBar.setProgress((int) msg.obj);
                    break;
                case 3:
                    // Both codes 3 and 4 null the field, so each checks it before dismissing.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }
                    break;
                case 4:
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }
                    ToastUtils.showLong(context, "下载更新文件出错！");
                    break;
            }
        }
    };

    /**
     * 下载最新版本程序
     *
     * @param info 更新版本实体类
     */
    public void downloadApk(final UpdataInfo info) {
        // Network and file I/O run on this new thread, off the UI thread.
        new Thread() {
            private FileOutputStream fos;
            private HttpClient client;
            private HttpGet get;
            private HttpEntity entity;

            @Override
            public void run() {
                File file = null;
                if (info != null) {
                    String url = info.url;
                    int progress = 0;
                    Log.d("url", "url : " + url);
                    // With mounted storage the APK is saved locally. Otherwise the URL is handed
                    // to another app through ACTION_VIEW.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String path = Environment.getExternalStorageDirectory() + "/download";
                        client = new DefaultHttpClient();
                        get = new HttpGet(url);
                        HttpResponse response;
                        try {
                            response = client.execute(get);
                            entity = response.getEntity();
                            long length = entity.getContentLength();
                            InputStream is = entity.getContent();
                            File File = new File(path);
                            // mkdir creates only the last directory level, under the external
                            // storage root.
                            if (!File.exists()) {
                                File.mkdir();
                            }
                            if (is != null) {
                                // Fixed file name, so each download overwrites the previous one.
                                file = new File(path, "asj.apk");
                                fos = new FileOutputStream(file);
                                byte[] buf = new byte[1024];
                                int ch = -1;
                                int process = 0;
                                while ((ch = is.read(buf)) != -1) {
                                    fos.write(buf, 0, ch);
                                    process += ch;
                                    // 计算进度条位置
                                    progress = (int) (process * 100L / length);
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = progress;
                                    // One progress message is sent per read of up to 1024 bytes.
                                    handler.sendMessage(message);
                                }
                            }
                            fos.flush();
                            if (fos != null) {
                                fos.close();
                            }
                            // Installs only when the signature check passes. Otherwise it deletes
                            // the file and sends code 4 so the dialog closes and an error toast
                            // shows.
                            if (file != null && hasSameSignature(file)) {
                                // Code 3 is sent after installApk returns, to dismiss the progress
                                // dialog.
                                installApk(file);
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            } else {
                                if (file != null) {
                                    file.delete();
                                }
                                Message message = new Message();
                                message.what = 4;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            // Any exception from the request, the stream or the file write ends in
                            // code 4.
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 4;
                            handler.sendMessage(message);
                        }
                    } else {
                        // The browser-style view of the URL leaves the download to whichever app
                        // handles it.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }
        }.start();
    }

    /**
     * 安装包与当前应用的包名及签名是否一致
     */
    private boolean hasSameSignature(File file) {
        // Fails when the archive can't be parsed, has no signatures, or declares a package name
        // other than this app's.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures in the same order, with each
            // pair equal.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns false if this app's own package info can't be found.
            return false;
        }
    }

    /**
     * 安装新安装包
     *
     * @param file 安装包文件
     */
    public void installApk(File file) {

        // Opens the package installer for the file with the APK MIME type, then exits the app
        // through AppManager.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        AppManager.getInstance().exitApp(getApplicationContext());

    }

}
