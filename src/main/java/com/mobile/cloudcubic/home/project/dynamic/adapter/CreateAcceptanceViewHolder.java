/*
 * Holds the views of one acceptance section, looked up once when the row is inflated: the
 * expandable list, the title text, the arrow, and the header layout that CreateAcceptanceAdapter
 * makes clickable.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

public class CreateAcceptanceViewHolder extends RecyclerView.ViewHolder {

    MyExpandListView mListView;
    TextView standardTv;
    View arrowIcon;
    LinearLayout line_standard;

    public CreateAcceptanceViewHolder(View view) {
        super(view);
        mListView = (MyExpandListView) view.findViewById(R.id.id_expandlistview);
        standardTv = (TextView) view.findViewById(R.id.tv_standard);
        arrowIcon = view.findViewById(R.id.id_arrows_icon);
        line_standard = (LinearLayout) view.findViewById(R.id.line_standard);
    }

}
