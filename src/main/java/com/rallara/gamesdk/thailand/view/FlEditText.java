package com.rallara.gamesdk.thailand.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.rallara.gamesdk.thailand.global.ColorContant;

/**
 * The input field of the account dialogs. The dialogs set its size, background, hint and input
 * type; this gives the text the dialogs' colours, centres it vertically and keeps it clear of the
 * left edge of the field's picture.
 */
public class FlEditText extends EditText {

    public FlEditText(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setTextColor(ColorContant.GRAY);
        setHintTextColor(ColorContant.GRAY_WHITE);
    }
}
