/*
 * Screen where a user picks role tags: sex, age, height and weight come from option dialogs, up to
 * two type tags from a grid, and up to six specialty tags from category dialogs or free text.
 * initView reads the mode and any existing DiretorBean from the launching Intent, builds both
 * grids and calls loadTags to seed them. onClick routes every tap, and the save icon runs submit.
 * In the edit_user_info mode submit sends sex, age and the comma-joined tags to the server through
 * updateUserInfo; in any other mode it returns a comma-joined string and the TagBean list to the
 * caller as the activity result. The typeTags and techangTags lists are shared by the adapters,
 * the click handlers and submit, so each change to them is followed by notifyDataSetChanged.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.TagBean;
import com.torveto.liyuapp.ui.audition.adapter.TagAdapter;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.weight.MyGridView;
import com.torveto.liyuapp.weight.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Tag type codes used across this class are 1 sex, 2 age, 3 height, 4 weight, 5 role type and 6
 * specialty; the first five match the OptionUtils.getOptions index used to fill the matching
 * picker or preset list.
 */
public class RoleTagActivity extends BaseActivityWithEventBus  implements View.OnClickListener{

    /**
     * Scratch list reused by every option dialog: each click case clears and refills it before
     * building a new OptionDialog, so it only holds the choices of the latest dialog.
     */
    private List<String> options;
    /**
     * Replaced on every picker click, so only the latest dialog is referenced.
     */
    private OptionDialog optionDialog;
    private TextView tvSex, tvAge,tvHeight,tvWeight;
    /**
     * Category buttons; each opens a dialog filled from its own string-array resource and feeds
     * the pick into addTechangTag.
     */
    private TextView tvSkill11,tvSkill12,tvSkill13,tvSkill21,tvSkill22,tvSkill23,tvSkill31,tvSkill32,tvSkill33,tvSkill41;
    /**
     * addImage is the shared header icon, which initView turns into the save button.
     */
    private ImageView addImage,addTypeImage,addTechangImage;

    private MyGridView typeGridView,techangGridView;
    private TagAdapter typeAdapter,techangAdapter;
    /**
     * typeTags entries are toggled through isChecked and only checked ones are submitted;
     * techangTags entries are always created checked, so every one present is submitted and
     * removal is by long press.
     */
    private List<TagBean> typeTags,techangTags;
    /**
     * Launch mode from the "type" extra; it defaults to empty so the equals checks below never see
     * null, and only edit_user_info changes behaviour.
     */
    private String type="";
    /**
     * Existing labels from the "data" extra; stays null when that extra is absent.
     */
    private DiretorBean roleInfo;
    private LinearLayout heightWeightLayout;
    private EditText techangEdit,typeEdit;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_role_tag;
    }

    @Override
    public void initView() {

        if(getIntent().hasExtra("type")){
            type=getIntent().getStringExtra("type");
        }

        if(getIntent().hasExtra("data")){
            roleInfo= (DiretorBean) getIntent().getSerializableExtra("data");
        }

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvHeight= (TextView) findViewById(R.id.tv_height);
        tvWeight= (TextView) findViewById(R.id.tv_weight);

        addImage = (ImageView) findViewById(R.id.image_add);
        heightWeightLayout= (LinearLayout) findViewById(R.id.ll_heightandweight);

        tvSkill11= (TextView) findViewById(R.id.tv_11);
        tvSkill12= (TextView) findViewById(R.id.tv_12);
        tvSkill13= (TextView) findViewById(R.id.tv_13);
        tvSkill21= (TextView) findViewById(R.id.tv_21);
        tvSkill22= (TextView) findViewById(R.id.tv_22);
        tvSkill23= (TextView) findViewById(R.id.tv_23);
        tvSkill31= (TextView) findViewById(R.id.tv_31);
        tvSkill32= (TextView) findViewById(R.id.tv_32);
        tvSkill33= (TextView) findViewById(R.id.tv_33);
        tvSkill41= (TextView) findViewById(R.id.tv_41);


        // The header icon becomes the save button; its click calls submit.
        addImage.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.icon_tag_save);
        addTypeImage = (ImageView) findViewById(R.id.iv_add_type);
        addTechangImage= (ImageView) findViewById(R.id.iv_add_techang);

        techangEdit= (EditText) findViewById(R.id.ed_techeng);
        typeEdit= (EditText) findViewById(R.id.ed_type);


        // Edit mode prefills sex and age from roleInfo and hides height and weight, which submit
        // still reads but updateUserInfo never sends. This branch reads roleInfo, so it needs the
        // data extra.
        if(type.equals("edit_user_info")){
            tvSex.setText(roleInfo.userSex);
            tvAge.setText(roleInfo.labelAge);
            heightWeightLayout.setVisibility(View.GONE);
        }

        typeGridView= (MyGridView) findViewById(R.id.type_gridView);
        techangGridView= (MyGridView) findViewById(R.id.techang_gridView);

        // The adapters are bound to these same list objects, so later add, remove and isChecked
        // changes appear after notifyDataSetChanged; loadTags must run after the adapters exist
        // because it notifies them.
        options=new ArrayList<>();
        typeTags=new ArrayList<>();
        techangTags=new ArrayList<>();
        typeAdapter=new TagAdapter(typeTags,this);
        typeGridView.setAdapter(typeAdapter);
        techangAdapter=new TagAdapter(techangTags,this);
        techangGridView.setAdapter(techangAdapter);
        loadTags();

    }

    /**
     * Seeds both grids from roleInfo. Every preset from OptionUtils.getOptions(5) becomes a type
     * tag, checked when it matches roleInfo.labelType, which may be one label or a comma list; in
     * edit mode, labels that are not presets are appended as checked custom tags. Specialty tags
     * come only from roleInfo.labelStrong in edit mode, deduplicated, and all checked.
     */
    public void loadTags(){
        // A comma in labelType means several labels, so "A,B" checks presets A and B; without a
        // comma the whole string must equal a preset.
        boolean manytags=false;
        if(roleInfo!=null){
            if(roleInfo.labelType.contains(",")){
                manytags=true;
            }
        }
        List<String> stringList= OptionUtils.getOptions(5);
        for(String option: stringList){
            TagBean tagBean=new TagBean();
            tagBean.tagNmae=option;
            tagBean.tagType=5;
            if(manytags){
                String[] tags=roleInfo.labelType.split(",");
                for(String str: tags){
                    if(option.equals(str)){
                        tagBean.isChecked=true;
                    }
                }
            }else {
                if(roleInfo!=null){
                    if(!TextUtils.isEmpty(roleInfo.labelType))
                        if(option.equals(roleInfo.labelType))
                            tagBean.isChecked=true;
                }
            }
            typeTags.add(tagBean);
        }
        // Keeps saved custom labels visible: with presets P and Q and labelType "P,X", P is
        // checked above and X is appended here as a checked type-5 tag.
        if(type.equals("edit_user_info")){
            if(!TextUtils.isEmpty(roleInfo.labelType)){
                if(manytags){
                    String[] tags=roleInfo.labelType.split(",");
                    if(tags.length>0){
                        for(String str: tags){
                            // Empty parts from input such as "A,,B" are skipped, and presets are
                            // skipped because the loop above already added them.
                            if(!stringList.contains(str)&&!TextUtils.isEmpty(str)){
                                TagBean tagBean=new TagBean();
                                tagBean.tagNmae=str;
                                tagBean.isChecked=true;
                                tagBean.tagType=5;
                                typeTags.add(tagBean);
                            }
                        }
                    }
                }else {
                    if(!stringList.contains(roleInfo.labelType)){
                        TagBean tagBean=new TagBean();
                        tagBean.tagNmae=roleInfo.labelType;
                        tagBean.isChecked=true;
                        tagBean.tagType=5;
                        typeTags.add(tagBean);
                    }
                }
            }
        }

        // Collects labelStrong parts in order without duplicates, so "X,Y,X" yields X and Y.
        List<String> techangArrs=new ArrayList<>();

        boolean techangs=false;
        if(roleInfo!=null){
            if(roleInfo.labelStrong.contains(",")){
                techangs=true;
            }
        }

        if(type.equals("edit_user_info")){
            if(!TextUtils.isEmpty(roleInfo.labelStrong)){
                if(techangs){
                    String[] tags=roleInfo.labelStrong.split(",");
                    if(tags.length>0){
                        for(String str: tags){
                            if(!techangArrs.contains(str)&&!TextUtils.isEmpty(str)){
                                techangArrs.add(str);
                            }
                        }
                    }
                }else {
                    if(!techangArrs.contains(roleInfo.labelStrong)){
                        techangArrs.add(roleInfo.labelStrong);
                    }
                }
            }
        }

        // Outside edit mode this list stays empty, so the specialty grid starts empty.
        for(String option: techangArrs){
            TagBean tagBean=new TagBean();
            tagBean.tagNmae=option;
            tagBean.tagType=6;
            tagBean.isChecked=true;
            techangTags.add(tagBean);
        }

        // Both notifies are needed because the lists were filled after the adapters were bound.
        typeAdapter.notifyDataSetChanged();
        techangAdapter.notifyDataSetChanged();
    }


    /**
     * Nothing to load here; setup happens in initView and loadTags.
     */
    @Override
    public void initData() {
    }

    /**
     * Wires every clickable view to onClick; it relies on the fields assigned in initView.
     */
    @Override
    public void initListener() {
        tvSex.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        tvHeight.setOnClickListener(this);
        tvWeight.setOnClickListener(this);
        addTypeImage.setOnClickListener(this);
        addTechangImage.setOnClickListener(this);

        addImage.setOnClickListener(this);

        tvSkill11.setOnClickListener(this);
        tvSkill12.setOnClickListener(this);
        tvSkill13.setOnClickListener(this);
        tvSkill21.setOnClickListener(this);
        tvSkill22.setOnClickListener(this);
        tvSkill23.setOnClickListener(this);
        tvSkill31.setOnClickListener(this);
        tvSkill32.setOnClickListener(this);
        tvSkill33.setOnClickListener(this);
        tvSkill41.setOnClickListener(this);

        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a checked tag unchecks it; tapping an unchecked one checks it only while
                // fewer than two are checked, so with two checked a third tap changes nothing and
                // shows no message.
                TagBean item= (TagBean) parent.getAdapter().getItem(position);
                if(item.isChecked){
                    item.isChecked=false;
                    typeAdapter.notifyDataSetChanged();
                }else {
                    // Counts checked tags across the whole list, including any prechecked by
                    // loadTags.
                    int index=0;
                   for(TagBean tagBean: typeTags){
                       if(tagBean.isChecked){
                           index++;
                       }
                   }
                    if(index<2) {
                        item.isChecked=true;
                        typeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Long press removes the specialty tag at that position; positions line up with
        // techangTags because the adapter wraps that list.
        techangGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                techangTags.remove(position);
                techangAdapter.notifyDataSetChanged();
                return false;
            }
        });

    }

    /**
     * 复写获取标题方法
     */
    @Override
    protected String getTitleText() {
        return "角色标签";
    }

    @Override
    public void onClick(View v) {

        // The sex, age, height and weight cases fill options from OptionUtils.getOptions with
        // codes 1 to 4 and write the chosen string straight into the tapped TextView, where submit
        // later reads it back.
        switch (v.getId()) {
            case R.id.tv_sex:
                options.clear();
                options.addAll(OptionUtils.getOptions(1));
                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        tvSex.setText(str);
                    }
                });

                break;
            case R.id.tv_age:
                options.clear();
                options.addAll(OptionUtils.getOptions(2));
                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        tvAge.setText(str);
                    }
                });
                break;
            case      R.id.tv_height:
                options.clear();
                options.addAll(OptionUtils.getOptions(3));
                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        tvHeight.setText(str);
                    }
                });
                break;
            case      R.id.tv_weight:
                options.clear();
                options.addAll(OptionUtils.getOptions(4));
                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        tvWeight.setText(str);
                    }
                });
                break;
            // Adds a custom type tag from the text box. Text over six characters is rejected with
            // a toast and stays in the box; a name already in typeTags is ignored and the box is
            // not cleared. The new tag starts unchecked, so it must be tapped to count toward the
            // two-tag limit and be submitted.
            case R.id.iv_add_type:
                String str= typeEdit.getText().toString();
                if(!TextUtils.isEmpty(str)){

                    if(str.length()>6){
                        Toast.makeText(this,"标签字数限制6个以内",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean isadd=true;
                    for(TagBean tagBean: typeTags){
                        if(tagBean.tagNmae.equals(str)){
                            isadd=false;
                        }
                    }
                    if(isadd){
                        TagBean tagBean=new TagBean();
                        tagBean.tagNmae=str;
                        tagBean.tagType=5;
                        typeTags.add(tagBean);
                        typeAdapter.notifyDataSetChanged();
                        typeEdit.getText().clear();
                    }
                }
                break;
            case R.id.iv_add_techang:

                // Trimmed before the checks, so spaces alone count as empty and do nothing. The
                // box is cleared even when addTechangTag refuses the tag as a duplicate or over
                // the limit.
                String techang= techangEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(techang)){

                    if(techang.length()>6){
                        Toast.makeText(this,"特长字数限制6个以内",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    addTechangTag(techang);
                    techangEdit.getText().clear();
                }

                break;
            // Each category case loads its string array into options and passes the chosen entry
            // to addTechangTag, so the six-tag cap and duplicate check apply to picks and typed
            // text alike.
            case R.id.tv_11:
                options.clear();
                String[] array= getResources().getStringArray(R.array.yuyanArray);
                for(String string: array){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case R.id.tv_12:
                options.clear();
                String[] sportsArray= getResources().getStringArray(R.array.tiyuArray);
                for(String string: sportsArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case      R.id.tv_13:
                options.clear();
                String[] yueqiArray= getResources().getStringArray(R.array.yueqiArray);
                for(String string: yueqiArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;


            case      R.id.tv_21:
                options.clear();
                String[] wushuyensArray= getResources().getStringArray(R.array.wushuArray);
                for(String string: wushuyensArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case      R.id.tv_22:
                options.clear();
                String[] xiuxianArray= getResources().getStringArray(R.array.xiuxianArray);
                for(String string: xiuxianArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case      R.id.tv_23:
                options.clear();
                String[] bingqiArray= getResources().getStringArray(R.array.bingqiArray);
                for(String string: bingqiArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;

            case      R.id.tv_31:
                options.clear();
                String[] shengyueArray= getResources().getStringArray(R.array.shengyueArray);
                for(String string: shengyueArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case      R.id.tv_32:
                options.clear();
                String[] yinyueArray= getResources().getStringArray(R.array.wudaoArray);
                for(String string: yinyueArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case      R.id.tv_33:
                options.clear();
                String[] jiaShiArray= getResources().getStringArray(R.array.jiashiArray);
                for(String string: jiaShiArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;

            case      R.id.tv_41:
                options.clear();
                String[] qitaArray= getResources().getStringArray(R.array.qitaArray);
                for(String string: qitaArray){
                    options.add(string);
                }

                optionDialog = new OptionDialog(this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String str) {
                        addTechangTag(str);
                    }
                });
                break;
            case R.id.image_add:
                submit();
                break;
        }

    }

    /**
     * Adds a checked specialty tag unless six already exist (toast) or one has the same name
     * (ignored silently). With five tags, adding a new name makes six, and any further add then
     * shows the toast.
     */
    private void addTechangTag(String str){
        if(techangTags.size()>=6){
            Toast.makeText(context, "特长标签最多6个(长按删除)",Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isadd=true;
        for(TagBean tagBean: techangTags){
            if(tagBean.tagNmae.equals(str)){
                isadd=false;
            }
        }
        if(isadd){
            TagBean tagBean=new TagBean();
            tagBean.tagNmae=str;
            tagBean.tagType=6;
            tagBean.isChecked=true;
            techangTags.add(tagBean);
            techangAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the result from the four text views and the tag lists. Type and specialty strings get
     * a leading comma per tag, so checked A and B give ",A,B". tagBeanList gathers sex, age, the
     * checked tags and, when chosen, height and weight, each marked with its type code.
     */
    public void submit(){
        String stringSex = tvSex.getText().toString();
        String stringAge = tvAge.getText().toString();
        String stringHeight= tvHeight.getText().toString();
        String stringWeight= tvWeight.getText().toString();

        List<TagBean> tagBeanList=new ArrayList<>();
        TagBean sexB=new TagBean();
        sexB.tagNmae=stringSex;
        sexB.tagType=1;
        tagBeanList.add(sexB);

        TagBean ageB=new TagBean();
        ageB.tagNmae=stringAge;
        ageB.tagType=2;
        tagBeanList.add(ageB);

        String types="";
        for(TagBean tagBean: typeTags){
            if(tagBean.isChecked){
                types+=",";
                types+=tagBean.tagNmae;
                // Sets the type code on the bean objects from typeTags themselves, since those
                // same objects are added to tagBeanList.
                tagBean.tagType=5;
                tagBeanList.add(tagBean);
            }
        }

        String techang="";
        for(TagBean tagBean: techangTags){
            if(tagBean.isChecked){
                techang+=",";
                techang+=tagBean.tagNmae;
                tagBean.tagType=6;
                tagBeanList.add(tagBean);
            }
        }


        // Height and weight join data only when their text is not the 不限 option, and only then
        // enter tagBeanList.
        String data=stringSex+","+stringAge;

        if(!stringHeight.equals("不限")){
            data+=",";
            data+=stringHeight;
            TagBean heightB=new TagBean();
            heightB.tagNmae=stringHeight;
            heightB.tagType=3;
            tagBeanList.add(heightB);
        }

        if(!stringWeight.equals("不限")){
            data+=",";
            data+=stringWeight;
            TagBean weightB=new TagBean();
            weightB.tagNmae=stringWeight;
            weightB.tagType=4;
            tagBeanList.add(weightB);
        }


        // Edit mode strips the leading comma, so ",A,B" becomes "A,B"; an empty string stays as is
        // because its length is 0.
        if(type.equals("edit_user_info")){
            if(types.length()>1){
                types=types.substring(1,types.length());
            }
            if(techang.length()>1){
                techang=techang.substring(1,techang.length());
            }
            updateUserInfo(stringSex,stringAge,types,techang);
        }else {
            // Here the leading commas act as separators: sex S, age G, height and weight at 不限,
            // type tags A and B and specialty X give "S,G,A,B,X".
            data+=types;
            data+=techang;

            Intent intent=new Intent();
            intent.putExtra("data",data);
            // The caller receives the flat string under data and the typed list under dataArray;
            // the list is an ArrayList, which is Serializable, so the cast holds.
            intent.putExtra("dataArray", (Serializable) tagBeanList);
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    /**
     * Sends roleInfo.id with sex, age and the two comma-joined label strings. On code 0 it shows a
     * success toast, sets RESULT_OK with no extras and closes; otherwise it shows the server's
     * outMsg and stays open so the user can try again.
     */
    public void updateUserInfo(String sex,String age,String labe1,String labe2){
        ApiClient.updateUserLabels(this,roleInfo.id+"", sex,
                age, labe1, labe2, new ApiCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject data) {
                        // JSONObject.optInt yields 0 when code is missing, which the branch below
                        // treats as success.
                        int code = data.optInt("code");
                        String msg = data.optString("outMsg");
                        if (code == 0) {
                            Toast.makeText(RoleTagActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            Toast.makeText(RoleTagActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }





}
