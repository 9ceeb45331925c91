/*
 * Inflates the two menu items from widget_message_menu_item and sends a tap on either through one
 * onItemClick call, with the position from this view's tag. The listener tells the items apart by
 * the view it gets, for example by its id.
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
 * The menu of a feed row: a collect item (collect_menu_item, its text set by setCollectText) and a
 * comment item (comment_menu_item). A tap on either is reported with the tapped item and the int
 * position held in this view's tag.
 */
public class MessageMenuItem extends LinearLayout implements View.OnClickListener {

    public interface onItemClickListenner {
        void onItemClick(View view, int position);
    }

    private TextView mCollectTx;
    private TextView mCommentTx;
    private onItemClickListenner mListener;

    public MessageMenuItem(Context context) {
        super(context);
        init(context);
    }

    public MessageMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // attachToRoot true makes the items children of this horizontal row before they are looked
        // up.
        LayoutInflater.from(context).inflate(R.layout.widget_message_menu_item, this, true);
        mCollectTx = (TextView) findViewById(R.id.collect_menu_item);
        mCommentTx = (TextView) findViewById(R.id.comment_menu_item);
        mCollectTx.setOnClickListener(this);
        mCommentTx.setOnClickListener(this);
    }

    public void setItemClick(onItemClickListenner listener) {
        this.mListener = listener;
    }

    /**
     * Only the collect item's text can be changed; the comment item keeps the layout's text.
     */
    public void setCollectText(String text) {
        mCollectTx.setText(text);
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped when no listener is set or the tag is not an Integer.
        if (mListener != null && getTag() instanceof Integer) {
            mListener.onItemClick(v, (Integer) getTag());
        }
    }
}
