/*
 * Collects actor search filters and sends them to the result screen as a list of typed tags. Sex,
 * age, height, weight and city are chosen from OptionDialog pop-ups and kept only as the text of
 * their labels. Actor-type tags live in typeTags, where the user checks at most two. Skill tags
 * live in skillTags and come from category dialogs or typed text through addSkillTag. initView
 * must run before initListener, because the listeners use the views, lists and adapters it
 * creates. search reads all of this back, plus the hosting SearchActivity's keyword, and starts
 * ActorSearchResultActivity; resetFilters restores the defaults.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.TagBean;
import com.torveto.liyuapp.ui.audition.activity.ActorSearchResultActivity;
import com.torveto.liyuapp.ui.audition.activity.SearchActivity;
import com.torveto.liyuapp.ui.audition.adapter.TagAdapter;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.weight.MyGridView;
import com.torveto.liyuapp.weight.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 演员查找页面
 */
public class ActorSearchFragment extends BaseFragmentWithEventBus implements View.OnClickListener {
    private TextView sexView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;
    private TextView cityView;
    private TextView languageView; //语言
    private TextView sportsView; //体育
    private TextView musicView; //乐器
    private TextView martialArtsView;//武术
    private TextView leisureView; //休闲
    private TextView weaponView;  //兵器
    private TextView vocalView; //声乐
    private TextView danceView; //舞蹈
    private TextView drivingView; //驾驶
    private TextView otherView; //其他
    private ImageView addTypeIcon;
    private ImageView addSkillIcon;
    private EditText typeEdit;
    private EditText skillEdit;
    private Button searchButton;

    /**
     * A new dialog is built on every filter click, and only the latest one is referenced here.
     */
    private OptionDialog optionDialog;
    /**
     * One list is reused for every dialog. Each click clears and refills it before building the
     * dialog, so it always holds the options of the most recently opened filter.
     */
    private List<String> optionList;
    /**
     * Shown through typeAdapter; isChecked marks which entries search sends.
     */
    private List<TagBean> typeTags; // 类型标签数据
    /**
     * Shown through skillAdapter and capped at six entries by addSkillTag. search sends every
     * entry, checked or not.
     */
    private List<TagBean> skillTags; // 特长标签数据

    /**
     * Rebuilt from scratch on each search and passed as the Intent's "data" extra.
     */
    private List<TagBean> searchTags = new ArrayList<>();
    private MyGridView typeGridView;
    private MyGridView skillGridView;

    private TagAdapter typeAdapter;
    private TagAdapter skillAdapter;

    /**
     * Holds the last filter tag that search created; the type and skill loops in search build
     * local tags instead.
     */
    private TagBean selectedTag = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_actor_search;
    }

    /**
     * Creates the empty tag lists and hands each to its own TagAdapter, then fills typeTags
     * through loadTypeTags. Later code adds to, removes from and clears these same list instances
     * and then notifies the adapters. Replacing a list with a new object would cut it off from its
     * grid.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        sexView = (TextView) view.findViewById(R.id.tv_sex);
        ageView = (TextView) view.findViewById(R.id.tv_age);
        heightView = (TextView) view.findViewById(R.id.tv_height);
        weightView = (TextView) view.findViewById(R.id.tv_weight);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        languageView = (TextView) view.findViewById(R.id.tv_11);
        sportsView = (TextView) view.findViewById(R.id.tv_12);
        musicView = (TextView) view.findViewById(R.id.tv_13);
        martialArtsView = (TextView) view.findViewById(R.id.tv_21);
        leisureView = (TextView) view.findViewById(R.id.tv_22);
        weaponView = (TextView) view.findViewById(R.id.tv_23);
        vocalView = (TextView) view.findViewById(R.id.tv_31);
        danceView = (TextView) view.findViewById(R.id.tv_32);
        drivingView = (TextView) view.findViewById(R.id.tv_33);
        otherView = (TextView) view.findViewById(R.id.tv_41);

        addTypeIcon = (ImageView) view.findViewById(R.id.iv_add_type);
        addSkillIcon = (ImageView) view.findViewById(R.id.iv_add_techang);
        typeEdit = (EditText) view.findViewById(R.id.ed_type);
        skillEdit = (EditText) view.findViewById(R.id.ed_techeng);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        typeGridView = (MyGridView) view.findViewById(R.id.type_gridView);
        skillGridView = (MyGridView) view.findViewById(R.id.techang_gridView);
        optionList = new ArrayList<>();
        typeTags = new ArrayList<>();
        skillTags = new ArrayList<>();
        typeAdapter = new TagAdapter(typeTags,getActivity());
        typeGridView.setAdapter(typeAdapter);
        skillAdapter = new TagAdapter(skillTags,getActivity());
        skillGridView.setAdapter(skillAdapter);
        loadTypeTags();
    }

    @Override
    protected void initListener() {
        super.initListener();
        sexView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        addTypeIcon.setOnClickListener(this);
        addSkillIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // All ten skill category labels go to onClick, where each one opens a dialog whose pick
        // becomes a skill tag.
        languageView.setOnClickListener(this);
        sportsView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        martialArtsView.setOnClickListener(this);
        leisureView.setOnClickListener(this);
        weaponView.setOnClickListener(this);
        vocalView.setOnClickListener(this);
        danceView.setOnClickListener(this);
        drivingView.setOnClickListener(this);
        otherView.setOnClickListener(this);

        // 选中或取消类型标签（最多选两个）
        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagBean tagBean = (TagBean) parent.getAdapter().getItem(position);
                if (tagBean.isChecked) {
                    // 取消选择
                    tagBean.isChecked = false;
                    typeAdapter.notifyDataSetChanged();
                } else {
                    // 选择
                    int selectCount = 0;
                    // Counts the tags already checked. With A and B checked, tapping C does
                    // nothing; after A is unchecked, C can be checked.
                    for (TagBean bean : typeTags) {
                        if (bean.isChecked) {
                            selectCount += 1;
                        }
                    }
                    if (selectCount < 2) {
                        tagBean.isChecked = true;
                        typeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 长按删除特长标签
        skillGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the pressed tag from skillTags by position. A long press on the third
                // tag deletes index 2, and the later tags move down.
                skillTags.remove(position);
                skillAdapter.notifyDataSetChanged();
                // Returns false, so the long press is not reported to the grid as consumed.
                return false;
            }
        });
    }

    /**
     * Dispatches on the view id. Five filter labels each open an OptionDialog whose pick is
     * written back into that label. The ten category labels open a dialog whose pick goes to
     * addSkillTag. The two add icons turn typed text into a tag, and the button runs search. Every
     * dialog branch does the same steps: clear optionList, refill it, build a new dialog, show it,
     * then attach the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                // The sex, age and city lists start with "不限", the value search treats as "no
                // filter". The height and weight lists come only from OptionUtils.
                optionList.clear();
                optionList.add("不限");
                optionList.addAll(OptionUtils.getOptions(1));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                // The pick is stored only as label text, and search reads it back from the label.
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        sexView.setText(text);
                    }
                });
                break;
            case R.id.tv_age:
                optionList.clear();
                optionList.add("不限");
                optionList.addAll(OptionUtils.getOptions(2));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        ageView.setText(text);
                    }
                });
                break;
            case R.id.tv_height:
                optionList.clear();
                optionList.addAll(OptionUtils.getOptions(3));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        heightView.setText(text);
                    }
                });
                break;
            case R.id.tv_weight:
                optionList.clear();
                optionList.addAll(OptionUtils.getOptions(4));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        weightView.setText(text);
                    }
                });
                break;
            case R.id.iv_add_type:
                // The typed type name is not trimmed, and duplicate names are accepted. A name of
                // up to six characters is added unchecked, so it appears in the grid but is not
                // searched until the user checks it.
                String typeTagName = typeEdit.getText().toString();
                if (!TextUtils.isEmpty(typeTagName)) {
                    // length() counts UTF-16 chars: six Chinese characters are accepted, while
                    // seven are refused with a toast.
                    if (typeTagName.length() > 6) {
                        Toast.makeText(getActivity(), "标签字数限制6个以内", Toast.LENGTH_SHORT).show();
                    } else {
                        TagBean tagBean = new TagBean();
                        tagBean.tagNmae = typeTagName;
                        typeTags.add(tagBean);
                        typeAdapter.notifyDataSetChanged();
                        typeEdit.getText().clear();
                    }
                }
                break;
            case R.id.iv_add_techang:
                // Trimmed first, so input made only of spaces counts as empty and is ignored.
                // addSkillTag then applies its cap and duplicate rule. The field is cleared even
                // when addSkillTag refused the tag.
                String skillTagName = skillEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(skillTagName)) {
                    if (skillTagName.length() > 6) {
                        Toast.makeText(getActivity(), "特长字数限制6个以内", Toast.LENGTH_SHORT).show();
                    } else {
                        addSkillTag(skillTagName);
                        skillEdit.getText().clear();
                    }
                }
                break;
            // Category dialogs list the entries of a string array resource. The chosen entry
            // becomes a skill tag instead of label text.
            case R.id.tv_11:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.yuyanArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_12:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.tiyuArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_13:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.yueqiArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_21:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.wushuArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_22:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.xiuxianArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_23:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.bingqiArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_31:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.shengyueArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_32:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.wudaoArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_33:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.jiashiArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            case R.id.tv_41:
                optionList.clear();
                for (String language : getResources().getStringArray(R.array.qitaArray)) {
                    optionList.add(language);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        addSkillTag(text);
                    }
                });
                break;
            // The city list is "不限" followed by the entries of the provinceArray resource.
            case R.id.tv_city:
                optionList.clear();
                optionList.add("不限");
                String[] cityArr = getResources().getStringArray(R.array.provinceArray);
                for (String city : cityArr) {
                    optionList.add(city);
                }
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, optionList);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        cityView.setText(text);
                    }
                });
                break;
            case R.id.btn_search:
                search();
                break;
        }
    }

    /**
     * Adds a checked skill tag unless six tags already exist, which shows a toast, or a tag with
     * exactly the same name exists, which is ignored silently. With A to F present, any seventh
     * tag is refused; with A and B present, adding A again changes nothing.
     */
    private void addSkillTag(String tagName) {
        if (skillTags.size() >= 6) {
            Toast.makeText(context, "特长标签最多6个(长按删除)", Toast.LENGTH_SHORT).show();
        } else {
           boolean isAdd = true;
            for (TagBean bean : skillTags) {
                if (bean.tagNmae.equals(tagName)) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                TagBean selectedTag = new TagBean();
                selectedTag.tagNmae = tagName;
                // Skill tags are created checked, though search sends every skill tag whatever
                // this flag holds.
                selectedTag.isChecked = true;
                skillTags.add(selectedTag);
                skillAdapter.notifyDataSetChanged();
            }
        }
    }

    //点击查询按钮
    public void search(){
        // Builds searchTags in a fixed order. Each tag is marked isDelete and given a tagType
        // code: 0 keyword, 1 sex, 2 age, 3 height, 4 weight, 7 city, then 5 for each checked type
        // tag and 6 for every skill tag. Clearing first keeps tags from earlier searches out.
        // Example: empty keyword, a sex chosen, the other filters at "不限", one checked type and
        // two skills give four tags, typed 1, 5, 6, 6.
        searchTags.clear();
        // The cast means search works only when the fragment is hosted by SearchActivity; any
        // other host throws ClassCastException.
        String keyword = ((SearchActivity) getActivity()).getKeyword();
        // 标签不为空才可以加入查询条件列表
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword tag, type 0, always comes first when present.
            selectedTag = new TagBean();
            selectedTag.tagNmae = keyword;
            selectedTag.isDelete = true;
            selectedTag.tagType = 0;
            searchTags.add(selectedTag);
        }
        // Sex is skipped only when the trimmed label reads exactly "不限". Any other label text is
        // sent as the tag name.
        String name = sexView.getText().toString().trim();
        if (!name.equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagType = 1;
            selectedTag.isDelete = true;
            selectedTag.tagNmae = name;
            searchTags.add(selectedTag);
        }
        String age = ageView.getText().toString().trim();
        if (!age.equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = age;
            selectedTag.isDelete = true;
            selectedTag.tagType = 2;
            searchTags.add(selectedTag);
        }
        // Height is tested with contains, not equals, so any label text containing "不限" is
        // skipped. Otherwise the tag is type 3 and carries the full, untrimmed label text.
        if (!heightView.getText().toString().contains("不限")) {
            if (heightView.getText().toString().contains("以下")) {
                selectedTag = new TagBean();
                selectedTag.tagType = 3;
                selectedTag.isDelete = true;
                selectedTag.tagNmae = heightView.getText().toString();
                searchTags.add(selectedTag);
            } else {
                selectedTag = new TagBean();
                selectedTag.tagNmae = heightView.getText().toString();
                selectedTag.tagType = 3;
                selectedTag.isDelete = true;
                searchTags.add(selectedTag);
            }
        }
        // Weight compares the untrimmed text with equals. It produces a type-4 tag whenever the
        // label is not exactly "不限".
        if (!weightView.getText().toString().equals("不限")) {
            if (weightView.getText().toString().equals("以下")) {
                selectedTag = new TagBean();
                selectedTag.tagNmae = weightView.getText().toString();
                selectedTag.isDelete = true;
                selectedTag.tagType = 4;
                searchTags.add(selectedTag);
            } else {
                selectedTag = new TagBean();
                selectedTag.tagNmae = weightView.getText().toString();
                selectedTag.isDelete = true;
                selectedTag.tagType = 4;
                searchTags.add(selectedTag);
            }
        }
        // City gets code 7 even though it is added before the type (5) and skill (6) tags.
        if (!cityView.getText().toString().equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = cityView.getText().toString();
            selectedTag.isDelete = true;
            selectedTag.tagType = 7;
            searchTags.add(selectedTag);
        }
        // Only checked type tags are sent. They are copied into new objects, so the entries in
        // typeTags stay unchanged.
        for (TagBean bean : typeTags) {
            if (bean.isChecked) {
                TagBean selectedTag = new TagBean();
                selectedTag.tagNmae = bean.tagNmae;
                selectedTag.isDelete = true;
                selectedTag.tagType = 5;
                searchTags.add(selectedTag);
            }
        }
        // Every skill tag is sent; isChecked is not read here.
        for (TagBean bean : skillTags) {
            TagBean selectedTag = new TagBean();
            selectedTag.tagNmae = bean.tagNmae;
            selectedTag.isDelete = true;
            selectedTag.tagType = 6;
            searchTags.add(selectedTag);
        }
        // ActorSearchResultActivity must read the list from the "data" key. The ArrayList
        // satisfies the Serializable cast, and its TagBean elements must also be serializable for
        // the Intent to carry them.
        Intent intent = new Intent(getActivity(), ActorSearchResultActivity.class);
        intent.putExtra("data", (Serializable) searchTags);
        getActivity().startActivity(intent);
    }

    // 加载演员类型数据
    public void loadTypeTags() {
        // The cast throws unless OptionUtils.getOptions returns an ArrayList. Each string becomes
        // an unchecked TagBean appended to typeTags. The method appends rather than replaces, so a
        // second call would list every type twice.
        ArrayList<String> types = (ArrayList<String>) OptionUtils.getOptions(5);
        for (String type : types) {
            TagBean tagBean = new TagBean();
            tagBean.tagNmae = type;
            typeTags.add(tagBean);
        }
        typeAdapter.notifyDataSetChanged();
    }

    //重置所有筛选条件
    public void resetFilters(){
        // Writes "不限" into all five filter labels, the value search skips. A search right after a
        // reset therefore sends only the keyword, if there is one.
        sexView.setText("不限");
        ageView.setText("不限");
        heightView.setText("不限");
        weightView.setText("不限");
        cityView.setText("不限");
        // Type tags stay in the grid but are all unchecked, while skill tags are removed entirely.
        // Both grids are then redrawn.
        for (TagBean bean : typeTags) {
            if (bean.isChecked) {
                bean.isChecked = false;
            }
        }
        skillTags.clear();
        typeAdapter.notifyDataSetChanged();
        skillAdapter.notifyDataSetChanged();
    }
}
