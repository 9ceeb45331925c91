/*
 * Shows short toasts through Toast in three forms: the stock view at the default position, the
 * stock view centred, or a centred view built in code. The built view is a vertical layout with an
 * icon over white text on a rounded, translucent black background.
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts: at the bottom, in the middle of the screen, or in the middle with an icon above
 * the text.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortCenterToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Middle of the screen, with the icon (e.g. R.mipmap.icon_prompt_one_nor) above the text. */
    public static void showShortCenterToast(Context context, int iconRes, String msg) {
        // Sizes are in dp scaled by the screen density, so at density 2 the padding is 32 px and
        // the corners are 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // In ARGB this is alpha CC over black, so the screen shows faintly through.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(bg);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // Half the padding, 8 dp, separates the text from the icon.
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        // A custom layout needs a Toast made with new plus setView, since makeText only takes
        // text.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
