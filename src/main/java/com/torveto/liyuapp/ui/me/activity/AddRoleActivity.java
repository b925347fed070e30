/*
 * Edits a list of RoleBean entries shown through RoleAdapter, starting from any list passed in the
 * data extra. Taps on a name or description open a shared RoleDialog, and tag taps open
 * RoleTagActivity for a result. Both write back into the role at currentIndex. The right-hand
 * button checks every role. When from_type is 10 it then posts the list over EventBus and closes;
 * otherwise it serializes the list with Gson and sends it with playId to the server.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.TagBean;
import com.torveto.liyuapp.ui.me.adapter.RoleAdapter;
import com.torveto.liyuapp.utils.DateUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.ToastUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddRoleActivity extends BaseActivityWithEventBus {

    private ListView listView;
    private LinearLayout ll_addrole;
    private List<RoleBean> roles;
    private RoleAdapter myAdapter;
    /**
     * Index of the role being edited. Each item click sets it, and the dialog's confirm callback
     * and applyTags read it later.
     */
    private  int  currentIndex;
    private RoleDialog roleDialog;
    private  int currentType=0;  // 0 ： 点击了 角色名称， 1点击了角色描述
    /**
     * Read from the from_type extra. The value 10 selects the local EventBus hand-off instead of
     * the network save.
     */
    private int from_type;
    private String playId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addrole_layout;
    }

    @Override
    public void initView() {

        listView = (ListView)findViewById(R.id.listview);
        ll_addrole = (LinearLayout)findViewById(R.id.ll_addrole);
        roleDialog=new RoleDialog(this,R.style.MyDialogStyle);

    }

    @Override
    protected String getTitleText() {
        return "增加角色";
    }


    @Override
    public void initData() {


        roles = new ArrayList<RoleBean>();
        // Each extra is read only when its key is present; otherwise from_type stays 0 and playId
        // stays null.
        if(getIntent().getExtras().containsKey("from_type")){

           from_type=getIntent().getExtras().getInt("from_type");
        }
        if(getIntent().getExtras().containsKey("playId")){

            playId=getIntent().getExtras().getString("playId");
        }

        if(getIntent().getExtras().containsKey("data"))
        {
            // Incoming roles are copied into the local list, and the adapter edits that list.
            List<RoleBean> roleBeen=(List<RoleBean>) getIntent().getSerializableExtra("data");
            roles.addAll(roleBeen);
        }

        myAdapter = new RoleAdapter(context, roles);
        listView.setAdapter(myAdapter);

    }

    private RoleBean createRole(){
        RoleBean roleBean = new RoleBean();
        return roleBean;
    }

    @Override
    public void initListener() {

        ll_addrole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank RoleBean, which fails validation until its name, description and
                // sex and age tags are filled.
                roles.add(createRole());
                myAdapter.notifyDataSetChanged();
            }
        });

       setRightButton(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // validateRoles sets the valid field instead of returning a value, so it must run
               // right before valid is read.
               validateRoles();

               if(valid){
                   if(from_type==10){
                       submitAndFinish();
                   }else if(!DateUtils.isFastClick()) {
                       saveRoles();
                   }
               }
           }
       }, "确定");

        myAdapter.setOnRoleItemClickListener(new RoleAdapter.OnRoleItemClickListener() {
            @Override
            public void onNameClick(int position) {

                currentType=0;
                currentIndex=position;
                // One RoleDialog is reused for both fields. currentType and currentIndex tell
                // onConfirm which field of which role to set.
                roleDialog.show();
                roleDialog.refresh();
            }

            @Override
            public void onDescriptionClick(int position) {
                currentType = 1;
                currentIndex = position;
                roleDialog.show();
                roleDialog.refresh();
            }

            @Override
            public void onTagClick(int position) {
                Intent intent = new Intent(AddRoleActivity.this, RoleTagActivity.class);
                // Request code 10 is matched in onActivityResult. currentIndex is set here so that
                // applyTags updates the tapped role.
                AddRoleActivity.this.startActivityForResult(intent, 10);
                currentIndex = position;
            }

            @Override
            public void onDeleteClick(int position) {
                roles.remove(position);
                myAdapter.notifyDataSetChanged();
            }
        });

        roleDialog.setOnRoleConfirmListener(new RoleDialog.OnRoleConfirmListener() {

            @Override
            public void onConfirm(String text) {
                roleDialog.dismiss();
                // The text replaces playRoleName when currentType is 0 and playRoleText otherwise.
                RoleBean roleBean = roles.get(currentIndex);
                if(currentType==0) {
                    roleBean.playRoleName = text;
                }else{
                    roleBean.playRoleText=text;
                }
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    private  void submitAndFinish()
    {
        // Posts the live roles list itself to EventBus subscribers and closes without a server
        // call. An empty list is posted as well.
        EventBus.getDefault().post(roles);
        AddRoleActivity.this.finish();
    }
    private   boolean valid=false;
    private void validateRoles(){

        // Stops at the first role that lacks a name, a description, or a sex or age tag, so only
        // one message shows. An empty list counts as valid.
        valid=true;
        for (RoleBean item : roles) {
            if(TextUtils.isEmpty(item.playRoleName))
            {
                ToastUtils.showToast(context,"角色名不能为空");
                valid=false;
                break;
            }
            if(TextUtils.isEmpty(item.playRoleText))
            {
                ToastUtils.showToast(context,"角色描述不能为空");
                valid=false;
                break;
            }
            if(TextUtils.isEmpty(item.playRoleSex)||TextUtils.isEmpty(item.playRoleAge))
            {
                ToastUtils.showToast(context,"角色标签不能为空");
                valid=false;
                break;
            }
        }
    }
    private void saveRoles()
    {
        // With no roles there is nothing to send, so the screen simply closes.
        if(roles==null||roles.size()==0)
        {
            finish();
            return;
        }

        // The whole list is sent as one JSON array string, which Gson builds from the RoleBean
        // fields.
        String rolesString=new Gson().toJson(roles);
        ApiClient.addRoles(context, playId, rolesString, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // The server's outMsg is shown and the screen closes, whatever the response says.
                ToastUtils.showToast(context, JsonUtils.getString(object.toString(), "outMsg"));
                finish();
            }
        });
    }

    /**
     * 标签的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tags are applied whenever the returned intent for request 10 carries a dataArray list,
        // whatever the resultCode.
        if (data != null) {
            if (requestCode == 10) {
                List<TagBean> dataArray = (List<TagBean>) data.getSerializableExtra("dataArray");
                if (dataArray != null) {
                    applyTags(dataArray);
                }
            }
        }
    }
    public void applyTags(List<TagBean> dataList) {
        RoleBean roleBean = roles.get(currentIndex);

        // All six tag fields are cleared first, so tags left out of the new selection do not
        // survive from an earlier one.
        roleBean.playRoleSex="";
        roleBean.playRoleAge="";
        roleBean.playRoleStrong="";
        roleBean.PlayRoleType = "";
        roleBean.playRoleHeight="";
        roleBean.playRoleWeight="";

        for (TagBean item : dataList) {
            // Tag types 1 to 4 hold one value each, and the last tag of each type wins. Types 5
            // and 6 collect every tag, each with a leading comma. Other types are ignored.
            if (item.tagType == 1) {
                roleBean.playRoleSex =item.tagNmae;
            } else if (item.tagType == 2) {  // 年龄
                roleBean.playRoleAge=item.tagNmae;
            }else if (item.tagType == 3) {  // 身高
                roleBean.playRoleHeight =item.tagNmae;
            }else if (item.tagType == 4) {  // 体重
                roleBean.playRoleWeight=item.tagNmae;
            }else if (item.tagType == 5) {
                roleBean.PlayRoleType+=","+item.tagNmae;
            } else if (item.tagType == 6) {
                roleBean.playRoleStrong +=","+item.tagNmae;
            }
        }

        // Strips the leading comma from the collected lists: two type 5 tags a and b give ',a,b',
        // which becomes 'a,b'.
        if(roleBean!=null&&roleBean.PlayRoleType!=null&&roleBean.PlayRoleType.length()>0) {
            roleBean.PlayRoleType = roleBean.PlayRoleType.substring(1, roleBean.PlayRoleType.length());
        }
        if(roleBean!=null&&roleBean.playRoleStrong!=null&&roleBean.playRoleStrong.length()>0){
            roleBean.playRoleStrong = roleBean.playRoleStrong.substring(1,roleBean.playRoleStrong.length());
        }
        myAdapter.notifyDataSetChanged();


    }




}
