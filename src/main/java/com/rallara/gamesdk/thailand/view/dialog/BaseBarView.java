/*
 * Draws the title bar placed at the top of the SDK dialogs: a back icon at the left, a centred
 * title and a close icon at the right. The icon clicks are forwarded to the BaseBarListener that
 * the owning dialog passes in. The showBack and showClose flags decide which icons appear, and a
 * hidden icon is GONE.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.global.ColorContant;
import com.rallara.gamesdk.thailand.listener.BaseBarListener;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;

/**
 * 弹框顶部的标题栏：左边返回按钮，中间标题，右边关闭按钮
 */
public class BaseBarView extends RelativeLayout {
    private Context context;
    private BaseBarListener baseBarListener;
    /**
     * Set from UiSizeUtil in the constructor; each child size is a design size multiplied by it.
     * For example, an icon is 80 x 80 design units and sits 30 units from its edge.
     */
    public float scale;
    /**
     * The three children are public, so the owning dialog can change the title or the icons after
     * construction.
     */
    public TextView titleView;
    public ImageView backView;
    public ImageView closeView;

    /**
     * The caller sets the bar's own layout params (full width, 100 design units high). A hidden
     * button is GONE, so it takes no clicks.
     */
    public BaseBarView(Context context, String title, boolean showBack, boolean showClose, BaseBarListener baseBarListener) {
        super(context);
        this.context = context;
        this.baseBarListener = baseBarListener;
        scale = UiSizeUtil.getScale(context);
        initView(title, showBack, showClose);
    }

    private void initView(String title, boolean showBack, boolean showClose) {
        //返回按钮
        backView = new ImageView(context);
        RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams((int) (80 * scale), (int) (80 * scale));
        backViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backViewParams.leftMargin = (int) (30 * scale);
        backView.setLayoutParams(backViewParams);
        Drawable backViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/back.png");
        backView.setBackgroundDrawable(backViewBg);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a shown button needs a non-null
                // listener.
                baseBarListener.backbuttonclick();
            }
        });
        backView.setVisibility(showBack ? VISIBLE : GONE);

        //标题
        titleView = new TextView(context);
        // The title is centred in the bar with no rule tied to the icons, so a long single-line
        // title can run under them.
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleView.setLayoutParams(titleViewParams);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(ColorContant.GRAY);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);

        //关闭按钮
        closeView = new ImageView(context);
        RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams((int) (80 * scale), (int) (80 * scale));
        closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeViewParams.rightMargin = (int) (30 * scale);
        closeView.setLayoutParams(closeViewParams);
        Drawable closeViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/close.png");
        closeView.setBackgroundDrawable(closeViewBg);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseBarListener.closewindow();
            }
        });
        closeView.setVisibility(showClose ? VISIBLE : GONE);

        // The children are drawn in the order they are added, so the close icon draws over the
        // title if the two overlap.
        addView(backView);
        addView(titleView);
        addView(closeView);
    }
}
