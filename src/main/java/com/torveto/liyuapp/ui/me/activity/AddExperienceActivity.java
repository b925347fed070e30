/*
 * Lets the user build two lists of entries, experience rows and award rows, inside two containers,
 * then sends both to the server in one request. A tap on a section header adds a row and the row's
 * delete icon removes it. Each row's type field is picked from an OptionDialog filled by
 * OptionUtils. The integer extra type switches the labels, and when it is 1 it hides each row's
 * content field. On save, validateInput walks the rows and fills str1 and str2 with comma-joined
 * fields, then submitExperience trims and sends them, so the two must run in that order.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.utils.LogUtils;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.weight.OptionDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddExperienceActivity extends BaseActivityWithEventBus {

    /**
     * Header rows the user taps to append a row: rl_layout1 adds to ll_container1 (experience) and
     * rl_layout2 adds to ll_container2 (awards).
     */
    private LinearLayout rl_layout1;
    private LinearLayout rl_layout2;
    private LinearLayout ll_container1;
    private LinearLayout ll_container2;
    private OptionDialog optionDialog;
    private TextView tv_save;
    /**
     * Intent extra, default 0. When it is 1 the labels change, each row hides ed_content and
     * tv_shiyan, and validation sends a literal 0 in the content slot.
     */
    private int type;
    private TextView tv_exprience, tv_huojiang;
    /**
     * Intent extra passed unchanged to ApiClient.addExperience.
     */
    private String id;
    /**
     * Shared backing list for whichever row's picker is open. It is cleared and refilled on every
     * tap, so it only ever holds one picker's options.
     */
    private ArrayList<String> options=new ArrayList<>();
    /**
     * Row counters that the add and delete handlers keep equal to the child counts of
     * ll_container1 and ll_container2. validateInput relies on this when it calls getChildAt(i)
     * for each i below the count.
     */
    private int countExpirence=0;
    private int countAward=0;
    /**
     * Comma-joined payloads built by validateInput and trimmed by submitExperience. Every entry
     * starts with a comma, e.g. ',1,Y,T,C'.
     */
    private String str1="";
    private String str2="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_experience_add;
    }

    @Override
    public void initView() {
        // type and id must be read before the rows below are inflated, since addExperienceItem and
        // addAwardItem both check type.
        type=getIntent().getIntExtra("type",0);
        id=getIntent().getStringExtra("id");
        rl_layout1= (LinearLayout) findViewById(R.id.ll_layout1);
        rl_layout2= (LinearLayout) findViewById(R.id.ll_layout2);
        ll_container1= (LinearLayout) findViewById(R.id.ll_container1);
        ll_container2= (LinearLayout) findViewById(R.id.ll_container2);
        tv_save = (TextView) findViewById(R.id.textView_right);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        tv_exprience = (TextView) findViewById(R.id.tv_exprience);
        tv_huojiang = (TextView) findViewById(R.id.tv_huojiang);
        if(type==1)
        {
            tv_exprience.setText("代表作品");
            tv_huojiang.setText("主要成就");
        }else{
            tv_exprience.setText("演艺经历");
            tv_huojiang.setText("获奖记录");
        }
        // Each section starts with one empty row, so both counters begin at 1. The "add at least
        // one" warning only appears after the user deletes every row.
        addExperienceItem();
        addAwardItem();

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        rl_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExperienceItem();

            }
        });
        rl_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAwardItem();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitExperience only runs after validateInput returns true, because it sends
                // str1 and str2 exactly as validation has just rebuilt them.
                if(validateInput())
                    submitExperience();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "影视经验";
    }


    //经历部分
    public void addExperienceItem()
    {
        // The counter goes up here and down in the delete handler, which keeps it equal to
        // ll_container1's child count.
        countExpirence++;
        // The row is inflated with a null parent and attached at the end by addView. v is final so
        // that the delete handler can remove this exact row.
        final View v= LayoutInflater.from(this).inflate(R.layout.item_deduce_experience,null);
        final TextView tv_tpye= (TextView) v.findViewById(R.id.tv_type);
        EditText ed_content= (EditText) v.findViewById(R.id.ed_content);
        TextView tv_shiyan= (TextView) v.findViewById(R.id.tv_shiyan);
        if(type==1)
        {
            // With type 1 only the title field stays visible, and validateInput then ignores
            // ed_content for these rows.
            ed_content.setVisibility(View.GONE);
            tv_shiyan.setVisibility(View.GONE);
        }
        ImageView iv_delete= (ImageView) v.findViewById(R.id.iv_delete);
        tv_tpye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new OptionDialog is built on every tap over the shared options list. The
                // selection is written back only to the tv_tpye captured for this row.
                options.clear();
                options.addAll(OptionUtils.getOptions(13));
                optionDialog = new OptionDialog(AddExperienceActivity.this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String s) {
                        tv_tpye.setText(s);
                    }
                });


            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countExpirence--;
                ll_container1.removeView(v);

            }
        });
        ll_container1.addView(v);
    }

    //荣誉部分
    public void addAwardItem()
    {
        countAward++;
        final View v= LayoutInflater.from(this).inflate(R.layout.item_deduce_experience,null);
        final TextView tv_tpye= (TextView) v.findViewById(R.id.tv_type);
        EditText ed_title= (EditText) v.findViewById(R.id.ed_title);
        EditText ed_content= (EditText) v.findViewById(R.id.ed_content);
        ImageView iv_delete= (ImageView) v.findViewById(R.id.iv_delete);
        TextView tv_shiyan= (TextView) v.findViewById(R.id.tv_shiyan);
        if(type==1)
        {
            ed_content.setVisibility(View.GONE);
            tv_shiyan.setVisibility(View.GONE);
        }
        // Award rows start with a preset value in tv_type, while experience rows keep the layout's
        // default text.
        tv_tpye.setText("2016");
        // Award rows reuse the experience row layout, so only the hints differ.
        ed_title.setHint("输入奖项名称");
        ed_content.setHint("输入头衔名称");
        tv_tpye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                options.clear();
                // Award pickers use a different option set from experience rows.
                options.addAll(OptionUtils.getOptions(9));
                optionDialog = new OptionDialog(AddExperienceActivity.this, R.style.MyDialogStyle, options);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String s) {
                        tv_tpye.setText(s);
                    }
                });
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_container2.removeView(v);
                countAward--;
            }
        });
        ll_container2.addView(v);
    }

    public boolean validateInput()
    {
        // result stays false on every early return, so the first row with an empty field stops
        // validation and shows a single toast.
        boolean result=false;
        // Both payloads are reset on each attempt, so repeated taps on save do not append to the
        // text from the previous run.
        str1="";
        str2="";
        // When both sections are empty, the method warns and returns false without reading the
        // containers.
        if(countExpirence==0&&countAward==0)
        {
            Toast.makeText(this,"至少添加一项记录",Toast.LENGTH_SHORT).show();
        }else {

            //经历部分
            if(countExpirence>0)
            {
                for(int i=0;i<countExpirence;i++)
                {
                    View v=ll_container1.getChildAt(i);
                    TextView tv_tpye= (TextView) v.findViewById(R.id.tv_type);
                    EditText ed_title= (EditText) v.findViewById(R.id.ed_title);
                    EditText ed_content= (EditText) v.findViewById(R.id.ed_content);
                    String str_tpye=tv_tpye.getText().toString();
                    String str_title= ed_title.getText().toString();
                    String str_content= ed_content.getText().toString();
                    if(this.type==1)
                    {
                        if(TextUtils.isEmpty(str_title))
                        {
                            Toast.makeText(this,"作品名称为空，请检查！",Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        // Each experience entry adds four fields after a leading comma: the marker
                        // 1, the picked type text, the title, and either the content or 0.
                        // Example: type Y, title T and content R give ',1,Y,T,R'; a second row
                        // appends ',1,Y2,T2,R2'.
                        str1+=",1,"+str_tpye+","+str_title+",0";
                    }else{
                        if(TextUtils.isEmpty(str_title)||TextUtils.isEmpty(str_content))
                        {
                            Toast.makeText(this,"作品名称或角色名为空，请检查！",Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        str1+=",1,"+str_tpye+","+str_title+","+str_content;
                    }

                }
            }
            //荣誉部分
            if(countAward>0)
            {
                for(int i=0;i<countAward;i++)
                {
                    View v=ll_container2.getChildAt(i);
                    TextView tv_tpye= (TextView) v.findViewById(R.id.tv_type);
                    EditText ed_title= (EditText) v.findViewById(R.id.ed_title);
                    EditText ed_content= (EditText) v.findViewById(R.id.ed_content);

                    String str_title= ed_title.getText().toString();
                    String str_content= ed_content.getText().toString();
                    String str_tpye=tv_tpye.getText().toString();
                    if(this.type==1)
                    {
                        if(TextUtils.isEmpty(str_title))
                        {
                            Toast.makeText(this,"主要成就为空，请检查！",Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        // Award entries use the marker 2 instead of 1, with the same four-field
                        // layout.
                        str2+=",2,"+str_tpye+","+str_title+",0";
                    }else{
                        if(TextUtils.isEmpty(str_title)||TextUtils.isEmpty(str_content))
                        {
                            Toast.makeText(this,"奖项名称或头衔名为空，请检查！",Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        str2+=",2,"+str_tpye+","+str_title+","+str_content;
                    }

                }
            }

            // Reached only when every row in both sections has passed its check.
            result=true;
        }
        return result;
    }
    //提交数据
    public void submitExperience()
    {

        // Drops the leading comma from each non-empty payload, so ',1,Y,T,R' becomes '1,Y,T,R'. An
        // empty section is sent as an empty string. This changes the fields themselves, so it
        // depends on validateInput having rebuilt them just before.
        if(str1.length()>0){
            str1=str1.substring(1,str1.length());
        }
        if(str2.length()>0) {
            str2=str2.substring(1,str2.length());
        }
        LogUtils.d("exp",str1+str2);
        ApiClient.addExperience(this,id,str1,str2, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                int code=object.optInt("code");
                String outMsg=object.optString("outMsg");
                // A code of 0 means success: the activity reports RESULT_OK to its caller and
                // closes. Any other code keeps the screen open and shows the server's outMsg.
                if(code==0)
                {
                    Toast.makeText(AddExperienceActivity.this,"新增成功",Toast.LENGTH_SHORT).show();
                    AddExperienceActivity.this.setResult(RESULT_OK);
                    AddExperienceActivity.this.finish();
                }else
                    Toast.makeText(AddExperienceActivity.this, outMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
