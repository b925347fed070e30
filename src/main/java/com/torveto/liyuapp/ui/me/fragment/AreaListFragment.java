package com.torveto.liyuapp.ui.me.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.db.SQLOpearteImpl;

import java.util.List;

/**
 * A fragment representing a list of areas.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class AreaListFragment extends BaseFragmentWithEventBus implements AdapterView.OnItemClickListener {


    /**
     * Both stay 0 when the fragment was created without arguments.
     */
    private int parentId;
    private int level;

    private CommonAdapterWithPosition<SQLOpearteImpl.Area> adapter;

    private OnFragmentInteractionListener listener;

    private List<SQLOpearteImpl.Area> areas;

    /**
     * Creates a new instance of this fragment for the given parent area and level.
     *
     * @param parentId id of the parent area.
     * @param level    level of the areas to list.
     * @return A new instance of fragment AreaListFragment.
     */
    public static AreaListFragment newInstance(int parentId, int level) {
        // Use this factory: parentId and level reach onCreate only through the arguments bundle,
        // which the framework keeps when it recreates the fragment.
        AreaListFragment fragment = new AreaListFragment();
        Bundle args = new Bundle();
        args.putInt("parentId", parentId);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parentId = getArguments().getInt("parentId");
            level = getArguments().getInt("level");
        }

        // Loaded once, before any view exists. The adapter and onItemClick share this list, so a
        // row position is also an index into it.
        areas = loadAreas(parentId, level);

        adapter = new CommonAdapterWithPosition<SQLOpearteImpl.Area>(context, areas, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(int position, ViewHolder holder, SQLOpearteImpl.Area item) {
                holder.setText(android.R.id.text1, item.areaName);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        // Set the adapter
        AbsListView listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
            // fails at once instead of on the first click.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click arriving after detach is dropped by the null check in
        // onItemClick.
        listener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Valid only while the adapter shows this same list unchanged.
            listener.onFragmentInteraction(areas.get(position));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to receive the area selected in the list.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(SQLOpearteImpl.Area area);
    }

    private List<SQLOpearteImpl.Area> loadAreas(int parentId, int level) {
        return SQLOpearteImpl.newInstance().getAreas(parentId, level);
    }

}
