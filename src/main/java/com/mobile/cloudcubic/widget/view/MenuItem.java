/*
 * Builds the two-item menu from widget_menu_item and routes a tap on either item to one listener,
 * together with the position read from this view's tag. A tap is reported only once that tag holds
 * an Integer.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * A row's two-item menu: a left item (撤销, revoke) and a right item (删除, delete). A tap is
 * reported with the tapped item and the int position held in this view's tag.
 */
public class MenuItem extends LinearLayout implements View.OnClickListener {

    public interface onItemClickListenner {
        void onLeftItemClick(View v, int position);

        void onRightItemClick(View v, int position);
    }

    private TextView mLeftTx;
    private TextView mRightTx;
    private onItemClickListenner mListener;

    public MenuItem(Context context) {
        super(context);
        init(context);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // horizontal row and findViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.widget_menu_item, this, true);
        mLeftTx = (TextView) findViewById(R.id.menu_left_tx);
        mRightTx = (TextView) findViewById(R.id.menu_right_tx);
        mLeftTx.setOnClickListener(this);
        mRightTx.setOnClickListener(this);
    }

    public void setItemClick(onItemClickListenner listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, or a tag that is not an Integer (such as no tag at all), the tap does
        // nothing.
        if (mListener == null || !(getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) getTag();
        if (v == mLeftTx) {
            mListener.onLeftItemClick(v, position);
        } else {
            mListener.onRightItemClick(v, position);
        }
    }
}
