/*
 * Runs a drill-down area picker. Each level is an AreaListFragment placed in R.id.container and
 * pushed onto the fragment back stack, and this activity receives each pick through
 * OnAreaSelectedListener. Picks are stored as province, city and district ids and names. Once a
 * final pick is made, they are posted over EventBus as an AreaSelection before goBack is called.
 * The level extra sets the depth: '1' stops at the first pick, and any other value walks down by
 * the picked area's own level.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.data.AreaManager;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.ui.me.fragment.AreaListFragment;

import de.greenrobot.event.EventBus;

public class AreaActivity extends BaseActivityWithEventBus implements AreaListFragment.OnAreaSelectedListener {

    private ImageView backImage;
    private TextView centerTitle;
    private TextView rightText;

    private FragmentManager fragmentManager;

    private int provinceId;
    private int cityId;
    private int districtId;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * level and title come from the intent extras, and title is what getTitleText returns.
     */
    private String level ,title;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area;
    }

    @Override
    public void initView() {
        backImage = (ImageView)findViewById(R.id.imageView_back);
        centerTitle = (TextView)findViewById(R.id.textView_center);
        rightText = (TextView)findViewById(R.id.textView_right);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


    }

    @Override
    public void initData() {
        if(getIntent().getExtras()!=null){
            level = getIntent().getExtras().getString("level");
            title  = getIntent().getExtras().getString("title");
        }
        fragmentManager = getSupportFragmentManager();
       // The first list is built with type 2 and parent id 0.
       loadFragment(2, 0);
    }

    @Override
    public void initListener() {

    }

    private void loadFragment(int type, int parentId) {
        // Each list replaces the previous one and is added to the back stack, so Back can return
        // to the level above. commitAllowingStateLoss lets the commit go ahead even after the
        // activity's state has been saved.
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, AreaListFragment.newInstance(parentId, type))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void popFragment() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onAreaSelected(AreaManager.Area selectedArea) {

        // With level '1' the first pick is taken as the province and posted at once, while the
        // city and district fields still hold their defaults.
        if("1".equals(level)){
            provinceId = selectedArea.id;
            provinceName = selectedArea.name;
            loadFragment(1, selectedArea.id);

            EventBus.getDefault().post(new AreaSelection(provinceId, cityId, districtId, provinceName, cityName, districtName));
            goBack();
        }else {

            if ("2".equals(level)){
                Log.d("level","level : " + selectedArea.level + "   " + selectedArea.isEnd);
            }

            // A level 2 pick sets the province and opens its children, and a level 3 pick sets the
            // city and posts. Example: picking a province and then a city posts both with district
            // id 0 and a null district name, unless a district was set earlier.
            if (selectedArea.level == 2) {
                provinceId = selectedArea.id;
                provinceName = selectedArea.name;
                loadFragment(selectedArea.level + 1, selectedArea.id);
            }else if (selectedArea.level == 3) {
                cityId = selectedArea.id;
                cityName = selectedArea.name;
                loadFragment(selectedArea.level + 1, selectedArea.id);

                EventBus.getDefault().post(new AreaSelection(provinceId, cityId, districtId, provinceName, cityName, districtName));
                goBack();
            }else if (selectedArea.level == 4) {
                districtId = selectedArea.id;
                districtName = selectedArea.name;
                // At level 4, isEnd equal to 1 marks the last level and posts the selection.
                // Otherwise the level 5 list opens below it.
                if(selectedArea.isEnd == 1){
                    EventBus.getDefault().post(new AreaSelection(provinceId, cityId, districtId, provinceName, cityName, districtName));
                    goBack();
                }else {
                    loadFragment(selectedArea.level + 1, selectedArea.id);
                }
            }else if (selectedArea.level == 5) {
                districtId = selectedArea.id;
                districtName = selectedArea.name;
                EventBus.getDefault().post(new AreaSelection(provinceId, cityId, districtId, provinceName, cityName, districtName));
                goBack();
            }
        }



    }

    @Override
    public void onBackPressed() {
        // The first list is itself on the back stack, so a count of 1 means the user is on the top
        // list and Back leaves the picker through goBack. On a deeper list, Back pops one level.
        if(getSupportFragmentManager().getBackStackEntryCount()<=1){
            goBack();
        }else{
            popFragment();
        }
    }

    /**
     * Event payload: id1 to id3 and name1 to name3 carry the province, city and district, in that
     * order. Because it is an inner class, each instance keeps a reference to the activity that
     * posted it.
     */
    public class AreaSelection {

        public int id1;
        public int id2;
        public int id3;

        public String name1;
        public String name2;
        public String name3;

        public AreaSelection(int id1, int id2, int id3, String name1, String name2, String name3) {
            this.id1 = id1;
            this.id2 = id2;
            this.id3 = id3;
            this.name1 = name1;
            this.name2 = name2;
            this.name3 = name3;
        }


        @Override
        public String toString() {
            // Joins the three names with no separator.
            return name1 + name2 + name3;
        }
    }
}
