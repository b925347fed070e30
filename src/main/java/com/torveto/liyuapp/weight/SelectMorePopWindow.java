/*
 * Popup sheet inflated from alert_dialog, with two action buttons and a cancel button. The
 * caller's listener gets clicks from both action buttons and tells them apart by view id, while
 * cancel only dismisses. The first constructor shows every button; the second takes a type and
 * shows only one of the two actions. Both make the popup full width, focusable, and dismissable by
 * touching outside it.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torveto.liyuapp.R;

public class SelectMorePopWindow extends PopupWindow {

    private TextView btn_take_photo, btn_pick_photo, btn_cancel;
    private View jubaoLine;

    private View mMenuView;

    /**
     * Keeps all three buttons visible and uses the PopupAnimation style.
     */
    public SelectMorePopWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both action buttons share one listener, so the caller must switch on v.getId() to tell
        // them apart.
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, so the back key dismisses it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // A non-null background drawable is what allows the outside-touch setting below to dismiss
        // the popup on older platform versions; this one is translucent black.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     * Needs an Activity context and uses the AnimBottom animation instead of PopupAnimation.
     */
    public SelectMorePopWindow(Activity context, View.OnClickListener itemsOnClick,int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        jubaoLine=(View) mMenuView.findViewById(R.id.jubao_line);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        // type 1 shows only the take-photo button together with the jubao_line divider; any other
        // value, such as 0 or 2, shows only the pick-photo button.
        if(type==1){
            btn_take_photo.setVisibility(View.VISIBLE);
            jubaoLine.setVisibility(View.VISIBLE);
            btn_pick_photo.setVisibility(View.GONE);
        }else{
            btn_take_photo.setVisibility(View.GONE);
            jubaoLine.setVisibility(View.GONE);
            btn_pick_photo.setVisibility(View.VISIBLE);
        }
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.update();
    }

}
