/*
 * Fetches banner items for type "2" as soon as it is constructed and hands them to a completion
 * listener. The response must pass the code check and parse into a BannerBean. Its items are then
 * copied into a new list for the listener. Because the request starts in the constructor, if the
 * response arrives before setOnLoaderCompleteListener is called, the items are dropped.
 */
package com.torveto.liyuapp.utils;

import android.app.Activity;
import android.content.Context;

import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.BannerBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImageDataLoader {
    public static final String TO_MATKET = "TO_MARKET";
    public static final String TO_SCORE = "TO_SCORE";
    public static final String TO_NON = "TO_NON";
    private Context context;

    public ImageDataLoader(Context context) {
        this.context = context;
        loadBannerList();
    }

    public void loadBannerList() {
        RequestClient.QueryBanner(context, "2", new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // A JSONObject's string is never empty, so the empty-counts-as-success rule never
                // applies here; the "code" field itself must read "0".
                if (JsonParseUtils.isSuccessJSONResult(result.toString())) {
                    BannerBean bannerBean = JsonParseUtils.json2bean(result.toString(), BannerBean.class);
                    if (bannerBean != null) {
                      ArrayList<BannerBean.BannerItemBean> imagePaths = new ArrayList<>();
                      for (BannerBean.BannerItemBean bean : bannerBean.data){
                          imagePaths.add(bean);
                      }
                      // With no listener set, the parsed list is discarded and loadBannerList has
                      // to be called again to fetch it.
                      if (null != listener){
                          listener.onComplete(imagePaths);
                      }
                    }
                }
            }
        });
    }


    public static void gotoWitchOne(Activity context,  BannerBean.BannerItemBean item) {
    }



    private OnLoaderCompleteListener listener;

    public interface OnLoaderCompleteListener
    {
        void onComplete(ArrayList<BannerBean.BannerItemBean> data);
    }

    public void setOnLoaderCompleteListener(
            OnLoaderCompleteListener listener)
    {
        this.listener = listener;
    }

}
