/*
 * Composes a recruitment post: a play with a poster, a qualification image, schedule and crew
 * details and a list of roles. The post can be published through ApiClient.publishRecruit or kept
 * as a local draft in PrefsHelper under "draft_array_data". Most text is edited in
 * EditPlayInfoActivity or in selection dialogs, and the result is written back into the TextViews,
 * often through event-bus onEvent callbacks keyed by tag strings. validateInput then copies the
 * view text into the play* fields, so it must run before publishRecruit or saveDraft reads them.
 * Images are picked from the gallery after a storage permission check and uploaded through
 * AppContext.mediaService, whose returned URLs become posterUrl and videoUrl. Started with
 * fromType 2, the screen is prefilled from a DraftBean, and a successful publish removes that
 * draft.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DraftBean;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.SelectBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.me.adapter.RoleAdapter2;
import com.torveto.liyuapp.utils.ApkFileStorage;
import com.torveto.liyuapp.utils.BitmapUtils;
import com.torveto.liyuapp.utils.ClickUtil;
import com.torveto.liyuapp.utils.DateUtils;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.MyListView;
import com.torveto.liyuapp.weight.PosterDialog;
import com.torveto.liyuapp.weight.SelectDialog;
import com.torveto.liyuapp.weight.wheelview.AlertDialogBuilder;
import com.torveto.liyuapp.weight.wheelview.DatePickerBuilder;
import com.torveto.liyuapp.weight.wheelview.DatePickerView;
import com.torveto.liyuapp.weight.wheelview.DateValidator;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getLayoutId, getTitleText, initViews, initData and initListeners override hooks of
 * BaseActivityWithEventBus. initListeners uses posterDialog, which initData creates, so initData
 * has to run before it. The two onEvent methods at the end receive results posted by the editor
 * screens.
 */
public class CreateRecruitActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    private LinearLayout posterLayout, videoLayout;
    private TextView playNameView, playTypeView, playThemeView, actionTimeView, periodView;
    private TextView endTimeView, directorView, addressView, otherView, descView, producersView, recruitTypeView;
    private TextView rightTextView;
    private LinearLayout addRoleLayout;
    private Button sendButton;
    private ImageView posterImage, videoImage;
    private MyListView roleListView;
    /**
     * Built over the roles list in initData; any change to roles only shows in the list after
     * notifyDataSetChanged is called.
     */
    private RoleAdapter2 roleAdapter;
    private DatePickerView timePicker;
    /**
     * Kept as a string because loadPlayTypes concatenates the numeric bean.id with an empty
     * string; a draft restores it directly.
     */
    private String playTypeId;//剧本类型Id
    /**
     * Uses the same pattern that DateValidator checks in showTimePicker, so only field text in
     * this form is parsed back into the picker.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SelectDialog selectDialog;
    /**
     * Shared backing list for every SelectDialog created here. Each dialog path clears and refills
     * it just before building its dialog, so it only ever holds the choices of the most recent
     * dialog.
     */
    private List<SelectBean> options;
    /**
     * The same list object is handed to roleAdapter, so code changes it in place with addAll and
     * clear instead of replacing it. It is passed whole to AddRoleActivity, serialized with Gson
     * for publishing and stored inside drafts.
     */
    private List<RoleBean> roles;
    private UserBean currentUser;
    /**
     * Preset poster addresses, indexed by the position PosterDialog reports in onPosterSelected.
     */
    private List<String> posterUrls;
    private PosterDialog posterDialog;
    private ProgressDialog uploadDialog;
    /**
     * 2 means the screen was opened to edit a saved draft. It stays 0 when the intent has no
     * "fromType" extra, and saveDraft handles every value other than 1 the same way as the draft
     * case.
     */
    private int fromType;
    /**
     * Remote addresses of the poster and the qualification image. They are set only by a finished
     * upload, a chosen preset or a loaded draft, and validateInput checks these fields rather than
     * the image views.
     */
    private String posterUrl, videoUrl;
    /**
     * Name the draft had when it was opened. saveDraft and publishRecruit use it to find the
     * stored draft even after the user renames the play.
     */
    private String draftNameValue = "";
    /**
     * The play* fields are copies of the on-screen text that validateInput refreshes just before
     * publishing or saving; between validations they can lag behind the views.
     */
    private String playName;//剧本名称
    private String playType;//剧本类别
    private String playTheme;//剧本题材
    private String playAction;//开机时间
    private String playPeriod;//拍摄周期
    private String playEndTime;//试镜截至时间
    private String playDirector;//导演
    private String playAddress;//拍摄地点
    private String playDesc;//故事梗概
    private String playOther;//其他
    private String playProduce;//出品方
    private String playRecruitType;//招募类型
    /**
     * Chooses which slot the next gallery pick fills: false for the poster, true for the
     * qualification image. It is set right before requestStoragePermission and read in
     * onActivityResult.
     */
    private boolean isVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_createrecruit_layout;
    }

    @Override
    protected String getTitleText() {
        return "创建招募";
    }

    @Override
    public void initViews() {
        // The title bar's right-hand text is turned into the save-as-draft action, whose listener
        // is set in initListeners.
        rightTextView = (TextView) findViewById(R.id.textView_right);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("存为草稿");
        posterLayout = (LinearLayout) findViewById(R.id.ll_add_poster);
        videoLayout = (LinearLayout) findViewById(R.id.ll_addyszz);
        playNameView = (TextView) findViewById(R.id.tvPlayName);
        playTypeView = (TextView) findViewById(R.id.tvPlayType);
        playThemeView = (TextView) findViewById(R.id.tvPlayTheme);
        actionTimeView = (TextView) findViewById(R.id.tvActionTime);
        periodView = (TextView) findViewById(R.id.tvPeriod);
        endTimeView = (TextView) findViewById(R.id.tvEndTime);
        directorView = (TextView) findViewById(R.id.tvDirector);
        producersView = (TextView) findViewById(R.id.tvPlayProducers);
        recruitTypeView = (TextView) findViewById(R.id.tvPlayRecruitType);
        addressView = (TextView) findViewById(R.id.tvPlayAddress);
        otherView = (TextView) findViewById(R.id.tvOther);
        descView = (TextView) findViewById(R.id.tvDesc);
        addRoleLayout = (LinearLayout) findViewById(R.id.ll_addrole);
        sendButton = (Button) findViewById(R.id.btn_send);
        posterImage = (ImageView) findViewById(R.id.ivPoster);
        roleListView = (MyListView) findViewById(R.id.listview);
        videoImage = (ImageView) findViewById(R.id.yszz);

        // The order of this list must match the presets PosterDialog shows, because
        // onPosterSelected takes the stored address by position.
        posterUrls = new ArrayList<>();
        posterUrls.add("http://images.example/poster/poster1.png?t=1480318270414");
        posterUrls.add("http://images.example/poster/poster2.png?t=1480318270407");
        posterUrls.add("http://images.example/poster/poster3.png?t=1480318270426");
        posterUrls.add("http://images.example/poster/poster4.png?t=1480318270458");
        posterUrls.add("http://images.example/poster/poster5.png?t=1480318270468");
        posterUrls.add("http://images.example/poster/poster6.png?t=1480318270477");
    }

    @Override
    public void initData() {
        // The value is read only when the key exists, so fromType keeps its default of 0
        // otherwise; the fallback of 1 therefore never applies.
        if (getIntent().hasExtra("fromType")) {
            fromType = getIntent().getIntExtra("fromType", 1);
        }
        // Expects a logged-in user stored under "userBean"; that user's name becomes the default
        // director text, which a loaded draft may overwrite.
        currentUser = (UserBean) PrefsHelper.getInstance(this).get("userBean");
        roles = new ArrayList<>();
        options = new ArrayList<>();
        roleAdapter = new RoleAdapter2(this, roles, R.layout.item_role_layout);
        roleListView.setAdapter(roleAdapter);
        roleListView.setDividerHeight(1);
        // Gives the role list a one-pixel divider in the grey text colour.
        roleListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gary_text_color)));
        directorView.setText(currentUser.userName);
        posterDialog = new PosterDialog(this);

        // For a draft, the add placeholders are hidden because the draft already has its image
        // addresses. Both the views and the matching fields are filled, so posterUrl, videoUrl and
        // playTypeId survive even though no upload or type dialog runs.
        if (fromType == 2) {
            DraftBean draftBean = (DraftBean) getIntent().getSerializableExtra("data");
            posterLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            posterUrl = draftBean.playPoster;
            videoUrl = draftBean.playZizhi;
            ImageLoader2.display(draftBean.playPoster, posterImage);
            ImageLoader2.display(draftBean.playZizhi, videoImage);
            playNameView.setText(draftBean.playName);
            // Remembers the original name separately from playName, which validateInput overwrites
            // from the view.
            draftNameValue = draftBean.playName;
            playName = draftBean.playName;
            playTypeView.setText(draftBean.playType);
            playType = draftBean.playType;
            playTypeId = draftBean.playTypeId;
            playThemeView.setText(draftBean.playTheme);
            playTheme = draftBean.playTheme;
            actionTimeView.setText(draftBean.playAction);
            playAction = draftBean.playAction;
            periodView.setText(draftBean.playPeriod);
            playPeriod = draftBean.playPeriod;
            endTimeView.setText(draftBean.playEndTime);
            playEndTime = draftBean.playEndTime;
            directorView.setText(draftBean.playDirector);
            playDirector = draftBean.playDirector;
            producersView.setText(draftBean.playProduce);
            playProduce = draftBean.playProduce;
            recruitTypeView.setText(draftBean.playZhaoMu);
            playRecruitType = draftBean.playZhaoMu;
            addressView.setText(draftBean.playAddress);
            playAddress = draftBean.playAddress;
            otherView.setText(draftBean.playOther);
            playOther = draftBean.playOther;
            descView.setText(draftBean.playDesc);
            playDesc = draftBean.playDesc;
            List<RoleBean> roleBeans = draftBean.list_RoleBean;

            // A draft saved without roles leaves the list empty; when roles exist, they are
            // appended into the shared list the adapter already holds.
            if (roleBeans != null) {
                roles.addAll(roleBeans);
                roleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initListeners() {
        playNameView.setOnClickListener(this);
        periodView.setOnClickListener(this);
        directorView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        descView.setOnClickListener(this);
        producersView.setOnClickListener(this);
        recruitTypeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        playTypeView.setOnClickListener(this);
        playThemeView.setOnClickListener(this);
        addRoleLayout.setOnClickListener(this);
        posterImage.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        videoImage.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        // Both date fields share one listener class, which picks the target view and dialog title
        // by view id.
        actionTimeView.setOnClickListener(new TimeFieldClickListener());
        endTimeView.setOnClickListener(new TimeFieldClickListener());
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Draft mode relaxes most checks. saveDraft then reads the fields that
                // validateInput has just refreshed from the views.
                if(validateInput(2))//存为草稿
                    saveDraft();
            }
        });
        posterDialog.setPosterPickListener(new PosterDialog.PosterPickListener() {
            @Override
            public void onGalleryClick() {
                // Clears isVideo so that the gallery result goes to the poster slot rather than
                // the qualification slot.
                isVideo = false;
                requestStoragePermission();
            }

            @Override
            public void onPosterSelected(String url, int position) {
                isVideo = false;
                posterLayout.setVisibility(View.GONE);
                // A preset needs no upload. The stored address comes from posterUrls by position,
                // while the image view displays the url the dialog passed in.
                posterUrl = posterUrls.get(position);
                ImageLoader.getInstance().displayImage(url, posterImage);
                posterDialog.dismiss();
            }
        });
        // Tapping any role opens the same role editor as the add row, with the whole list rather
        // than only the tapped item. The edited list returns through onEvent(List<RoleBean>).
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle data = new Bundle();
                data.putInt("from_type", 10);
                data.putSerializable("data", (Serializable) roles);
                IntentUtils.startActivity(activity, AddRoleActivity.class, data);
            }
        });
    }

    /**
     * Sends the fields prepared by validateInput, plus roles as JSON. The button stays disabled
     * until the callback's onFinish re-enables it, which blocks a second submission while the
     * request is pending.
     */
    private void publishRecruit() {
        sendButton.setEnabled(false);//发布时禁用按钮

        ApiClient.publishRecruit(activity, posterUrl, playName, playTypeId, playTheme, playAction, playPeriod, playEndTime, playDirector, playAddress, playOther,
                playDesc, new Gson().toJson(roles), playProduce, videoUrl, playRecruitType, new ApiCallback<JSONObject>(true, "正在发布") {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        ToastUtils.show(activity, JsonUtils.getString(jsonObject.toString(), "outMsg"));
                        if (JsonUtils.isSuccess(jsonObject.toString())) {
                            if (fromType == 2) {//从草稿箱发布成功后需要从草稿里面移除该对象
                                // Iterator removal drops every stored draft whose name matches the
                                // original name in one pass without a
                                // ConcurrentModificationException. The pruned list is then written
                                // back under the same key.
                                List<DraftBean> drafts = (List<DraftBean>) PrefsHelper.getInstance(activity).get("draft_array_data");
                                if (drafts != null) {
                                    Iterator<DraftBean> iterator = drafts.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().playName.equals(draftNameValue)) {
                                            iterator.remove();
                                        }
                                    }
                                    PrefsHelper.getInstance(activity).put("draft_array_data", (Serializable) drafts);
                                }
                            }
                            // The screen closes with RESULT_OK only when the server reports
                            // success. Otherwise the outMsg toast is shown and the user can keep
                            // editing.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after the request ends, so the send button becomes usable again
                        // whether or not the publish was accepted.
                        sendButton.setEnabled(true);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Plain text fields open EditPlayInfoActivity with a tag string. The edited value comes
        // back through onEvent(MyEvent) carrying the same tag, and the tag decides which view
        // receives it.
        switch (view.getId()) {
            case R.id.ll_addrole:
                Bundle data = new Bundle();
                data.putInt("from_type", 10);
                data.putSerializable("data", (Serializable) roles);
                IntentUtils.startActivity(activity, AddRoleActivity.class, data);
                break;
            case R.id.btn_send:
                // Validation runs before the fast-click guard. A rejected form therefore shows its
                // toast on every tap, and only a valid tap that is not a repeat publishes.
                if(validateInput(1)) {
                    if(!ClickUtil.isFastClick()) {
                        publishRecruit();
                    }
                }
                break;
            case R.id.ll_add_poster:
            case R.id.ivPoster:
                posterDialog.show();
                break;
            case R.id.ll_addyszz:
            case R.id.yszz:
                // The qualification slot skips PosterDialog and goes straight to the gallery after
                // the permission check.
                isVideo = true;
                requestStoragePermission();
                break;
            case R.id.tvPlayName://剧本名称
                Bundle data1 = new Bundle();
                data1.putString("title", "剧本名称");
                data1.putString("hint", "请输入剧本名称");
                data1.putString("text", playNameView.getText().toString());
                data1.putString("tag", "0x10");
                IntentUtils.startActivity(activity, EditPlayInfoActivity.class, data1);
                break;
            case R.id.tvPlayType:
                // Fetches the type list from the server on every tap, so the dialog always
                // reflects the current server list.
                loadPlayTypes();
                break;
            case R.id.tvPlayTheme:
                // loadPeriods fetches theme entries and writes the joined result into
                // playThemeView and playTheme.
                loadPeriods();
                break;
            case R.id.tvPeriod://拍摄周期
                Bundle data2 = new Bundle();
                data2.putString("title", "拍摄周期");
                data2.putString("hint", "拍摄周期(天)");
                data2.putString("text", periodView.getText().toString());
                data2.putString("tag", "0x11");
                IntentUtils.startActivity(activity, EditPlayInfoActivity.class, data2);
                break;
            case R.id.tvDirector://导演
                Bundle data3 = new Bundle();
                data3.putString("title", "导演");
                data3.putString("hint", "导演");
                data3.putString("text", directorView.getText().toString());
                data3.putString("tag", "0x12");
                IntentUtils.startActivity(activity, EditPlayInfoActivity.class, data3);
                break;
            case R.id.tvPlayProducers://出品方
                Bundle data4 = new Bundle();
                data4.putString("title", "出品方");
                data4.putString("hint", "出品方");
                data4.putString("text", producersView.getText().toString());
                data4.putString("tag", "0x19");
                IntentUtils.startActivity(activity, EditPlayInfoActivity.class, data4);
                break;
            case R.id.tvPlayRecruitType://招募类型
                // Recruit types come from a resource array and are shown in a multi-select dialog;
                // the trailing true argument selects the list-selection mode used with
                // setSelectListListener.
                options.clear();
                String[] stringTypeArray = getResources().getStringArray(R.array.zhaomuType);
                for (String str : stringTypeArray) {
                    SelectBean bean = new SelectBean();
                    bean.text = str;
                    options.add(bean);
                }

                selectDialog = new SelectDialog(this, R.style.MyDialogStyle, options, true);
                selectDialog.show();
                selectDialog.setSelectListListener(new SelectDialog.SelectListListener() {
                    @Override
                    public void onSelect(List<SelectBean> options) {
                        // Choosing "A" and "B" builds ",A,B" in the loop, and substring(1) drops
                        // the leading comma to give "A,B". Choosing more than four shows a toast
                        // and leaves the dialog open. A null or empty selection clears both the
                        // view and playRecruitType.
                        if (options != null && options.size() != 0) {
                            if (options.size() > 4) {
                                Toast.makeText(activity, "招募类型最多选4个！", Toast.LENGTH_SHORT).show();
                            } else {
                                selectDialog.dismiss();
                                // The reference is nulled once the dialog is dismissed; the next
                                // dialog path assigns a fresh instance.
                                selectDialog = null;

                                String str = "";
                                for (SelectBean bean : options) {
                                    str = str + "," + bean.text;
                                }
                                str = str.substring(1, str.length());
                                recruitTypeView.setText(str);
                                playRecruitType = str;
                            }
                        } else {
                            recruitTypeView.setText("");
                            playRecruitType = "";
                        }
                    }
                });
                break;
            case R.id.tvPlayAddress:
                // Provinces are offered as a single choice. The listener writes both the view and
                // playAddress, though validateInput later rereads the view.
                options.clear();
                String[] provinceArray = getResources().getStringArray(R.array.provinceArray);
                for (String str : provinceArray) {
                    SelectBean bean = new SelectBean();
                    bean.text = str;
                    options.add(bean);
                }
                selectDialog = new SelectDialog(this, R.style.MyDialogStyle, options);
                selectDialog.show();
                selectDialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(SelectBean bean) {
                        addressView.setText(bean.text);
                        playAddress = bean.text;
                    }
                });
                break;
            case R.id.tvOther://其他
                Bundle data5 = new Bundle();
                data5.putString("title", "其他");
                data5.putString("hint", "其他");
                data5.putString("text", otherView.getText().toString());
                data5.putString("tag", "0x14");
                IntentUtils.startActivity(activity, EditPlayInfoActivity.class, data5);
                break;
            case R.id.tvDesc://故事梗概
                Bundle data6 = new Bundle();
                data6.putString("title", "故事梗概");
                data6.putString("hint", "故事梗概");
                data6.putString("text", descView.getText().toString());
                data6.putString("tag", "0x15");
                IntentUtils.startActivity(activity, EditPlayInfoActivity.class, data6);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast and
     * returning false. Publishing (from 1) requires everything. Saving a draft (from 2) still
     * requires a poster, name, type, theme, director and recruit type, but allows an empty
     * qualification image, dates, period, address, synopsis, producer and role list, and skips the
     * date-order check.
     */
    private boolean validateInput(int from) {//from 1：发布招募  2：存为草稿
        if(TextUtils.isEmpty(posterUrl)) {
            ToastUtils.show(activity, "请上传剧本海报");
        } else if(TextUtils.isEmpty(videoUrl) && from == 1) {
            ToastUtils.show(activity, "请上传影视资质");
        } else {
            // Each step copies the view text into its field before checking it. A failure
            // therefore leaves the earlier fields refreshed and the later ones unchanged.
            playName = playNameView.getText().toString();
            if (TextUtils.isEmpty(playName)) {
                ToastUtils.show(activity, "请输入剧本名称");
            } else {
                    // Checks the displayed text, while publishRecruit sends playTypeId, which
                    // the type dialog or a reopened draft sets.
                    playType = playTypeView.getText().toString();
                    if (TextUtils.isEmpty(playType)) {
                        ToastUtils.show(activity, "请选择剧本类别");
                    } else {
                        playTheme = playThemeView.getText().toString();
                        if (TextUtils.isEmpty(playTheme)) {
                            ToastUtils.show(activity, "请输入剧本题材");
                        } else {
                            playAction = actionTimeView.getText().toString();
                            if(TextUtils.isEmpty(playAction) && from == 1) {
                                ToastUtils.show(activity, "请选择开机时间");
                            } else {
                                playPeriod = periodView.getText().toString();
                                if (TextUtils.isEmpty(playPeriod) && from == 1) {
                                    ToastUtils.show(activity, "请输入拍摄周期");
                                } else {
                                    playEndTime = endTimeView.getText().toString();
                                    if (TextUtils.isEmpty(playEndTime) && from == 1) {
                                        ToastUtils.show(activity, "请选择试镜截至时间");
                                    } else {
                                        playDirector = directorView.getText().toString();
                                        if (TextUtils.isEmpty(playDirector)) {
                                            ToastUtils.show(activity, "请输入导演名称");
                                        } else {
                                            playAddress = addressView.getText().toString();
                                            if (TextUtils.isEmpty(playAddress) && from == 1) {
                                                ToastUtils.show(activity, "请输入拍摄地址");
                                            } else {
                                                playDesc = descView.getText().toString();
                                                if (TextUtils.isEmpty(playDesc) && from == 1) {
                                                    ToastUtils.show(activity, "请输入故事梗概");
                                                } else {
                                                    playProduce = producersView.getText().toString();
                                                    if (TextUtils.isEmpty(playProduce) && from == 1) {
                                                        ToastUtils.show(activity, "请输入出品方");
                                                    } else {
                                                        playRecruitType = recruitTypeView.getText().toString();
                                                        if (TextUtils.isEmpty(playRecruitType)) {
                                                            ToastUtils.show(activity, "请输入招募类型");
                                                        } else {
                                                            // The "other" text is optional in both modes, so it
                                                            // is copied without any check.
                                                            playOther = otherView.getText().toString();
                                                            if (roles.size() == 0 && from == 1) {
                                                                Toast.makeText(activity, "请添加剧本角色", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                // Only a result of exactly 1 from DateUtils.compare
                                                                // blocks publishing. Drafts skip this comparison, so
                                                                // a saved draft may hold the two dates in any order.
                                                                if (DateUtils.compare(playEndTime, playAction) == 1 && from == 1) {
                                                                    ToastUtils.show(activity, "试镜截至时间必须小于开机时间");
                                                                } else {
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
        return false;
    }

    /**
     * Builds a new wheel picker on each call and stores it in timePicker, which the save button
     * reads, so only the latest picker is live. The picker starts at the date already in the field
     * when it is valid yyyy-MM-dd; otherwise it starts at today.
     */
    private void showTimePicker(final TextView view, String moduleName) {
        View timepickerview = View.inflate(activity, R.layout.timepicker, null);
        DatePickerBuilder dpb = new DatePickerBuilder(activity);
        timePicker = new DatePickerView(timepickerview);
        timePicker.config = dpb.build();
        String time = view.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (DateValidator.isValid(time, "yyyy-MM-dd")) {
            try {
                // A ParseException is only logged, and the calendar then keeps today's date.
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to setDate unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        timePicker.setDate(year, month, day);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity).create().setTitle(moduleName).setView(timepickerview)
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
        builder.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen date only into the view. validateInput later copies it into
                // playAction or playEndTime.
                view.setText(timePicker.getDate());
            }
        });
        builder.show();
    }

    /**
     * Routes the two date fields to showTimePicker with their dialog titles; clicks from any other
     * view fall through the switch and do nothing.
     */
    class TimeFieldClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvActionTime:
                    showTimePicker(actionTimeView, "开机时间");
                    break;
                case R.id.tvEndTime:
                    showTimePicker(endTimeView, "试镜截至");
                    break;
            }
        }
    }

    /**
     * Request code 0 is the value onActivityResult matches for a picked image. Both slots use this
     * same image picker, and isVideo decides where the result goes.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 0);
    }

    private final int permissionRequestCode = 1010;//权限申请
    /**
     * 请求外部存储读写权限
     */
    public void requestStoragePermission() {
        // Asks for WRITE_EXTERNAL_STORAGE before opening the gallery. When the permission is
        // already held, the gallery opens at once; otherwise onRequestPermissionsResult continues
        // the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else {
            openGallery();
        }
    }


    //权限申请反馈方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {//存储权限
            // An empty grantResults array counts as a denial, so the user sees the toast instead
            // of the gallery.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                openGallery();
            } else {
                Toast.makeText(activity, "开启权限，才能访问手机相册！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolves the picked URI to a file path and continues only when the path is non-empty and
        // the file exists. The local bitmap is shown at once while the upload runs, and the remote
        // address is set later by uploadImage.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {//从手机相册选取图片返回
            String picturePath = ApkFileStorage.getPathFromUri(this, data.getData());
            if (!TextUtils.isEmpty(picturePath)) {
                File localFile = new File(picturePath);
                if (localFile.exists()) {
                    // The upload starts before the preview is decoded, so an IOException while
                    // decoding only leaves the image view unchanged and does not stop the upload.
                    if (!isVideo) {//剧本海报
                        posterLayout.setVisibility(View.GONE);
                        uploadImage(picturePath, isVideo);
                        try {
                            posterImage.setImageBitmap(BitmapUtils.decodeUri(activity, data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        videoLayout.setVisibility(View.GONE);
                        uploadImage(picturePath, isVideo);
                        try {
                            videoImage.setImageBitmap(BitmapUtils.decodeUri(activity, data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            posterImage.setImageDrawable(Drawable.createFromPath(posterUrl));
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            posterImage.setImageDrawable(Drawable.createFromPath(posterUrl));
        }
    }

    /**
     * isVideo is captured as a final parameter, so the finished address goes to the slot chosen
     * when the upload began, even if the field changes meanwhile. Each call creates a new
     * ProgressDialog, which onUploading shows and which is dismissed on failure, completion or
     * cancellation.
     */
    private void uploadImage(String path, final boolean isVideo) {
        uploadDialog = new ProgressDialog(this);
        // A random UUID alias gives each upload a distinct object name under the /image directory,
        // so repeated picks do not collide.
        String objectKey = "image_" + StringUtils.getUUID();
        File srcFile = new File(path);
        UploadOptions options = new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/image")
                .aliases(objectKey)
                .build();
        AppContext.mediaService.upload(srcFile, "YOUR_MEDIA_NAMESPACE", options, new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                uploadDialog.setTitle("正在上传...");
                uploadDialog.show();
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                Toast.makeText(CreateRecruitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                uploadDialog.dismiss();
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                uploadDialog.dismiss();
                // posterUrl or videoUrl becomes non-empty only here, so validateInput keeps
                // rejecting the form until the upload has finished.
                String url = uploadTask.getResult().url;
                if (!isVideo) {
                    posterUrl = url;
                } else {
                    videoUrl = url;
                }
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                uploadDialog.dismiss();
            }
        });
    }

    //加载剧本类型
    private void loadPlayTypes() {
        // Maps each item's id and classText into a SelectBean. A missing or empty data array shows
        // no dialog and leaves the current type as it is.
        ApiClient.getPlayTypes(activity, new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray playTypes = jsonObject.optJSONArray("data");
                if (playTypes != null && playTypes.length() != 0) {
                    options.clear();
                    for (int i = 0; i < playTypes.length(); i++) {
                        JSONObject object = playTypes.optJSONObject(i);
                        SelectBean bean = new SelectBean();
                        bean.id = object.optInt("id");
                        bean.text = object.optString("classText");
                        options.add(bean);
                    }
                    selectDialog = new SelectDialog(CreateRecruitActivity.this, R.style.MyDialogStyle, options);
                    selectDialog.show();
                    selectDialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
                        @Override
                        public void onSelect(SelectBean bean) {
                            // Concatenating with an empty string turns the numeric id into the
                            // string that publishRecruit sends. The view text is set separately
                            // and is what validateInput checks.
                            playTypeId = bean.id + "";
                            playTypeView.setText(bean.text);
                        }
                    });
                }
            }
        });
    }

    //加载拍摄题材
    private void loadPeriods() {
        // Same flow as loadPlayTypes, but items carry periodText and the dialog allows several
        // choices.
        ApiClient.getPeriods(activity, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray playTypes = jsonObject.optJSONArray("data");
                if (playTypes != null && playTypes.length() != 0) {
                    options.clear();
                    for (int i = 0; i < playTypes.length(); i++) {
                        JSONObject object = playTypes.optJSONObject(i);
                        SelectBean bean = new SelectBean();
                        bean.text = object.optString("periodText");
                        bean.id = object.optInt("id");
                        options.add(bean);
                    }

                    selectDialog = new SelectDialog(CreateRecruitActivity.this, R.style.MyDialogStyle, options, true);
                    selectDialog.show();
                    selectDialog.setSelectListListener(new SelectDialog.SelectListListener() {
                        @Override
                        public void onSelect(List<SelectBean> options) {
                            if (options != null && options.size() != 0) {
                                // Uses the same comma join as the recruit types, capped at three
                                // choices; a null or empty selection clears the theme.
                                if (options.size() > 3) {
                                    Toast.makeText(activity, "题材最多选3个！", Toast.LENGTH_SHORT).show();
                                } else {
                                    selectDialog.dismiss();
                                    selectDialog = null;

                                    String str = "";
                                    for (SelectBean bean : options) {
                                        str = str + "," + bean.text;
                                    }
                                    str = str.substring(1, str.length());
                                    playThemeView.setText(str);
                                    playTheme = str;
                                }
                            } else {
                                playThemeView.setText("");
                                playTheme = "";
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes at most one stored draft that matches, then inserts the new draft at the front, so
     * the list runs newest first. When fromType is 1, the match is on the current name, so saving
     * under an existing name overwrites that draft. Any other fromType matches on draftNameValue,
     * the name the draft had when it was opened.
     */
    private void saveDraft() {
        List<DraftBean> drafts = (List<DraftBean>) PrefsHelper.getInstance(this).get("draft_array_data");
        if (drafts != null) {
            for (DraftBean bean : drafts) {
                if (fromType == 1) {
                    if (bean.playName.equals(playName)) {
                        // Breaking right after remove stops the for-each loop from advancing over
                        // a modified list, which would throw ConcurrentModificationException.
                        drafts.remove(bean);
                        break;
                    }
                } else {
                    if (bean.playName.equals(draftNameValue)) {
                        drafts.remove(bean);
                        break;
                    }
                }
            }
        } else {
            drafts = new ArrayList<>();
        }
        DraftBean draftBean = new DraftBean();
        // The current time in milliseconds becomes the draft's id, so each save gets a new id even
        // when it replaces an older draft.
        draftBean.id = System.currentTimeMillis();
        draftBean.playName = playName;
        draftBean.playPoster = posterUrl;
        draftBean.playZizhi = videoUrl;
        draftBean.playType = playType;
        draftBean.playTypeId = playTypeId;
        draftBean.playTheme = playTheme;
        draftBean.playAction = playAction;
        draftBean.playPeriod = playPeriod;
        draftBean.playEndTime = playEndTime;
        draftBean.playDirector = playDirector;
        draftBean.playProduce = playProduce;
        draftBean.playZhaoMu = playRecruitType;
        draftBean.playAddress = playAddress;
        draftBean.playOther = playOther;
        draftBean.playDesc = playDesc;
        // Stores the current roles list; the whole draft list is then written back under
        // "draft_array_data".
        draftBean.list_RoleBean = roles;
        drafts.add(0, draftBean);
        PrefsHelper.getInstance(this).put("draft_array_data", (Serializable) drafts);
        // Closes with RESULT_OK, the same result code a successful publish uses.
        setResult(RESULT_OK);
        finish();
        Toast.makeText(activity, "保存成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the role list posted from the role editor. Clearing and refilling keeps the same
     * list object the adapter was built with, and a null list is ignored.
     */
    public void onEvent(List<RoleBean> beans) {
        if (beans != null) {
            roles.clear();
            roles.addAll(beans);
            roleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tags match the ones sent to EditPlayInfoActivity from onClick. Only the views change here;
     * validateInput copies them into fields later. extra[0] is read before the type is checked,
     * and a tag with no matching branch changes nothing.
     */
    public void onEvent(MyEvent event) {
        if (event != null) {
            String info = event.extra[0].toString();
            if (event.type.equals("0x10")) {//剧本名称
                playNameView.setText(info);
            } else if (event.type.equals("0x11")) {//拍摄周期
                periodView.setText(info);
            } else if (event.type.equals("0x12")) {//导演
                directorView.setText(info);
            } else if (event.type.equals("0x13")) {//地址
                addressView.setText(info);
            } else if (event.type.equals("0x14")) {//其他
                otherView.setText(info);
            } else if (event.type.equals("0x15")) {//故事梗概
                descView.setText(info);
            } else if (event.type.equals("0x19")) {//出品方
                producersView.setText(info);
            } else if (event.type.equals("0x20")) {//招募类型
                recruitTypeView.setText(info);
            }
        }
    }

}
