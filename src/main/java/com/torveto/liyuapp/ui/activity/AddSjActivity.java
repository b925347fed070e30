/*
 * Lets the user fill in a play listing with a poster, dates, fields and a list of roles, then
 * either publish it or save it as a local draft. The buttons call checkInfo first, which copies
 * every view's text into the string fields and validates them. Publishing uploads the poster
 * through AlibcUploadUtils, and its callback stores the returned path and calls submit, which
 * sends everything through RequestClient.addPlay. Saving writes a LocalJuBenEntity through
 * SQLJbOpeartImpl. Opening with fromType "1" reloads that draft by _id, and a successful publish
 * then deletes it.
 */
package com.torveto.liyuapp.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.RoseAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.api.RequestCode;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.JuBenBean;
import com.torveto.liyuapp.bean.LocalJuBenEntity;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.RoseEntity;
import com.torveto.liyuapp.bean.ThemeBean;
import com.torveto.liyuapp.db.SQLJbOpeartImpl;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.utils.ViewUtils;
import com.torveto.liyuapp.weight.ActionbarTitle;
import com.torveto.liyuapp.weight.MyListView;
import com.torveto.liyuapp.weight.SelectClassDialog;
import com.torveto.liyuapp.weight.SelectThemeDialog;
import com.torveto.liyuapp.weight.wheelview.JudgeDate;
import com.torveto.liyuapp.weight.wheelview.MyAlertDialog;
import com.torveto.liyuapp.weight.wheelview.ScreenInfo;
import com.torveto.liyuapp.weight.wheelview.WheelMain;
import com.common.otherlogin.Tool;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建剧本
 */
public class AddSjActivity extends BaseActivityWithEventBus {

    /**
     * Request code that getPicture passes to startActivityForResult; onActivityResult matches it
     * to handle the picked image.
     */
    private static final int INTENT_ACTION_PICTURE = 0;
    private static final int INTENT_ACTION_CAREMA = 1;
    private static final int INTENT_ACTION_CROP = 2;

    /**
     * Assigned only in saveLocal and initLocalData. submit uses it only when fromType is "1", and
     * in that case initLocalData has already assigned it.
     */
    private SQLJbOpeartImpl sqlJbOpeart;

    private ActionbarTitle actionbarTitle;
    private LinearLayout ll_addhb, ll_addjs;
    private EditText edit_jbmc, edit_zq, edit_dy, edit_address, edit_other, edit_desc;
    private TextView edit_jblb, edit_tc, text_kjsj, text_sjjz;
    private ImageView image_haibao;
    private Button btn_commint;
    private MyListView myListView;
    private RoseAdapter adapter;

    private List<ThemeBean.ThemeEntity> themeDatas;//选择题材
    private WheelMain wheelMain;//时间控件
    private List<JuBenBean.JuBenEntity> juBenDatas;//剧本类别
    private SelectThemeDialog selectThemeDialog;
    private SelectClassDialog selectClassDialog;
    private List<RoseEntity> datas;

    /**
     * Built on each draft save from the fields that checkInfo has just refreshed.
     */
    private LocalJuBenEntity localJuBenEntity;
    private RoseEntity roseEntity;
    /**
     * Row id of the draft being edited, read from the "_id" extra with -1 as its default; submit
     * deletes this row after a successful publish.
     */
    private int _id;

    /**
     * Path returned by the upload callback in uploadPhoto; submit sends it to addPlay as the
     * poster.
     */
    private String picturePath;
    /**
     * Device file path of the chosen poster, set by onActivityResult or by initLocalData;
     * uploadPhoto receives it on publish and the draft stores it as imagePath.
     */
    private String localPath;
    /**
     * Filled by checkInfo from the views, so they are current only right after checkInfo has run.
     */
    private String jbmc, jblb, kjsj, pszq, sjjz, dy, address, other, gsgg;
    private String tc, theme_Id, jblb_Id;
    private String fromType;

    /**
     * Uses the same "yyyy-MM-dd" pattern that showDateDialog checks with JudgeDate before parsing.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected int getContentViewID() {
        return R.layout.activity_addsj_layout;
    }

    @Override
    public void findView() {
        actionbarTitle = (ActionbarTitle) findViewById(R.id.actionbar);
        ll_addhb = (LinearLayout) findViewById(R.id.ll_addhb);
        edit_jbmc = (EditText) findViewById(R.id.jbmc);
        edit_jblb = (TextView) findViewById(R.id.jblb);
        edit_tc = (TextView) findViewById(R.id.tc);
        text_kjsj = (TextView) findViewById(R.id.kjsj);
        edit_zq = (EditText) findViewById(R.id.pszq);
        text_sjjz = (TextView) findViewById(R.id.sjjz);
        edit_dy = (EditText) findViewById(R.id.dyname);
        edit_address = (EditText) findViewById(R.id.cbdd);
        edit_other = (EditText) findViewById(R.id.other);
        edit_desc = (EditText) findViewById(R.id.desc);
        ll_addjs = (LinearLayout) findViewById(R.id.ll_addrose);
        btn_commint = (Button) findViewById(R.id.btn_send);
        image_haibao = (ImageView) findViewById(R.id.haibao);
        myListView = (MyListView) findViewById(R.id.listview);
    }

    @Override
    public void findData() {
        //用于区分创建第一次创建还是从草稿箱中创建
        //没有值则表示是第一次创建
        fromType = getIntent().getExtras().getString("fromType");
        // The lists are created before the adapter and before the requests, because the adapter
        // wraps datas and the response callbacks append into juBenDatas and themeDatas.
        datas = new ArrayList<>();
        juBenDatas = new ArrayList<>();
        themeDatas = new ArrayList<>();
        adapter = new RoseAdapter(mContext, datas, R.layout.rose_item_layout);
        myListView.setAdapter(adapter);
        // Both requests are asynchronous. The category and subject dialogs are built from these
        // lists on each click, so a click before the responses arrive passes them empty.
        getHttpClass();
        getHttpTheme();
        //说明从草稿箱中点击进来
        if (!TextUtils.isEmpty(fromType) && "1".equals(fromType)) {
            _id = getIntent().getIntExtra("_id", -1);
            // Hides the add-poster placeholder because initLocalData shows the draft's poster in
            // image_haibao. The image itself still opens the picker.
            ll_addhb.setVisibility(View.GONE);
            initLocalData(_id);
        }
    }

    @Override
    public void findListener() {
        ll_addhb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPicture();
            }
        });
        image_haibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicture();
            }
        });
        ll_addjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("from_type", 10);
                IntentUtil.openActivity(mContext, AddRoseActivity.class, bundle);
            }
        });
        // Both date views share one listener class, which picks the target view and dialog title
        // by view id.
        text_kjsj.setOnClickListener(new DateOnClick());
        text_sjjz.setOnClickListener(new DateOnClick());
        btn_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInfo runs first so that the string fields are refreshed before uploadPhoto
                // and submit read them. isFastClick drops rapid repeat taps.
                if (checkInfo() && !ViewUtils.isFastClick()) {
                    // When localPath is empty, meaning no picture was picked nor kept in the
                    // draft, uploadPhoto asks for a poster instead of calling submit.
                    uploadPhoto(localPath);
                }
            }
        });

        //保存草稿箱
        actionbarTitle.onbackRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A draft needs the same fields as a publish, because checkInfo is the same check.
                if (checkInfo() && !ViewUtils.isFastClick()) {
                    localJuBenEntity = new LocalJuBenEntity();
                    localJuBenEntity.imagePath = localPath;
                    localJuBenEntity.playname = jbmc;
                    // The category and subject labels are stored next to their ids (ClassId,
                    // themeId), so initLocalData can restore both the shown text and the ids that
                    // submit and checkInfo use.
                    localJuBenEntity.playClass = edit_jblb.getText().toString();
                    localJuBenEntity.playTheme = edit_tc.getText().toString();
                    localJuBenEntity.starttime = kjsj;
                    localJuBenEntity.number = pszq;
                    localJuBenEntity.endtime = sjjz;
                    localJuBenEntity.dyname = dy;
                    localJuBenEntity.address = address;
                    localJuBenEntity.other = other;
                    localJuBenEntity.storydesc = gsgg;
                    localJuBenEntity.ClassId = jblb_Id;
                    localJuBenEntity.themeId = theme_Id;
                    String data = "";
                    List<RoseEntity> list = adapter.getmDatas();
                    // Each role is written as name + "%%" + desc + "%&&%". For example, roles A/a
                    // and B/b give "A%%a%&&%B%%b%&&%", which initLocalData splits back in the
                    // reverse order.
                    for (RoseEntity entity : list) {
                        data += entity.RoseName + "%%" + entity.RoseDesc + "%&&%";
                    }
                    localJuBenEntity.rose = data;
                    saveLocal(localJuBenEntity);
                }
            }
        });
        //选择剧本类别
        edit_jblb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click. Its callback stores the id in jblb_Id and
                // the label in edit_jblb, and checkInfo tests that label text.
                selectClassDialog = new SelectClassDialog(mContext, juBenDatas);
                selectClassDialog.setCallBackListener(new SelectClassDialog.ClickListItemListener() {
                    @Override
                    public void ClickCallBack(String name, String id) {
                        jblb_Id = id;
                        edit_jblb.setText(name);
                    }
                });
                selectClassDialog.show();
            }
        });
        //选择题材
        edit_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the subject. Here the id goes to theme_Id, and checkInfo tests
                // that id rather than the label.
                selectThemeDialog = new SelectThemeDialog(mContext, themeDatas);
                selectThemeDialog.setCallBackListener(new SelectThemeDialog.ClickListItemListener() {
                    @Override
                    public void ClickCallBack(String name, String id) {
                        theme_Id = id;
                        edit_tc.setText(name);
                    }
                });
                selectThemeDialog.show();
            }
        });
    }

    /**
     * Called once from findData to fill the list of play categories for SelectClassDialog. A
     * failed response leaves the list empty.
     */
    private void getHttpClass() {
        RequestClient.selectClass(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Data is appended only when isSuccessJSONResult returns true. submit uses the same
                // check to decide the play was created.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    JuBenBean bean = JsonParseUtils.json2bean(response.toString(), JuBenBean.class);
                    juBenDatas.addAll(bean.data);
                }
            }
        });
    }

    /**
     * Fills themeDatas for SelectThemeDialog through selectPerlod. As with the categories, only a
     * successful response appends anything.
     */
    private void getHttpTheme() {
        RequestClient.selectPerlod(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    ThemeBean bean = JsonParseUtils.json2bean(response.toString(), ThemeBean.class);
                    themeDatas.addAll(bean.data);
                }
            }
        });
    }

    /**
     * Reached only from the upload callback, so picturePath already holds the uploaded poster
     * path.
     */
    private void submit() {
        // Disabling the button blocks a second publish while the request runs. It is re-enabled
        // only when the response is not a success.
        btn_commint.setEnabled(false);
        List<RoseEntity> list = adapter.getmDatas();
        String data = "";
        for (RoseEntity entity : list) {
            // Roles use a different format here than in the draft: "name,desc;" per role. For
            // example, A/a and B/b give "A,a;B,b;".
            data += entity.RoseName + "," + entity.RoseDesc + ";";
        }
        RequestClient.addPlay(mContext, picturePath, jbmc, jblb_Id, theme_Id, kjsj, pszq, sjjz, dy, address, other, gsgg, data, new RequestCallback<JSONObject>(true, "正在发布试镜，请稍等") {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("zd", "创建剧本 == respones : " + response.toString());
                // The server's outMsg is shown whether or not the request succeeded.
                Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    // On success a "refresh_login_data" event goes out on EventBus, the draft row
                    // is removed if this screen came from the draft box, and the screen closes.
                    EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                    //如果存在就删除该条草稿箱数据
                    if (!TextUtils.isEmpty(fromType) && "1".equals(fromType)) {
                        sqlJbOpeart.delete(_id);
                    }
                    finish();
                } else {
                    btn_commint.setEnabled(true);
                }
            }
        });
    }

    /**
     * Copies every field's text first, then checks the required ones in a fixed order. The first
     * missing one shows a toast and makes the method return false. pszq, address, other and gsgg
     * are not required. The category is checked by its label text, while the subject is checked by
     * theme_Id.
     */
    private boolean checkInfo() {
        boolean flag = false;
        jbmc = edit_jbmc.getText().toString();
        jblb = edit_jblb.getText().toString();
        kjsj = text_kjsj.getText().toString();
        pszq = edit_zq.getText().toString();
        sjjz = text_sjjz.getText().toString();
        dy = edit_dy.getText().toString();
        address = edit_address.getText().toString();
        other = edit_other.getText().toString();
        gsgg = edit_desc.getText().toString();
        if (TextUtils.isEmpty(jblb)) {
            Tip.showToast(mContext, "请选择剧本类别");
        } else if (TextUtils.isEmpty(jbmc)) {
            Tip.showToast(mContext, "请输入剧本名称");
        } else if (TextUtils.isEmpty(theme_Id)) {
            Tip.showToast(mContext, "请输入剧本题材");
        } else if (TextUtils.isEmpty(kjsj)) {
            Tip.showToast(mContext, "请选择开机时间");
        } else if (TextUtils.isEmpty(sjjz)) {
            Tip.showToast(mContext, "请选择试镜截至时间");
        } else if (TextUtils.isEmpty(dy)) {
            Tip.showToast(mContext, "请输入导演名称");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 显示时间对话框
     */
    private void showDateDialog(final TextView mTextView, String titlename) {
        // Each call builds a new picker view and WheelMain and stores it in wheelMain, which the
        // Save listener reads when tapped.
        View view = View.inflate(mContext, R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(mContext);
        wheelMain = new WheelMain(view);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = mTextView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The wheels start at the view's current date when its text parses as "yyyy-MM-dd", and at
        // today otherwise. A ParseException is only printed and also falls back to today.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to initDateTimePicker as it is.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);
        final MyAlertDialog dialog = new MyAlertDialog(mContext).builder()
                .setTitle(titlename).setView(view).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
        // Save writes wheelMain.getTime2() into the target view. Cancel has an empty handler and
        // changes nothing.
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextView.setText(wheelMain.getTime2());
            }
        });
        dialog.show();
    }

    /**
     * 选择本地图片
     */
    private void getPicture() {
        // Opens a picker over the external MediaStore images. The result returns to
        // onActivityResult with INTENT_ACTION_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, INTENT_ACTION_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == INTENT_ACTION_PICTURE && resultCode == RESULT_OK && data != null) {
            // Resolves the returned Uri to a file path through the MediaStore DATA column. A null
            // cursor, a missing column or an empty cursor all leave imagePath null.
            Cursor c = getBaseContext().getContentResolver().query(data.getData(), null, null, null, null);
            int column = c == null ? -1 : c.getColumnIndex(MediaStore.Images.Media.DATA);
            String imagePath = column >= 0 && c.moveToNext() ? c.getString(column) : null;
            // The cursor is closed before the file check, on every path where it is non-null.
            if (c != null) {
                c.close();
            }
            // localPath is set only when the file exists, so a missing path or file leaves the
            // previous picture in place.
            if (imagePath != null && new File(imagePath).exists()) {
                Log.d(getClass().getSimpleName(), "onActivityResult == " + imagePath + " == exist");
                ll_addhb.setVisibility(View.GONE);
                // Shows a compressed bitmap from Tool.compressImageFromFile, while localPath keeps
                // the path of the full file for uploading.
                image_haibao.setImageBitmap(Tool.compressImageFromFile(imagePath));
                localPath = imagePath;
            }
        } else if (requestCode == INTENT_ACTION_CAREMA && resultCode == RESULT_OK) {
            // This branch and the next one show the image stored at picturePath.
            image_haibao.setImageDrawable(Drawable.createFromPath(picturePath));
        } else if (requestCode == INTENT_ACTION_CROP && resultCode == RESULT_OK && data != null) {
            image_haibao.setImageDrawable(Drawable.createFromPath(picturePath));
        }
    }

    public void uploadPhoto(String headPath) {
        // With a non-empty path, the upload is started and its callback is registered. The
        // callback stores the returned path in picturePath and goes on to submit. totalsize is not
        // used.
        if (!TextUtils.isEmpty(headPath)) {
            AlibcUploadUtils.getInstance().initUpload(mContext, true);
            AlibcUploadUtils.getInstance().uploadPhotoFile(mContext, headPath, true);
            AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {
                @Override
                public void backPathCallBack(String path, int totalsize) {
                    picturePath = path;
                    submit();
                }
            });
        } else {
            Tip.showToast(mContext, "请选择海报");
        }
    }

    /**
     * EventBus handler. Only RECORDE_ADDROSE events are used, with extra[0] as the role name and
     * extra[1] as its description, both cast to String. Each event appends one role to the
     * adapter, which both publishing and draft saving read through getmDatas.
     */
    public void onEvent(MyEvent events) {
        if (events != null && RequestCode.RECORDE_ADDROSE.equals(events.type)) {
            Log.e("onEvent", "jsm : " + events.extra[0] + "   desc : " + events.extra[1]);
            roseEntity = new RoseEntity();
            roseEntity.RoseName = (String) events.extra[0];
            roseEntity.RoseDesc = (String) events.extra[1];
            adapter.addData(roseEntity);
        }
    }

    //保存草稿箱
    private void saveLocal(LocalJuBenEntity bean) {
        sqlJbOpeart = SQLJbOpeartImpl.newInstance();
        sqlJbOpeart.insert(bean);
        Tip.showToast(mContext, "已保存到草稿箱");
        finish();
    }

    /**
     * 初始化本地剧本数据
     *
     * @param id
     */
    private void initLocalData(int id) {
        // Loads the draft row chosen in findData and copies its stored values back into the views.
        sqlJbOpeart = SQLJbOpeartImpl.newInstance();
        LocalJuBenEntity entity = sqlJbOpeart.findById(id);
        // The stored imagePath is a local file, so it is wrapped in the loader's FILE scheme
        // before loading.
        ImageManager.Load(ImageDownloader.Scheme.FILE.wrap(entity.imagePath), image_haibao);
        edit_jbmc.setText(entity.playname);
        edit_jblb.setText(entity.playClass);
        edit_tc.setText(entity.playTheme);
        text_kjsj.setText(entity.starttime);
        edit_zq.setText(entity.number);
        text_sjjz.setText(entity.endtime);
        edit_dy.setText(entity.dyname);
        edit_address.setText(entity.address);
        edit_other.setText(entity.other);
        edit_desc.setText(entity.storydesc);
        // The draft's poster is a local file: publishing uploads it like a newly picked picture.
        localPath = entity.imagePath;
        // Restoring both ids lets checkInfo pass for the subject, and lets submit send the same
        // category and subject without opening the dialogs again.
        jblb_Id = entity.ClassId;
        theme_Id = entity.themeId;
        {
            Log.d("rose", entity.rose);
            if (!TextUtils.isEmpty(entity.rose)) {
                // Splits on "%&&%" and then on "%%". Java's split drops the trailing empty piece,
                // so "A%%a%&&%B%%b%&&%" gives two roles, A/a and B/b.
                String[] roses = entity.rose.split("%&&%");
                for (int i = 0; i < roses.length; i++) {
                    roseEntity = new RoseEntity();
                    String[] extra = roses[i].split("%%");
                    roseEntity.RoseName = extra[0];
                    roseEntity.RoseDesc = extra[1];
                    adapter.addData(roseEntity);
                }
            }
        }
    }

    /**
     * Views with any other id are ignored by the switch.
     */
    class DateOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.kjsj:
                    showDateDialog(text_kjsj, "开机时间");
                    break;
                case R.id.sjjz:
                    showDateDialog(text_sjjz, "试镜截至");
                    break;
            }
        }
    }
}
