package com.rallara.gamesdk.thailand.view.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 菜单展开时铺在游戏界面上的全屏透明弹窗，点到菜单以外的地方就关闭，关闭时回调收起菜单
 */
public class TranslatePopWindow {
    private Context context;
    public PopupWindow mPopupWindow;

    /**
     * context must be an Activity: the popup is shown over its window at once. The menu is its
     * own window added earlier by the toolbar, so it stays above this popup and keeps its clicks.
     */
    public TranslatePopWindow(Context context, PopupWindow.OnDismissListener onDismissListener) {
        this.context = context;
        initPopWindow(onDismissListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopWindow(PopupWindow.OnDismissListener onDismissListener) {
        RelativeLayout translateView = new RelativeLayout(context);
        translateView.setBackgroundColor(Color.TRANSPARENT);
        // Any touch on the see-through layer closes the popup; its dismiss listener closes the
        // menu.
        translateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPopupWindow.dismiss();
                }
                return true;
            }
        });

        mPopupWindow = new PopupWindow(translateView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOnDismissListener(onDismissListener);
        mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
    }
}
