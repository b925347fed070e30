/*
 * Shows the profile card of one user (director, actor or agent) passed in the intent as a
 * DiretorBean, with a header, four tabbed fragments below it, and actions for share, collect,
 * follow, invite, select and avatar change. initData reads the intent extras and opens tab 0.
 * bindDirector, which must run after initViews because it writes into the looked-up views, fills
 * the header and decides which buttons the logged-in viewer may see. The click handler sends each
 * action to a helper that calls ApiClient and updates the shared flags isCollected and isFollowed,
 * or the check button, only when the server answers with code 0. Avatar changes go through a
 * permission check, a source dialog, onActivityResult, UploadManager and finally saveAvatar.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.fragment.RoleAlbumFragment;
import com.torveto.liyuapp.ui.audition.fragment.RoleExperienceFragment;
import com.torveto.liyuapp.ui.audition.fragment.RoleMsgFragment;
import com.torveto.liyuapp.ui.audition.fragment.RoleVideoFragment;
import com.torveto.liyuapp.ui.me.activity.ActorLibraryActivity;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.utils.ApkFileStorage;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ScreenUtils;
import com.torveto.liyuapp.utils.UploadManager;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.ConfirmDialog2;
import com.torveto.liyuapp.weight.MyScrollView;
import com.torveto.liyuapp.weight.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A single onClick dispatches every button by view id. onScrollChanged toggles the pinned top bar,
 * whose frame_* buttons duplicate the header buttons and share the same click cases.
 */
public class RoleCardActivity extends BaseActivityWithEventBus implements View.OnClickListener, MyScrollView.ScrollListener {

    private MyScrollView scrollView;
    /**
     * The profile being shown. It comes from the "data" extra and can be replaced by bindDirector,
     * and every click case reads its id, userProfessionalId and sid.
     */
    private DiretorBean director;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView collectButton;
    private ImageView attentionButton;
    /**
     * The frame* image views sit in topFrameLayout. updateCollectIcon and updateAttentionIcon
     * always change them together with their header twins, so both copies stay in step.
     */
    private ImageView frameBackButton;
    private ImageView frameShareButton;
    private ImageView frameCollectButton;
    private ImageView frameAttentionButton;
    private ImageView sexIcon;
    private TextView agentText;
    private TextView rdText;
    private TextView fansText;
    private CircularImage userPhoto;
    private RelativeLayout topFrameLayout;
    private LinearLayout typeBgLayout;
    private TextView directorNameText;
    private TextView userTypeText;
    private TextView directorSignText;
    private TextView inviteButton;
    private TextView checkButton;
    private LinearLayout msgLayout, albumLayout, videoLayout, experienceLayout;
    private View msgIndicator, albumIndicator, videoIndicator, experienceIndicator;
    private FragmentManager fragmentManager;
    private RoleMsgFragment msgFragment;
    private RoleAlbumFragment albumFragment;
    private RoleVideoFragment videoFragment;
    private RoleExperienceFragment experienceFragment;
    private ImageView directorBgImage, certificationIcon;
    private LinearLayout bottomLayout;

    private UserBean currentUser;
    private ShareDialog shareDialog;
    /**
     * Local mirror of the server state. bindDirector seeds it from scNumber, and it is flipped
     * only after a successful collect or cancel request, so it decides which request the next tap
     * sends.
     */
    private boolean isCollected = false;
    /**
     * Seeded from isFlag in bindDirector and flipped only on a successful follow or unfollow;
     * toggleAttention reads it to pick the request.
     */
    private boolean isFollowed = false;
    /**
     * Role id from the "playRoleId" extra. When it is non-empty, bindDirector shows the check
     * button, and selectActor sends it as the role being filled.
     */
    private String playRoleId = "";
    private String playImage = "";
    private ConfirmDialog2 confirmDialog;
    /**
     * MediaStore row created just before the camera is launched, which the camera writes the photo
     * into. It is kept across recreation through the instance state so that result 105 can still
     * find the image.
     */
    private Uri cameraImageUri = null;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage-plus-camera
     * request made by checkPhotoPermission.
     */
    private int permissionRequestCode = 11;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rolecard_layout;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void initViews() {
        // Only looks views up. Listeners are attached in initListeners, and the header content is
        // filled in later by bindDirector.
        scrollView = findViewById(R.id.scrollview);
        backButton = findViewById(R.id.back);
        frameBackButton = findViewById(R.id.frame_back);
        directorBgImage = findViewById(R.id.director_bg);
        frameShareButton = findViewById(R.id.frame_share);
        shareButton = findViewById(R.id.share);
        collectButton = findViewById(R.id.coll);
        attentionButton = findViewById(R.id.attention);
        frameAttentionButton = findViewById(R.id.frame_attention);
        frameCollectButton = findViewById(R.id.frame_coll);
        sexIcon = findViewById(R.id.icon_sex);
        certificationIcon = findViewById(R.id.icon_renzheng);
        agentText = findViewById(R.id.tv_agent);
        rdText = findViewById(R.id.text_rd);
        fansText = findViewById(R.id.text_fans);
        directorNameText = findViewById(R.id.director_name);
        userTypeText = findViewById(R.id.user_type);
        directorSignText = findViewById(R.id.director_sign);
        inviteButton = findViewById(R.id.tv_invite);
        checkButton = findViewById(R.id.tv_check);
        userPhoto = findViewById(R.id.cover_user_photo);
        typeBgLayout = findViewById(R.id.ll_type_bg);
        msgLayout = findViewById(R.id.ll_msg);
        albumLayout = findViewById(R.id.ll_album);
        videoLayout = findViewById(R.id.ll_video);
        experienceLayout = findViewById(R.id.ll_experience);
        topFrameLayout = findViewById(R.id.frame_top);
        bottomLayout = findViewById(R.id.layout_bottom);
        // view_0 to view_3 are the underline indicators for tabs 0 to 3, in the same order as the
        // indexes used by showTab and switchFragment.
        msgIndicator = findViewById(R.id.view_0);
        albumIndicator = findViewById(R.id.view_1);
        videoIndicator = findViewById(R.id.view_2);
        experienceIndicator = findViewById(R.id.view_3);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored user on every resume, so a login finished in another screen is
        // reflected in currentUser before actions such as selectActor read its id.
        currentUser = (UserBean) PrefsHelper.getInstance(this).get("userBean");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can run long enough for this activity to be destroyed. Saving the Uri
        // lets onActivityResult still locate the photo when the result intent carries no data.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the Uri saved above. The restored Bundle is non-null whenever this callback
        // runs.
        cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
    }

    @Override
    public void initData() {
        // When the "data" extra is absent, director stays null, and the fragments created by
        // switchFragment then receive null as their "data" argument.
        if (getIntent().hasExtra("data")) {
            director = (DiretorBean) getIntent().getExtras().getSerializable("data");
        }
        if (getIntent().hasExtra("playRoleId")) {
            playRoleId = getIntent().getExtras().getString("playRoleId");
        }

        if (getIntent().hasExtra("playImage")) {
            playImage = getIntent().getExtras().getString("playImage");
        }

        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager re-attaches fragments by tag. Looking them up here
        // lets switchFragment show the existing instances instead of adding a second fragment
        // under the same tag.
        msgFragment = (RoleMsgFragment) fragmentManager.findFragmentByTag("msg");
        albumFragment = (RoleAlbumFragment) fragmentManager.findFragmentByTag("album");
        videoFragment = (RoleVideoFragment) fragmentManager.findFragmentByTag("video");
        experienceFragment = (RoleExperienceFragment) fragmentManager.findFragmentByTag("experience");
        // Tab 0 is always the starting tab, and its indicator and fragment are set together.
        showTab(0);
        switchFragment(0);
        currentUser = (UserBean) PrefsHelper.getInstance(this).get("userBean");

    }



    @Override
    public void initListeners() {
        // The activity itself is the single listener, and onClick tells the sources apart by view
        // id, so header and top-bar twins share one case.
        scrollView.setOnScrollListener(this);
        backButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        frameShareButton.setOnClickListener(this);

        collectButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        frameAttentionButton.setOnClickListener(this);
        frameCollectButton.setOnClickListener(this);

        msgLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        userPhoto.setOnClickListener(this);
        agentText.setOnClickListener(this);
    }

    /**
     * Later blocks overwrite visibility set by earlier ones, so the final state of bottomLayout,
     * inviteButton and checkButton comes from the last block that matches. For example, the
     * playRoleId block at the end decides checkButton even after the agent block has hidden it.
     */
    public void bindDirector(DiretorBean director) {
        this.director = director;
        directorNameText.setText(director.userName);
        directorSignText.setText(director.userTheSignature);
        // Concatenating with "" yields a String whatever the field's type, so the resource-id
        // overload of setText is never taken.
        rdText.setText("" + director.popularity);
        fansText.setText("" + director.fsNumber);
        ImageLoader2.load(director.userImage, userPhoto);
        // Any value other than "男", including an empty string, falls to the else branch with the
        // sex_nv icon and the red background.
        if (director.userSex.equals("男")) {
            sexIcon.setImageResource(R.drawable.sex_nan);
            typeBgLayout.setBackgroundResource(R.drawable.shape_corner_5_blue);
        } else {
            sexIcon.setImageResource(R.drawable.sex_nv);
            typeBgLayout.setBackgroundResource(R.drawable.shape_corner_5_red);
        }

        userTypeText.setText(OptionUtils.getProfessionalName(director.userProfessionalId));
        currentUser = (UserBean) PrefsHelper.getInstance(this).get("userBean");

        // Ids are compared as strings through "" + so that different field types still compare by
        // text. The bar is shown only to a logged-in viewer who is not the card's owner, whose
        // userProfessionalId is not "2", who is not the invitationNumber holder, and only when the
        // card is not userProfessionalId 1.
        if (currentUser == null) {
            bottomLayout.setVisibility(View.GONE);
        } else if (!("" + director.id).equals("" + currentUser.id) && !"2".equals(currentUser.userProfessionalId) && !(director.invitationNumber != null && director.invitationNumber.equals(currentUser.userNumber)) && director.userProfessionalId != 1) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }


        // isDesignate 2 locks the check button in the same greyed, disabled state that a
        // successful selectActor produces.
        if (director.isDesignate == 2) { //已选定
            checkButton.setText("已选定");
            checkButton.setTextColor(getResources().getColor(R.color.gary_text_color));
            checkButton.setClickable(false);
            checkButton.setEnabled(false);
        }

        // For an agent card (userProfessionalId 3) seen by someone else, the invite button is
        // relabelled. The tv_invite case compares against this exact text to open
        // ActorLibraryActivity instead of the invitation screen.
        if (currentUser != null && director.userProfessionalId == 3 && !("" + director.id).equals("" + currentUser.id)) {
            bottomLayout.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.GONE);
            inviteButton.setText("TA的演员库");
        }

        //演员
        if (!TextUtils.isEmpty(director.invitationNumber) && director.userProfessionalId == 2) {
            // The agent link appears only for actor cards (userProfessionalId 2) that carry an
            // invitationNumber. The tv_agent case also needs a non-empty sid before it acts.
            agentText.setVisibility(View.VISIBLE);
        } else {
            agentText.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the space of the hidden buttons, so the header layout
        // does not shift on the owner's own card.
        if (currentUser != null && ("" + director.id).equals("" + currentUser.id)) {
            collectButton.setVisibility(View.INVISIBLE);
            frameCollectButton.setVisibility(View.INVISIBLE);
            attentionButton.setVisibility(View.INVISIBLE);
            frameAttentionButton.setVisibility(View.INVISIBLE);
        }
        // The same buttons are hidden when the viewer's userNumber equals this card's
        // invitationNumber. A null userNumber becomes the text "null" here, so it only matches the
        // text "null".
        if (currentUser != null && ("" + currentUser.userNumber).equals(director.invitationNumber)) {
            collectButton.setVisibility(View.INVISIBLE);
            frameCollectButton.setVisibility(View.INVISIBLE);
            attentionButton.setVisibility(View.INVISIBLE);
            frameAttentionButton.setVisibility(View.INVISIBLE);
        }

        // Depends only on playRoleId. Because it runs after the agent block, a non-empty
        // playRoleId makes the check button visible again on agent cards.
        if (!TextUtils.isEmpty(playRoleId)) {
            checkButton.setVisibility(View.VISIBLE);
        } else {
            checkButton.setVisibility(View.GONE);
        }

        // Ids 1 and 3 hide the badge while keeping its space. Any other id leaves the badge's
        // current visibility unchanged.
        if (director.userCertificationId == 2) {
            certificationIcon.setVisibility(View.VISIBLE);
        } else if (director.userCertificationId == 1) {
            certificationIcon.setVisibility(View.INVISIBLE);
        } else if (director.userCertificationId == 3) {
            certificationIcon.setVisibility(View.INVISIBLE);
        }

        // Only scNumber 1 counts as collected. For isFlag, any non-zero value counts as followed,
        // so isFlag 2 gives true.
        if (director.scNumber == 1) {
            isCollected = true;
        } else {
            isCollected = false;
        }

        if (director.isFlag == 0) {
            isFollowed = false;
        } else {
            isFollowed = true;
        }

        // Syncs both icon pairs with the seeded flags, so the first tap on collect or follow sends
        // the request that matches the icon.
        updateCollectIcon(isCollected);
        updateAttentionIcon(isFollowed);

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // The comparison is >=, so a scroll of exactly 50dp converted to pixels already shows the
        // top bar. Anything below it hides the bar and keeps its layout space.
        if (scrollY >= ScreenUtils.dp2px(50.0F, this)) {
            topFrameLayout.setVisibility(View.VISIBLE);
        } else {
            topFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the tv_agent case fills this Bundle.
        Bundle bundle;
        switch (view.getId()) {
            case R.id.back:
            case R.id.frame_back:
                exitPage();
                break;

            case R.id.share:
            case R.id.frame_share:
                // The suffix follows userProfessionalId 1, 2 or 3. Other ids share just the bare
                // name.
                String typeTxt = "";
                if (director.userProfessionalId == 1) {
                    typeTxt = "的导演卡";
                } else if (director.userProfessionalId == 2) {
                    typeTxt = "的演员卡";
                } else if (director.userProfessionalId == 3) {
                    typeTxt = "的经纪人卡";
                }
                // The dialog is built once with the values of the moment and then reused, so a
                // later bindDirector does not change its title, image or id.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(context, director.userName + typeTxt, director.userImage, director.id + "", 2);
                }
                shareDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;

            case R.id.ll_msg:
                // Each tab passes the same index to showTab and switchFragment, which keeps the
                // indicator and the visible fragment in step.
                showTab(0);
                switchFragment(0);
                break;
            case R.id.ll_album:
                showTab(1);
                switchFragment(1);
                break;
            case R.id.ll_video:
                showTab(2);
                switchFragment(2);
                break;
            case R.id.ll_experience:
                showTab(3);
                switchFragment(3);
                break;
            case R.id.coll:
            case R.id.frame_coll:
                // Read fresh because login can happen in between. When the viewer is not logged
                // in, login starts with request code 100, and an OK result then refreshes
                // msgFragment in onActivityResult.
                UserBean userBean = (UserBean) PrefsHelper.getInstance(this).get("userBean");
                if (userBean == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                } else {
                    toggleCollect(userBean);
                }
                break;
            case R.id.attention:
            case R.id.frame_attention:
                UserBean userBean2 = (UserBean) PrefsHelper.getInstance(this).get("userBean");
                if (userBean2 == null) {
                    // Unlike collect, login here starts without a request code, so returning from
                    // it triggers no fragment refresh.
                    IntentUtils.startActivity(this, LoginActivity.class);
                } else {
                    toggleAttention(userBean2);
                }

                break;
            case R.id.tv_agent:
                if (!TextUtils.isEmpty(director.invitationNumber) && director.userProfessionalId == 2 && !TextUtils.isEmpty(director.sid)) {
                    DiretorBean bean = new DiretorBean();
                    // Opens another card built only from the id in sid, which must hold a decimal
                    // integer for Integer.parseInt. All other fields of the new bean keep their
                    // defaults.
                    bean.id = Integer.parseInt(director.sid);
                    bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    IntentUtils.startActivity(this, RoleCardActivity.class, bundle);
                }

                break;
            case R.id.tv_invite:
                // Chooses the branch by the label that bindDirector set for agent cards. Every
                // other card goes to InvitedAuditionActivity, except director cards, which get a
                // toast instead.
                if (inviteButton.getText().equals("TA的演员库") && director.userProfessionalId == 3) {
                    Intent intent = new Intent(this, ActorLibraryActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("userNumber", director.userNumber);
                    intent.putExtra("userId", director.id);
                    startActivity(intent);
                } else {

                    if (director.userProfessionalId == 1) { //导演不能邀请
                        Toast.makeText(this, "不能邀请导演哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, InvitedAuditionActivity.class);
                    intent.putExtra("inviteUserId", "" + director.id);
                    intent.putExtra("userName", director.userName);
                    intent.putExtra("sid", director.sid);
                    startActivity(intent);

                }


                break;
            case R.id.tv_check:
                // Director cards (userProfessionalId 1) are refused before any dialog appears.
                // Otherwise confirming dismisses the dialog and calls selectActor, and cancelling
                // only dismisses it.
                if (director.userProfessionalId == 1) { //导演不能选定
                    Toast.makeText(this, "不能选定导演哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                confirmDialog = new ConfirmDialog2(this);
                confirmDialog.setMessage("确定选定该演员吗？");
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确定");
                confirmDialog.show();
                confirmDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        selectActor();
                    }
                });

                break;
            case R.id.cover_user_photo:
                UserBean user = (UserBean) PrefsHelper.getInstance(this).get("userBean");
                // Avatar change is offered only on the viewer's own card or on a card whose
                // invitationNumber is the viewer's userNumber. The permission check comes before
                // the source dialog.
                if (user != null && (("" + director.id).equals("" + user.id) || (director.invitationNumber != null && director.invitationNumber.equals(user.userNumber)))) {
                    checkPhotoPermission();
                }

                break;
        }
    }

    /**
     * The negative button picks an image from the gallery with request 106. The positive button
     * takes a photo with request 105. Both results end in uploadAvatar, reached through
     * onActivityResult.
     */
    private void showPhotoSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新头像");
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 106);
            }
        });
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                // Inserts an empty MediaStore row titled with the current time and passes its Uri
                // as EXTRA_OUTPUT, so the camera writes the full image there. The Uri is kept in
                // the field because the capture result may carry no data.
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.TITLE, timeStamp);
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, 105);
            }
        });
        builder.show();
    }

    public void checkPhotoPermission() {
        // Both the storage write and camera permissions must already be granted to skip the
        // request. If either one is missing, both are requested together under
        // permissionRequestCode.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showPhotoSourceDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Requires two results, both granted. The length check covers the empty array Android
            // returns when the request is interrupted, which then falls to the toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showPhotoSourceDialog();
            } else {
                Toast.makeText(context, "开启权限，才能访问手机相册！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Picks collect or cancel from the local flag. The flag changes only on server code 0, so
     * after a failed request the icon and the flag stay as they were and the next tap repeats the
     * same action.
     */
    public void toggleCollect(UserBean userBean) {
        if (!isCollected) {
            collectActor(userBean);
        } else {
            cancelCollect(userBean);
        }
    }

    public void toggleAttention(UserBean userBean) {
        if (!isFollowed) {
            followUser(userBean);
        } else {
            unfollowUser(userBean);
        }
    }

    /**
     * Sets the header icon and its top-bar twin together. It does not touch isCollected, which the
     * callers set themselves.
     */
    public void updateCollectIcon(boolean isCollected) {
        if (isCollected) {
            collectButton.setImageResource(R.mipmap.icon_collection_yes);
            frameCollectButton.setImageResource(R.mipmap.icon_collection_yes);
        } else {
            collectButton.setImageResource(R.mipmap.icon_collection_no);
            frameCollectButton.setImageResource(R.mipmap.icon_collection_no);
        }
    }

    public void updateAttentionIcon(boolean isFollowed) {
        if (isFollowed) {
            attentionButton.setImageResource(R.drawable.icon_attention_yes);
            frameAttentionButton.setImageResource(R.drawable.icon_attention_yes);
        } else {
            attentionButton.setImageResource(R.drawable.icon_attention_no);
            frameAttentionButton.setImageResource(R.drawable.icon_attention_no);
        }
    }

    /**
     * Exactly one indicator ends up visible for indexes 0 to 3. Any other index leaves all four
     * unchanged.
     */
    public void showTab(int tab) {
        if (tab == 0) {
            msgIndicator.setVisibility(View.VISIBLE);
            albumIndicator.setVisibility(View.INVISIBLE);
            videoIndicator.setVisibility(View.INVISIBLE);
            experienceIndicator.setVisibility(View.INVISIBLE);
        } else if (tab == 1) {
            albumIndicator.setVisibility(View.VISIBLE);
            msgIndicator.setVisibility(View.INVISIBLE);
            videoIndicator.setVisibility(View.INVISIBLE);
            experienceIndicator.setVisibility(View.INVISIBLE);
        } else if (tab == 2) {
            videoIndicator.setVisibility(View.VISIBLE);
            albumIndicator.setVisibility(View.INVISIBLE);
            msgIndicator.setVisibility(View.INVISIBLE);
            experienceIndicator.setVisibility(View.INVISIBLE);
        } else if (tab == 3) {
            experienceIndicator.setVisibility(View.VISIBLE);
            albumIndicator.setVisibility(View.INVISIBLE);
            videoIndicator.setVisibility(View.INVISIBLE);
            msgIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides every fragment created so far, then either adds the requested one lazily with director
     * as its "data" argument or shows the existing instance. Each fragment therefore keeps the
     * director it was created with.
     */
    public void switchFragment(int index) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        Bundle bundle = new Bundle();
        switch (index) {
            case 0:
                if (msgFragment == null) {
                    msgFragment = new RoleMsgFragment();
                    bundle.putSerializable("data", director);
                    msgFragment.setArguments(bundle);
                    transaction.add(R.id.container, msgFragment, "msg");
                } else {
                    transaction.show(msgFragment);
                }
                break;
            case 1:
                if (albumFragment == null) {
                    albumFragment = new RoleAlbumFragment();
                    bundle.putSerializable("data", director);
                    albumFragment.setArguments(bundle);
                    transaction.add(R.id.container, albumFragment, "album");
                } else {
                    transaction.show(albumFragment);
                }
                break;
            case 2:
                if (videoFragment == null) {
                    videoFragment = new RoleVideoFragment();
                    bundle.putSerializable("data", director);
                    videoFragment.setArguments(bundle);
                    transaction.add(R.id.container, videoFragment, "video");
                } else {
                    transaction.show(videoFragment);
                }
                break;
            case 3:
                if (experienceFragment == null) {
                    experienceFragment = new RoleExperienceFragment();
                    bundle.putSerializable("data", director);
                    experienceFragment.setArguments(bundle);
                    transaction.add(R.id.container, experienceFragment, "experience");
                } else {
                    transaction.show(experienceFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when called after onSaveInstanceState. A commit
        // made at that point can be missing after a restore.
        transaction.commitAllowingStateLoss();
        //让背景图获取焦点
        directorBgImage.setFocusable(true);
        directorBgImage.setFocusableInTouchMode(true);
        directorBgImage.requestFocus();
    }

    /**
     * Fragments not created yet are null and are skipped, so this works before any tab has been
     * opened.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (msgFragment != null) {
            transaction.hide(msgFragment);
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        if (albumFragment != null) {
            transaction.hide(albumFragment);
        }
        if (experienceFragment != null) {
            transaction.hide(experienceFragment);
        }
    }

    public void collectActor(UserBean userBean) {
        // Sends the viewer id, the type "2", the card's id and an empty last argument. On code 0
        // both icons and the flag switch to collected; on any other code the server's outMsg is
        // shown as a toast.
        ApiClient.collect(this, userBean.id + "", "2", director.id + "", "", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                String outMsg = object.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(RoleCardActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    updateCollectIcon(true);
                    isCollected = true;
                } else {
                    Toast.makeText(RoleCardActivity.this, outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void cancelCollect(UserBean userBean) {
        // Mirrors collectActor. Only code 0 clears the flag and the icons, and any other code
        // shows outMsg.
        ApiClient.cancelCollect(this, userBean.id + "", director.id + "", "", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                String outMsg = object.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(RoleCardActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    updateCollectIcon(false);
                    isCollected = false;
                } else {
                    Toast.makeText(RoleCardActivity.this, outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    public void followUser(UserBean userBean) {
        // Here the card's id comes before the viewer's id, the reverse of the order used by the
        // collect calls.
        ApiClient.follow(this, director.id + "", userBean.id + "", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                String outMsg = object.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(RoleCardActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    isFollowed = true;
                    updateAttentionIcon(isFollowed);
                } else {
                    Toast.makeText(RoleCardActivity.this, outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void unfollowUser(UserBean userBean) {
        // Same argument order as followUser. Only code 0 clears isFollowed and resets both icons.
        ApiClient.unfollow(this, director.id + "", userBean.id + "", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                String outMsg = object.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(RoleCardActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    isFollowed = false;
                    updateAttentionIcon(isFollowed);
                } else {
                    Toast.makeText(RoleCardActivity.this, outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Codes 100 and 101 refresh msgFragment and 102
        // refreshes albumFragment, while experienceFragment is refreshed on every OK result, the
        // photo codes included.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && msgFragment != null) {
                msgFragment.refresh();
            }
            if (requestCode == 101 && msgFragment != null) {
                msgFragment.refresh();
            }
            if (requestCode == 102 && albumFragment != null) {
                albumFragment.refresh();
            }
            if (experienceFragment != null) {
                experienceFragment.refresh();
            }

            if (requestCode == 105) {
                //上传照片
                uploadAvatar(ApkFileStorage.getPath(this, data != null && data.getData() != null ? data.getData() :cameraImageUri));
            }
            if (requestCode == 106) {
                // A gallery result without data is dropped, and no upload starts.
                if (null != data) {
                    uploadAvatar(ApkFileStorage.getPath(this, data.getData()));
                }
            }

        }
    }

    public void selectActor() {
        // Reads currentUser, so a logged-in viewer is required. It sends playRoleId, the card's id
        // and name, the viewer's id and profession name, and sid. The server's outMsg is shown
        // whether or not the request succeeds.
        ApiClient.selectActor(this, playRoleId, "" + director.id, director.userName, currentUser.id + "", currentUser.userProfessionalName, director.sid, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                String outMsg = object.optString("outMsg");
                if (code == 0) {
                    // onConfirm has usually dismissed the dialog already, and the isShowing check
                    // keeps a closed dialog from being dismissed twice.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    // Success locks the button in the same state that bindDirector gives cards
                    // with isDesignate 2.
                    checkButton.setText("已选定");
                    checkButton.setTextColor(getResources().getColor(R.color.gary_text_color));
                    checkButton.setClickable(false);
                    checkButton.setEnabled(false);
                }
                Toast.makeText(RoleCardActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void uploadAvatar(String imgUrl) {
        // The upload starts before the listener is set. onUploaded then hands the uploaded path to
        // saveAvatar and ignores the index.
        UploadManager.getInstance().init(context, true);
        UploadManager.getInstance().upload(context, imgUrl, true);
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener2() {
            @Override
            public void onUploaded(String path, int index) {
                saveAvatar(path);
            }
        });
    }

    private void saveAvatar(final String photoUrl) {
        // Re-reads the stored user for its id, then passes that id with the uploaded URL to
        // ApiClient.deletePhoto. The header photo is reloaded from photoUrl only when the reply
        // has code 0.
        UserBean userBean = (UserBean) PrefsHelper.getInstance(this).get("userBean");
        ApiClient.deletePhoto(this, "" + userBean.id, photoUrl, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                String outMsg = object.optString("outMsg");

                if (code == 0) {
                    Toast.makeText(RoleCardActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    ImageLoader2.load(photoUrl, userPhoto);
                } else {
                    Toast.makeText(RoleCardActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



}
