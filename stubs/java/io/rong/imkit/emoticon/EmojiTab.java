/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.emoticon.EmojiTab): the emoji panel. Built in code:
 * a grid of Unicode emoji and a delete key; a tap is told to the IEmojiItemClickListener.
 */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The panel here is one vertically scrolling grid of 46 cells (the 45 fixed code points, then the
 * delete key at position 45), whereas IMKit's panel spreads its emoji over swipeable pages with a
 * delete key on each page; a tap while no listener is set is dropped, and getItem gives the cell's
 * text.
 */
public class EmojiTab {

    private static final int COLUMNS = 8;
    /** The panel's emoji, as code points; the last cell of the grid is the delete key. */
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F610, 0x1F612, 0x1F613,
            0x1F614, 0x1F616, 0x1F618, 0x1F61A, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620,
            0x1F621, 0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62A, 0x1F62D, 0x1F630,
            0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F64F, 0x1F4AA, 0x1F389, 0x1F339, 0x2764};
    private static final String DELETE_KEY = "\u232B";

    private IEmojiItemClickListener listener;

    /** Builds the panel's view. */
    public View obtainTabPager(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);
        grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        grid.setBackgroundColor(Color.parseColor("#F5F5F5"));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return textAt(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setTextColor(Color.DKGRAY);
                cell.setText(textAt(position));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == EMOJI.length) {
                    listener.onDeleteClick();
                } else {
                    listener.onEmojiClick(textAt(position));
                }
            }
        });
        return grid;
    }

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        this.listener = listener;
    }

    private static String textAt(int position) {
        return position < EMOJI.length ? new String(Character.toChars(EMOJI[position])) : DELETE_KEY;
    }
}
