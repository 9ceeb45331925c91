/*
 * Puts a home module's icon into an ImageView. An empty name gives the default module icon. A name
 * starting with "http" or "/" is loaded as a picture, with the default icon as its placeholder.
 * Any other name is looked up as a resource of the app's own package through getIconRes.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

/**
 * The icon of a home module. The back end names it: an icon of the app by its name (e.g.
 * "cb_icon01", "addgd"), or a picture by its path or address; an unknown name shows the default
 * module icon.
 */
public class HomeJudgmentIcon {

    public static void setIcon(Context context, String iconStr, ImageView imageView) {
        if (TextUtils.isEmpty(iconStr)) {
            imageView.setImageResource(R.mipmap.icon_home_module_default);
            return;
        }
        if (iconStr.startsWith("http") || iconStr.startsWith("/")) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(iconStr, imageView, R.mipmap.icon_home_module_default);
            return;
        }
        imageView.setImageResource(getIconRes(context, iconStr));
    }

    /** The drawable of an icon name (mipmap first, then drawable); the default icon if none. */
    public static int getIconRes(Context context, String iconStr) {
        // getIdentifier returns 0 when nothing of that name and type exists. So 0 means try
        // drawable next, and a second 0 means the default icon.
        int res = context.getResources().getIdentifier(iconStr, "mipmap", context.getPackageName());
        if (res == 0) {
            res = context.getResources().getIdentifier(iconStr, "drawable", context.getPackageName());
        }
        return res == 0 ? R.mipmap.icon_home_module_default : res;
    }
}
