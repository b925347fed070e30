// Stand-in for the Vitamio player library, which can't be had: called members only. A thin
// subclass of android.widget.MediaController. Built "from xml" with a container, it is anchored
// in that container and, like Vitamio's, is shown by making it visible (the app hides it with
// setVisibility(GONE) until the video is touched); it carries a full-screen switch that calls
// the OnControllerClick listener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaController extends android.widget.MediaController {
    private final FrameLayout container;
    private OnControllerClick onControllerClick;

    public MediaController(Context context) {
        super(context);
        container = null;
    }

    public MediaController(Context context, boolean fromXml, FrameLayout container) {
        super(context);
        this.container = fromXml ? container : null;
    }

    public interface OnControllerClick {
        void OnClick();
    }

    public void setOnControllerClick(OnControllerClick onControllerClick) {
        this.onControllerClick = onControllerClick;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(container != null ? container : view);
        TextView fullScreen = new TextView(getContext());
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onControllerClick != null) {
                    onControllerClick.OnClick();
                }
            }
        });
        addView(fullScreen, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP));
    }

    @Override
    public void show(int timeout) {
        if (container != null) {
            setVisibility(View.VISIBLE);
        }
        super.show(timeout);
    }
}
