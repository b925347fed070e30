/*
 * Lets the user build an audition search from a typed keyword, four dropdown filters, stored
 * history tags and server-supplied hot tags, then opens AnnounceSearchResultActivity with the
 * chosen tags as a serialized list under "data". initViews binds the views, creates both tag lists
 * with their adapters, then fills history from preferences and requests hot tags, while
 * bindListeners wires the clicks. The keyword itself lives in the hosting SearchActivity, which
 * the fragment casts its activity to, so it must be hosted there. Filter choices are kept only as
 * the text of the four filter TextViews, which buildSearchTags reads back when the search button
 * is pressed.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.TagBean;
import com.torveto.liyuapp.ui.audition.activity.AnnounceSearchResultActivity;
import com.torveto.liyuapp.ui.audition.activity.SearchActivity;
import com.torveto.liyuapp.ui.audition.adapter.TagAdapter;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.MyGridView;
import com.torveto.liyuapp.weight.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnounceSearchFragment extends BaseFragmentWithEventBus implements View.OnClickListener {

    /**
     * Reused by all four filter dialogs: each filter click clears and refills it before building a
     * new dialog, so it holds only the latest option set shown.
     */
    private List<String> filterOptions;

    /**
     * Each shows the chosen option for one filter and is its only storage; buildSearchTags reads
     * the text back, and an empty text means no filter.
     */
    private TextView filterText1, filterText2, filterText3, filterText4;

    private MyGridView hotGrid;

    private ImageView clearHistoryIcon;

    private MyGridView historyGrid;

    /**
     * Backing list of historyAdapter, filled from preferences and only changed in place, so the
     * grid updates after notifyDataSetChanged.
     */
    private List<TagBean> historyList;

    /**
     * Backing list of hotAdapter, appended to when the hot-search request returns.
     */
    private List<TagBean> hotList;

    private TagAdapter historyAdapter;

    private TagAdapter hotAdapter;

    private OptionDialog optionDialog;

    private Button playButton;

    /**
     * Reused across searches: cleared and rebuilt by buildSearchTags and by a hot-tag tap, then
     * sent as the "data" extra.
     */
    private List<TagBean> selectedTags = new ArrayList<>();

    /**
     * Holds the last tag built in buildSearchTags; each filter step overwrites it, so after a call
     * it points at the final tag added.
     */
    private TagBean selectedTag;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_announce_search;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        filterText1 = (TextView) rootView.findViewById(R.id.tv_item1);
        filterText2 = (TextView) rootView.findViewById(R.id.tv_item2);
        filterText3 = (TextView) rootView.findViewById(R.id.tv_item3);
        filterText4 = (TextView) rootView.findViewById(R.id.tv_item4);

        clearHistoryIcon = (ImageView) rootView.findViewById(R.id.iv_clear_history);

        hotGrid = (MyGridView) rootView.findViewById(R.id.hot_gridView);
        historyGrid = (MyGridView) rootView.findViewById(R.id.history_gridView);
        playButton = (Button) rootView.findViewById(R.id.btn_search_play);

        filterOptions = new ArrayList<>();
        historyList = new ArrayList<>();
        hotList = new ArrayList<>();
        // The adapters get the same list objects held in the fields, so filling those fields later
        // is enough to change the grids.
        historyAdapter = new TagAdapter(historyList, getActivity());
        historyGrid.setAdapter(historyAdapter);
        hotAdapter = new TagAdapter(hotList, getActivity());
        hotGrid.setAdapter(hotAdapter);

        // History is loaded synchronously from preferences, while hot tags arrive later through
        // the API callback.
        loadHistory();
        loadHotTags();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        filterText1.setOnClickListener(this);
        filterText2.setOnClickListener(this);
        filterText3.setOnClickListener(this);
        filterText4.setOnClickListener(this);
        playButton.setOnClickListener(this);
        clearHistoryIcon.setOnClickListener(this);

        // Tapping a history tag only copies its text into the activity's keyword; the search
        // itself waits for the search button.
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagBean tag = (TagBean) parent.getAdapter().getItem(position);
                ((SearchActivity) getActivity()).setKeyword(tag.tagNmae);
            }
        });

        // A hot tag starts a search with that tag alone
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagBean tag = (TagBean) parent.getAdapter().getItem(position);
                ((SearchActivity) getActivity()).setKeyword(tag.tagNmae);
                // Unlike the search button, this path skips buildSearchTags, so the filter texts
                // are ignored and the keyword is not added to history.
                selectedTags.clear();
                selectedTags.add(tag);
                Intent intent = new Intent(getActivity(), AnnounceSearchResultActivity.class);
                intent.putExtra("data", (Serializable) selectedTags);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each filter case refills filterOptions from OptionUtils with its own set number,
            // shows a new dialog over it and writes the picked text into the matching TextView.
            case R.id.tv_item1:
                filterOptions.clear();
                filterOptions.addAll(OptionUtils.getOptions(10));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, filterOptions);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        filterText1.setText(text);
                    }
                });
                break;
            case R.id.tv_item2:
                filterOptions.clear();
                // Only this filter puts the 不限 entry ahead of the fetched options; picking it
                // makes buildSearchTags skip the gender tag.
                filterOptions.add("不限");
                filterOptions.addAll(OptionUtils.getOptions(8));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, filterOptions);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        filterText2.setText(text);
                    }
                });
                break;
            case R.id.tv_item3:
                filterOptions.clear();
                filterOptions.addAll(OptionUtils.getOptions(11));

                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, filterOptions);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        filterText3.setText(text);
                    }
                });
                break;
            case R.id.tv_item4:
                filterOptions.clear();
                filterOptions.addAll(OptionUtils.getOptions(12));
                optionDialog = new OptionDialog(getActivity(), R.style.MyDialogStyle, filterOptions);
                optionDialog.show();
                optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text) {
                        filterText4.setText(text);
                    }
                });
                break;
            case R.id.iv_clear_history:
                // The stored history is removed first so that the reload inside clearHistory does
                // not bring the old entries back.
                PrefsHelper.get(getActivity()).remove("play_search_history");
                clearHistory();
                break;
            case R.id.btn_search_play:
                // buildSearchTags fills selectedTags before it is attached to the intent; only its
                // history write runs in the background.
                buildSearchTags();
                Intent intent = new Intent(getActivity(), AnnounceSearchResultActivity.class);
                intent.putExtra("data", (Serializable) selectedTags);
                startActivity(intent);
                break;
        }
    }

    /**
     * Rebuilds selectedTags in a fixed order: the keyword first, then one tag per filter (type,
     * gender, age, height) whose text is neither empty nor 不限. Example: keyword "abc", filter 1
     * showing "X", filter 2 showing 不限 and filters 3 and 4 empty give two tags, "abc" with tagType
     * 7 and "X" with tagType 8. The keyword tag carries isDelete false, filter tags true.
     */
    public void buildSearchTags() {
        selectedTags.clear();
        // An empty keyword adds no keyword tag and writes nothing to history.
        String searchKey = ((SearchActivity) getActivity()).getKeyword();
        if (!TextUtils.isEmpty(searchKey)) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = searchKey;
            selectedTag.tagType = 7;
            selectedTag.isDelete = false;
            selectedTags.add(selectedTag);
            // Copied to a final local because selectedTag is reassigned by the filter steps below
            // before the thread runs.
            final TagBean keywordTag = selectedTag;
            // Store the keyword in the search history unless a tag with the same text is already there
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads, extends and writes back the whole stored list off the main thread;
                    // with no stored list a new one-element list is started.
                    List<TagBean> history = (List<TagBean>) PrefsHelper.get(getActivity()).getObject("play_search_history");
                    if (history == null) {
                        history = new ArrayList<TagBean>();
                        history.add(keywordTag);
                    } else {
                        // Duplicates are judged by tag text alone, so any stored tag with the same
                        // text blocks the new one whatever its tagType.
                        List<String> tagTexts = new ArrayList<>();
                        for (TagBean tag : history) {
                            tagTexts.add(tag.tagNmae);
                        }
                        if (!tagTexts.contains(keywordTag.tagNmae)) {
                            history.add(keywordTag);
                        }
                    }

                    // Written under the same key that loadHistory reads and the clear icon
                    // removes.
                    PrefsHelper.get(getActivity()).put("play_search_history", (Serializable) history);
                }
            }).start();

        }

        // Values come from the TextViews' text, so whatever the dialogs last set, or resetFilters
        // cleared, is what gets searched.
        String type = filterText1.getText().toString();
        String gender = filterText2.getText().toString();
        String age = filterText3.getText().toString();
        String height = filterText4.getText().toString();

        if (!TextUtils.isEmpty(type) && !type.equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = type;
            selectedTag.isDelete = true;
            selectedTag.tagType = 8;
            selectedTags.add(selectedTag);
        }

        if (!TextUtils.isEmpty(gender) && !gender.equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = gender;
            selectedTag.isDelete = true;
            selectedTag.tagType = 9;
            selectedTags.add(selectedTag);
        }

        if (!TextUtils.isEmpty(age) && !age.equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = age;
            selectedTag.tagType = 10;
            selectedTag.isDelete = true;
            selectedTags.add(selectedTag);
        }

        if (!TextUtils.isEmpty(height) && !height.equals("不限")) {
            selectedTag = new TagBean();
            selectedTag.tagNmae = height;
            selectedTag.tagType = 11;
            selectedTag.isDelete = true;
            selectedTags.add(selectedTag);
        }

    }

    /**
     * buildSearchTags treats empty texts as no filter, so this drops all four filters from the
     * next search.
     */
    public void resetFilters() {
        filterText1.setText("");
        filterText2.setText("");
        filterText3.setText("");
        filterText4.setText("");
    }

    /**
     * Empties the in-memory list first because loadHistory only appends, then redraws the grid.
     */
    public void clearHistory() {
        historyList.clear();
        loadHistory();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Appends stored entries to historyList without clearing it; in initViews the list is new, and
     * other callers must clear it first to avoid duplicates.
     */
    void loadHistory() {
        List<TagBean> history = (List<TagBean>) PrefsHelper.get(getActivity()).getObject("play_search_history");
        if (history != null) {
            historyList.addAll(history);
        }
    }


    /**
     * Requests hot searches asynchronously; each array entry with a non-empty searchText becomes a
     * tag of type 7, the same type as a keyword tag, and is appended to hotList.
     */
    private void loadHotTags() {
        ApiClient.getHotSearch(getActivity(), new ApiCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                // A missing or empty data array leaves the grid unchanged and skips the redraw.
                if (array == null || array.length() == 0) {
                    return;
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    TagBean tag = new TagBean();
                    tag.isDelete = false;
                    tag.tagType = 7;
                    String searchText = data.optString("searchText");
                    if (!TextUtils.isEmpty(searchText)) {
                        tag.tagNmae = searchText;
                        hotList.add(tag);
                    }
                }

                hotAdapter.notifyDataSetChanged();
            }
        });
    }

}
