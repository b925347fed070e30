/*
 * Shows one user's actor library as a paged grid, loaded 10 at a time through
 * ApiClient.getActorLibrary. The intent extras type, userId and userNumber name the owner and say
 * whether the library is the viewer's own; type 1 shows the create button and sets the adapter's
 * hint flag. Pull-down reloads page 1 and pull-up asks for the next page. loadActors replaces or
 * appends to actorList, and rollBackPage undoes the page step after a failure. A long press opens
 * a dialog to open, hide or delete an actor, and each successful change reloads from page 1, so
 * currentPage is state shared by the listeners, the callbacks and the result handler.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.activity.UserRzActivity;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.audition.adapter.ActorAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.ConfirmDialog;
import com.torveto.liyuapp.weight.ConfirmDialog2;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActorLibraryActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView rightText;//创建按钮

    private ImageView backImage;

    private RelativeLayout loadingView;
    private PullToRefreshGridView gridView;
    private EmptyViewLayout emptyView;

    private ActorAdapter adapter;
    /**
     * Handed to the adapter when it is created; loadActors only clears it or appends to it in
     * place before calling notifyDataSetChanged.
     */
    private List<DiretorBean> actorList;//演员列表

    /**
     * The page last requested: pull-down and reloads set it to 1, pull-up raises it before the
     * request, and rollBackPage lowers it after a failure.
     */
    private int currentPage = 1;

    private UserBean userBean;//当前用户实体类
    private ConfirmDialog confirmDialog;//长按弹框

    private int libraryType;//1为自己的演员库(可以创建演员)
    private int ownerId;//演员库所有者的id
    private String ownerNumber;//演员库所有者的number

    private ConfirmDialog2 tipDialog;//创建提示框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview_layout);

        initViews();
        initListeners();
    }


    /**
     * Reads the three extras, sets the title and create button by libraryType, builds the adapter
     * and requests page 1. onCreate calls this before initListeners, which uses the adapter built
     * here. userBean must be non-null, because loadActors and the create button read its fields.
     */
    protected void initViews() {
        //获取本地用户信息
        userBean = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        if (getIntent().hasExtra("type")) {
            libraryType = getIntent().getIntExtra("type", 0);
        }
        if (getIntent().hasExtra("userId")) {
            ownerId = getIntent().getIntExtra("userId", 0);
        }
        if (getIntent().hasExtra("userNumber")) {
            ownerNumber = getIntent().getStringExtra("userNumber");
        }
        titleText = (TextView) findViewById(R.id.textView_center);
        rightText = (TextView) findViewById(R.id.textView_right);
        backImage = (ImageView) findViewById(R.id.imageView_back);

        loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);
        loadingView.setVisibility(View.GONE);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Image(R.drawable.empty_actor);
        emptyView.setEmpty_Html("演员库太荒凉了，<br/>记得点击右上角添加演员哦！");

        confirmDialog = new ConfirmDialog(this, R.style.MyDialogStyle);

        // The same adapter draws both own and other users' libraries, told apart only by this
        // flag.
        final boolean hint = libraryType == 1;//是否为自己的演员库
        if (libraryType == 1) {
            titleText.setText("我的演员库");
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("创 建");
        } else {
            titleText.setText("TA的演员库");
        }

        actorList = new ArrayList<>();
        adapter = new ActorAdapter(this, actorList, R.layout.item_platform_actor, hint);
        gridView.setAdapter(adapter);
        loadActors(currentPage);
    }


    private void initListeners() {
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // Pull-down resets to page 1 and replaces the grid; pull-up moves currentPage forward
        // before asking. For example, on page 2 a pull-up requests page 3, and if that fails
        // rollBackPage sets currentPage back to 2.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                currentPage = 1;
                loadActors(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                currentPage++;
                loadActors(currentPage);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DiretorBean diretorBean = (DiretorBean) adapterView.getAdapter().getItem(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", diretorBean);
                IntentUtils.startWithExtras(ActorLibraryActivity.this, RoleCardActivity.class, bundle);
            }
        });

        // The long-press dialog is reused: its listener is replaced on each press and captures
        // that actor and its userConceal at press time. A value of 1 means open and 2 means
        // hidden, so choosing the state the actor already has only shows a toast; for example,
        // hide on an actor with userConceal 2 sends no request.
        adapter.setOnActorLongClickListener(new ActorAdapter.OnActorLongClickListener() {

            @Override
            public void onActorLongClick(final DiretorBean actor) {
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(ActorLibraryActivity.this, R.style.MyDialogStyle);
                }
                confirmDialog.show();
                final int conceal = actor.userConceal;
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onOpen() {
                        confirmDialog.dismiss();
                        if (conceal == 1) {
                            Toast.makeText(mContext, "该演员已处于开放状态！", Toast.LENGTH_SHORT).show();
                        } else {
                            updateConceal("" + actor.id, "1");
                        }
                    }

                    @Override
                    public void onHide() {
                        confirmDialog.dismiss();
                        if (conceal == 2) {
                            Toast.makeText(mContext, "该演员已处于隐藏状态！", Toast.LENGTH_SHORT).show();
                        } else {
                            updateConceal("" + actor.id, "2");
                        }
                    }

                    @Override
                    public void onDelete() {
                        confirmDialog.dismiss();
                        removeActor("" + actor.id);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                // Creation depends on userCertificationId: "2" opens RegisterSetActivity with
                // request code 110, whose return reloads the grid in onActivityResult; "3" means a
                // review is pending; any other value offers to start certification in
                // UserRzActivity.
                if ("2".equals(userBean.userCertificationId)) {
                    Intent intent = new Intent(this, RegisterSetActivity.class);
                    intent.putExtra("registerType", 1);
                    intent.putExtra("userNumber", userBean.userNumber);
                    startActivityForResult(intent, 110);
                } else if ("3".equals(userBean.userCertificationId)) {//正在审核中的提示
                    Toast.makeText(this, "资料正在审核中，请等待审核完成！", Toast.LENGTH_SHORT).show();
                } else {
                    // The prompt dialog is built once and reused; its texts and listener are set
                    // again on each tap.
                    if (tipDialog == null) {
                        tipDialog = new ConfirmDialog2(this);
                    }
                    tipDialog.setCancelText("不了");
                    tipDialog.setConfirmText("去认证");
                    tipDialog.setMessage("创建演员库需要先通过实名认证，现在去认证吗？");
                    tipDialog.show();
                    tipDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            tipDialog.dismiss();
                            startActivity(new Intent(ActorLibraryActivity.this, UserRzActivity.class));
                        }
                    });
                }

                break;
        }
    }

    /**
     * 状态更新
     */
    private void updateConceal(String actorId, String conceal) {
        ApiClient.updateActorConceal(this, actorId, conceal, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                int code = response.optInt("code");
                String outMsg = response.optString("outMsg");
                if (code == 0) {
                    currentPage = 1;
                    loadActors(currentPage);
                } else {
                    Toast.makeText(ActorLibraryActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadActors(final int pageIndex) {
        // shield is false only when the owner id matches the stored user's id as text, for example
        // ownerId 25 and id "25". A missing userId extra leaves ownerId at 0, which makes shield
        // true. A missing userNumber extra leaves ownerNumber null, and it is then sent as the
        // text "null".
        boolean shield = !String.valueOf(ownerId).equals(userBean.id);//是否为他人的演员库

        ApiClient.getActorLibrary(this, pageIndex, 10, "" + ownerNumber, shield, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The refresh spinner is stopped first, so it also ends on a non-zero code or an
                // empty page.
                gridView.onRefreshComplete();
                int code = response.optInt("code");
                if (code == 0) {
                    JSONArray data = response.optJSONArray("data");
                    // An empty or missing array shows the empty view; on page 1 it also empties
                    // actorList, so a removed last actor leaves the grid.
                    if (data == null || data.length() == 0) {
                        if (pageIndex == 1) {
                            actorList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        gridView.setEmptyView(emptyView);
                    } else {
                        Gson gson = new Gson();
                        // Page 1 replaces the list and later pages append. The list is cleared
                        // only after an answer arrives, so a failed refresh keeps the old items.
                        if (pageIndex == 1) {
                            actorList.clear();
                        }

                        // A short page means no more data: fewer than 10 items, such as 7, turns
                        // pull-up off, while exactly 10 keeps both directions so the next page can
                        // be requested.
                        if (data.length() < 10) {
                            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            gridView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        for (int i = 0; i < data.length(); i++) {
                            DiretorBean diretorBean = gson.fromJson(data.optJSONObject(i).toString(), DiretorBean.class);
                            actorList.add(diretorBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero code is treated like a network error for the page counter.
                    rollBackPage(pageIndex);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                rollBackPage(pageIndex);
                gridView.onRefreshComplete();
            }
        });
    }

    /** A failed later page is stepped back, so the next pull-up asks for it again. */
    private void rollBackPage(int failedPage) {
        // Only the page that is still current is stepped back. If a pull-down set currentPage to 1
        // before page 3 failed, 3 no longer matches and nothing changes. Page 1 is never lowered.
        if (currentPage == failedPage && failedPage > 1) {
            currentPage = failedPage - 1;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Deletes the actor with the given id. On code 0 the grid reloads from page 1; if that was the
     * last actor, the empty answer clears the list.
     */
    private void removeActor(final String userId) {
        ApiClient.deleteActor(this, userId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                int code = response.optInt("code");
                String outMsg = response.optString("outMsg");
                if (code == 0) {
                    currentPage = 1;
                    loadActors(currentPage);
                } else {
                    Toast.makeText(mContext, "" + outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Request 110 comes only from the create button; the grid reloads whatever the result code,
     * including after a cancelled return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110://返回刷新
                currentPage = 1;
                loadActors(currentPage);
                break;
        }
    }
}
