/*
 * Shows a two-column grid of video entries for the id passed to getInstance, fetched page by page
 * and filtered by the current type value. bindView builds the list and adapter, requests the first
 * page and registers a broadcast receiver. Pull-down reloads page 1, pull-up requests the next
 * page until totalPage is reached, and each successful response either replaces the list (page 1)
 * or appends to it. The inner adapter reads datas directly, so the list and the adapter always
 * share the same state. A matching broadcast changes type and reloads page 1, and tapping a cell
 * opens VideoDetailPlayActivity for that entry.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.ui.activity.VideoDetailPlayActivity;
import com.torveto.liyuapp.utils.DensityUtils;
import com.torveto.liyuapp.utils.DeviceUtils;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.CircularImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoItemFragment extends BaseFragmentWithEventBus {
     private VideoGridAdapter mAdapter;
     private PullToRefreshGridView mGridView;
     /**
      * One-based page number sent with each request. It is reset to 1 by pull-down and by the
      * broadcast, and raised by pull-up.
      */
     private int pageIndex = 1;
     private int pageSize = 10;
     private String roseId;
     private VideoBean videoBean;
     private List<VideoBean.VideoEntity> datas;
     private MyReceiver receiver;
     /**
      * Type sent with every request, including pull-to-refresh. It starts at 2 and is replaced
      * only by the "type" extra of a refresh broadcast, so later pulls keep the last broadcast
      * value.
      */
     private int type = 2;
     /**
      * Holds the page count derived from totalRowNum in the last response; pull-up compares pageIndex against it.
      */
     private int totalPage = 1;


    /**
     * The id is stored under the "args" key, and onCreate reads it back into roseId. Without
     * arguments roseId stays null and is sent that way.
     */
    public static VideoItemFragment getInstance(String id) {
        VideoItemFragment fragment = new VideoItemFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("args", id);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roseId = getArguments().getString("args");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_grid_video_layout;
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        mGridView= (PullToRefreshGridView) root.findViewById(R.id.gridview);
        // datas is replaced on every bindView while an existing adapter is kept. This still works
        // because the adapter reads the outer datas field on each call, not a copy made at
        // construction.
        datas=new ArrayList<>();
        datas.clear();
        if (mAdapter==null){
            mAdapter=new VideoGridAdapter(mContext);
        }
        mGridView.setAdapter(mAdapter);
        getHttp(type);
        // The receiver is registered only once per fragment instance, and onDestroy unregisters
        // it.
        if (receiver==null){
            registerReciver();
        }
    }
    @Override
    protected void setListener() {
        super.setListener();
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                        pageIndex = 1;
                        totalPage= 1;
                        getHttp(type);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                        // pageIndex keeps the incremented value even when no request is made. When
                        // it exceeds totalPage the spinner must be stopped here, because no
                        // response will arrive to stop it.
                        pageIndex++;
                        if(pageIndex>totalPage){
                            Tip.showToast(mContext,"已无更多数据");
                            mGridView.onRefreshComplete();
                        }else {
                            getHttp(type);
                        }
                    }
                });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The entity comes from the adapter at the tapped position, which is the same
                // index into datas. The keys below are the ones VideoDetailPlayActivity receives,
                // so they must stay spelled as they are.
                VideoBean.VideoEntity bean= (VideoBean.VideoEntity) adapterView.getAdapter().getItem(i);
                Bundle bundle=new Bundle();
                bundle.putString("videoId",""+bean.id);
                bundle.putString("url",bean.videoNews);
                bundle.putString("videUrl",bean.domian);
                // mContext is cast to Activity, so this fragment must be hosted by an Activity
                // context.
                IntentUtil.openActivity((Activity) mContext, VideoDetailPlayActivity.class,bundle);
            }
        });
    }
    /**
     * Data is applied only when isSuccessJSONResult returns true; otherwise datas stay as they are
     * and a load-more page is stepped back. The refresh indicator stops either way.
     */
    private void getHttp(int type) {
        RequestClient.queryroseplay(mContext, pageIndex, pageSize, roseId, type, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    Log.d("zd", response.toString());
                    if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                        videoBean = JsonParseUtils.json2bean(response.toString(),VideoBean.class);
                        // Page 1 replaces the list and any later page appends to it, so a
                        // pull-down or broadcast reload never duplicates old rows.
                        if(pageIndex==1){
                            datas.clear();
                        }
                        // Ceiling division of rows by page size. For example, 23 rows with
                        // pageSize 10 gives (23 + 9) / 10 = 3 pages. With 0 rows totalPage is 0,
                        // so the next pull-up shows the no-more-data toast.
                        totalPage=(videoBean.totalRowNum+pageSize-1)/pageSize;
                        datas.addAll(videoBean.data);
                        mAdapter.notifyDataSetChanged();
                    }else if(pageIndex>1){
                        pageIndex--;
                    }
                    mGridView.onRefreshComplete();
            }
        });
    }
     class VideoGridAdapter extends BaseAdapter {
        private Context context;
         private int itemWidth;
         private int itemHeight;
        /**
         * Each cell is half of the screen width minus 20dp. For a 1080px screen at density 3, 20dp
         * is 60px, so the width is (1080 - 60) / 2 = 510px. The context must be an Activity for
         * the width lookup.
         */
        public VideoGridAdapter(Context context) {
           this.context=context;
            //初始化image的宽度
            itemWidth = DeviceUtils.getWidthMaxPx((Activity) context);
            itemWidth = itemWidth - DensityUtils.dp2px(context, 20);
            itemWidth = itemWidth / 2;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView==null){
                holder=new ViewHolder();
                convertView= View.inflate(context,R.layout.show_video_item_layout,null);
                holder.imageVideo= (ImageView) convertView.findViewById(R.id.image_video);
                holder.circularImage= (CircularImage) convertView.findViewById(R.id.cover_user_photo);
                holder.image_success= (ImageView) convertView.findViewById(R.id.image_success);
                holder.name= (TextView) convertView.findViewById(R.id.name);
                holder.text_cknumber= (TextView) convertView.findViewById(R.id.ck_number);
                holder.text_zannumber= (TextView) convertView.findViewById(R.id.zan_number);
                holder.text_plnumber= (TextView) convertView.findViewById(R.id.pl_number);
                convertView.setTag(holder);
                // The square size is applied only when a cell is first inflated. Recycled cells
                // keep the layout params they already have.
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(itemWidth, itemWidth);
                holder.imageVideo.setLayoutParams(layout);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            VideoBean.VideoEntity bean=datas.get(i);
            ImageManager.Load(bean.videoNews,holder.imageVideo);
            ImageManager.Load(bean.userImage,holder.circularImage,ImageManager.options);
            // A promoteState of 1 hides the badge, and every other value shows it. The else branch
            // is required because recycled cells may still carry the previous row's visibility.
            if(bean.promoteState==1){
                holder.image_success.setVisibility(View.GONE);
            }else {
                holder.image_success.setVisibility(View.VISIBLE);
            }
            holder.text_cknumber.setText(""+bean.showNumber);
            holder.text_zannumber.setText(""+bean.loveNumber);
            holder.text_plnumber.setText(""+bean.discussNumber);
            holder.name.setText(bean.userName);
            return convertView;
        }
    }

    class ViewHolder{
         ImageView imageVideo;
         CircularImage circularImage;
         ImageView image_success;
         TextView name;
         TextView text_cknumber;
         TextView text_zannumber;
         TextView text_plnumber;
     }
    private void registerReciver(){
        receiver=new MyReceiver();
        IntentFilter filter=new IntentFilter("com.acts.asj.refreshFragment");
        mContext.registerReceiver(receiver,filter);
    }
     class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so only the action in the filter triggers a reload.
            if(intent.getAction() != null && intent.getAction().equals("com.acts.asj.refreshFragment")){
                // The "type" extra must be a numeric string. A missing or non-numeric extra
                // is ignored.
                String typeac=intent.getStringExtra("type");
                try {
                    type=Integer.valueOf(typeac);
                }catch (NumberFormatException e){
                    return;
                }
                Log.d("zd","type===================== : "+type);
                // The page is reset so the new type's first page replaces the list instead of
                // being appended. totalPage is recalculated when that response arrives.
                pageIndex=1;
                getHttp(type);
            }

        }
    }

    @Override
     public void onDestroy() {
         super.onDestroy();
        try {
            // Any exception from unregistering, for example when the receiver was never
            // registered, is caught and ignored.
            mContext.unregisterReceiver(receiver);
        }catch (Exception e){

        }
     }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Exceptions from the base restore are caught and discarded, so the fragment continues
        // without its restored view state.
        try {
            super.onViewStateRestored(savedInstanceState);
        }catch (Exception e){

        }
    }
}
