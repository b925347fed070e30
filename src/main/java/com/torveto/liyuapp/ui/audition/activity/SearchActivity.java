/*
 * Search screen that holds one of two fragments in R.id.ll_container: ActorSearchFragment (tag
 * "actor") or AnnounceSearchFragment (tag "announce"). On first launch the "type" extra picks
 * which one to add. After recreation, the tagged fragments are found again and the active page is
 * worked out from which one is visible. Tapping the type label or the arrow flips isActorTab and
 * hides one page while showing or adding the other. The cancel button resets the active page's
 * filters and clears the query. getKeyword and setKeyword give other code read and write access to
 * the search box.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.ui.audition.fragment.ActorSearchFragment;
import com.torveto.liyuapp.ui.audition.fragment.AnnounceSearchFragment;

public class SearchActivity extends BaseActivityWithEventBus implements View.OnClickListener {
    private TextView typeText, cancelText;
    private ImageView backImage, downImage;
    private FragmentManager fragmentManager;
    private ActorSearchFragment actorFragment;
    private AnnounceSearchFragment announceFragment;
    /**
     * True while the actor page is the active one. The cancel button and onRestart use it to pick
     * which fragment to act on.
     */
    private boolean isActorTab = true;
    private EditText searchEdit;
    /**
     * Read only in initViews. Any value other than 1 opens the announcement page.
     */
    private int searchType = 1;  //1是演员，2是通告

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        if (getIntent().hasExtra("type")) {
            searchType = getIntent().getIntExtra("type", 1);
        }
        fragmentManager = getSupportFragmentManager();
        typeText = (TextView) findViewById(R.id.tv_type);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        backImage = (ImageView) findViewById(R.id.imageView_back);
        downImage = (ImageView) findViewById(R.id.iv_down);
        searchEdit = (EditText) findViewById(R.id.ed_search);

        // Fragments survive a configuration change inside the manager. Finding them by tag avoids
        // adding a second copy on top.
        actorFragment = (ActorSearchFragment) fragmentManager.findFragmentByTag("actor");
        announceFragment = (AnnounceSearchFragment) fragmentManager.findFragmentByTag("announce");
        if (actorFragment != null || announceFragment != null) {
            // If the actor fragment is missing or hidden, the announcement page counts as active.
            // For example, a restored pair with actor hidden gives false and the label "通告".
            isActorTab = actorFragment != null && !actorFragment.isHidden();
            typeText.setText(isActorTab ? "演员" : "通告");
        } else if (searchType == 1) {
            isActorTab = true;
            typeText.setText("演员");
            actorFragment = new ActorSearchFragment();
            // Uses plain commit here during setup, unlike the toggle below, which uses
            // commitAllowingStateLoss.
            fragmentManager.beginTransaction().add(R.id.ll_container, actorFragment, "actor").commit();
        } else {
            isActorTab = false;
            typeText.setText("通告");
            announceFragment = new AnnounceSearchFragment();
            fragmentManager.beginTransaction().add(R.id.ll_container, announceFragment, "announce").commit();
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        downImage.setOnClickListener(this);
        typeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        backImage.setOnClickListener(this);

    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_down:
            case R.id.tv_type:
                // Flips first, so the branch below opens the other page. For example, on the actor
                // page this becomes false, both fragments are hidden, and the announcement page is
                // shown or added.
                isActorTab = !isActorTab;
                if (fragmentManager == null) {
                    fragmentManager = getSupportFragmentManager();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideFragments(transaction);
                if (isActorTab) {
                    typeText.setText("演员");
                    if (actorFragment == null) {
                        actorFragment = new ActorSearchFragment();
                        transaction.add(R.id.ll_container, actorFragment, "actor");
                    } else {
                        transaction.show(actorFragment);
                    }
                } else {
                    typeText.setText("通告");
                    if (announceFragment == null) {
                        announceFragment = new AnnounceSearchFragment();
                        transaction.add(R.id.ll_container, announceFragment, "announce");
                    } else {
                        transaction.show(announceFragment);
                    }
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tv_cancel:
                // Only the active page's filters are reset, while the search text below is cleared
                // in every case.
                if (isActorTab) {
                    if (actorFragment != null) {
                        actorFragment.resetFilters();
                    }
                } else {
                    if (announceFragment != null) {
                        announceFragment.resetFilters();
                    }
                }
                searchEdit.getText().clear();
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (actorFragment != null) {
            transaction.hide(actorFragment);
        }
        if (announceFragment != null) {
            transaction.hide(announceFragment);
        }
    }

    public String getKeyword() {
        // Trimmed, so "  abc " returns "abc" and an empty box returns "".
        return searchEdit.getText().toString().trim();
    }

    public void setKeyword(String keyword) {
        // A null or empty keyword leaves the current text as it is.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.getText().clear();
            searchEdit.setText(keyword);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns from being stopped. History is cleared only if the
        // announcement page is active.
        if (!isActorTab && announceFragment != null) {
            announceFragment.clearHistory();
        }
    }
}
