/*
 * Lists a day's SignRecord punches and routes taps on three row buttons to a single SignOnclick.
 * getView fills the row, hides empty texts through show, parses the server's colours through color
 * with a fallback, and decides which buttons appear. Each button carries its row index as its tag,
 * and onClick reads the tag to tell the listener which record was meant. The listener is set after
 * construction and is optional: until it is set, taps do nothing. The list is held by reference,
 * so its owner edits it and then calls notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;

import java.util.List;

/**
 * The punches of the chosen day: each with its kind and state (signStateStr, in its colour),
 * when it was made, where, its remark and the exception it shows. A punch with an exception that
 * can be settled (exceptiontype 1, or an overtime message) offers "申请" (SignOnclick.carsh); one
 * with a remark or pictures offers "查看详情" (findDetails); a clock-out (signType 2) can be made
 * again with "更新打卡" (refresh with state 2). A day of absence shows its state only.
 */
public class PunchTheClockAdapter extends BaseAdapter implements View.OnClickListener {

    /** The row actions: punch again with a state, settle the exception of a row, see a row's remark. */
    public interface SignOnclick {
        void refresh(int state);

        void carsh(int position);

        void findDetails(int position);
    }

    /**
     * Held, not copied; getCount treats null as an empty list.
     */
    private final List<SignRecord> list;
    private final LayoutInflater inflater;
    private SignOnclick onclick;

    public PunchTheClockAdapter(Context context, List<SignRecord> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSignOnClick(SignOnclick onclick) {
        this.onclick = onclick;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A missing "#" is added. For example, "FD4A2E" is parsed as "#FD4A2E", while "zz" becomes
     * "#zz", fails to parse and returns the fallback, as null or empty text does.
     */
    private static int color(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are rebound in full below, so no text or visibility from an earlier record
        // is left behind.
        if (view == null) {
            view = inflater.inflate(R.layout.home_coordination_attendance_statistics_punchtheclock_item, parent, false);
        }
        SignRecord record = list.get(position);
        TextView stateTx = (TextView) view.findViewById(R.id.sign_state_tx);
        TextView timeTx = (TextView) view.findViewById(R.id.sign_time_tx);
        TextView addressTx = (TextView) view.findViewById(R.id.work_address_tx);
        TextView remarkTx = (TextView) view.findViewById(R.id.remark_tx);
        TextView exceptionTx = (TextView) view.findViewById(R.id.exception_tx);
        TextView applyTx = (TextView) view.findViewById(R.id.tv_check);
        TextView detailsTx = (TextView) view.findViewById(R.id.details_tx);
        TextView updateTx = (TextView) view.findViewById(R.id.tv_commit);
        stateTx.setText(record.signStateStr);
        // The state text gets the server's colour, or the fixed fallback when that colour is
        // missing or cannot be parsed.
        stateTx.setTextColor(color(record.signStateColor, Color.parseColor("#212121")));
        show(timeTx, record.signDate);
        show(addressTx, record.signAddress);
        show(remarkTx, record.memoStr);
        show(exceptionTx, record.exceptionStr);
        // Set even when the exception text is hidden, so a recycled row never keeps another
        // record's colour.
        exceptionTx.setTextColor(color(record.exceptionFontColor, Color.parseColor("#FD4A2E")));
        // Absence rows return before any tag or listener is set. The buttons are hidden explicitly
        // because a recycled view may still show the previous record's buttons.
        if (record.isnoSign == 1) {
            applyTx.setVisibility(View.GONE);
            detailsTx.setVisibility(View.GONE);
            updateTx.setVisibility(View.GONE);
            return view;
        }
        // Either condition is enough: exceptiontype 0 with a non-empty workOverApplyMsg still
        // shows 申请.
        applyTx.setVisibility(record.exceptiontype == 1 || !TextUtils.isEmpty(record.workOverApplyMsg) ? View.VISIBLE : View.GONE);
        // Shown for a remark, for at least one picture, or for both; a null image list counts as
        // none.
        detailsTx.setVisibility(!TextUtils.isEmpty(record.memo) || (record.mImageList != null && record.mImageList.size() > 0) ? View.VISIBLE : View.GONE);
        updateTx.setVisibility(record.signType == 2 ? View.VISIBLE : View.GONE);
        // Tags are set on every bind because a recycled view can still carry another row's
        // position.
        applyTx.setTag(position);
        detailsTx.setTag(position);
        updateTx.setTag(position);
        applyTx.setOnClickListener(this);
        detailsTx.setOnClickListener(this);
        updateTx.setOnClickListener(this);
        return view;
    }

    /**
     * Text is set even when it is empty, so stale text from a recycled row is cleared before the
     * view is hidden.
     */
    private static void show(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (onclick == null) {
            return;
        }
        // Unboxes the Integer set in getView; only the three buttons have this adapter as their
        // click listener.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tv_check:
                onclick.carsh(position);
                break;
            case R.id.details_tx:
                onclick.findDetails(position);
                break;
            case R.id.tv_commit:
                // The position is not passed on: an update always asks for state 2.
                onclick.refresh(2);
                break;
        }
    }
}
