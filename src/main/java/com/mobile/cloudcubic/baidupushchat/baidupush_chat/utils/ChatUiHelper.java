/*
 * Wires a chat input bar through a fluent builder: with() captures the Activity and the input
 * method service, and each bind call stores one view and sometimes attaches listeners. togglePanel
 * switches between the add and emoji panels inside the bottom layout, and hideBottomLayout closes
 * them. showSendOrAdd swaps the send and add buttons based on the trimmed text. Bind order
 * matters: showSendOrAdd does nothing until the text field is bound, and bindEmojiData needs the
 * emoji layout bound first.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.widget.StateButton;

/**
 * The chat screen's input bar: the send button shows while there is text (the "+" button
 * otherwise); "+" and the emoji button open their panel in the bottom layout (and close the
 * keyboard), tapping the same button again closes it; touching the text field closes the panels.
 */
public class ChatUiHelper {

    /** The emoji offered by the emoji panel, a row of EMOJI_COLUMNS at a time. */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09",
            "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE42", "\uD83E\uDD14", "\uD83D\uDE10",
            "\uD83D\uDE11", "\uD83D\uDE36", "\uD83D\uDE44", "\uD83D\uDE0F", "\uD83D\uDE23", "\uD83D\uDE25", "\uD83D\uDE2E", "\uD83D\uDE2F",
            "\uD83D\uDE2A", "\uD83D\uDE2B", "\uD83D\uDE34", "\uD83D\uDE0C", "\uD83D\uDE1B", "\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE12",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4C", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83C\uDF39", "\u2764"};
    /**
     * Cells per emoji row; the array's 40 entries make 5 full rows.
     */
    private static final int EMOJI_COLUMNS = 8;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private LinearLayout mContentLayout;
    private StateButton mSendButton;
    private EditText mEditText;
    private RelativeLayout mBottomLayout;
    private LinearLayout mEmojiLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddButton;
    private ImageView mEmojiButton;

    public static ChatUiHelper with(Activity activity) {
        ChatUiHelper helper = new ChatUiHelper();
        helper.mActivity = activity;
        // Fetched once here and reused by the keyboard methods.
        helper.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return helper;
    }

    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    public ChatUiHelper bindttToSendButton(StateButton sendButton) {
        mSendButton = sendButton;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        // The field takes focus as soon as it is bound, so the caret is in place before any tap.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP only, so one tap closes the panels once, and the keyboard is
                // asked to open in their place.
                if (event.getAction() == MotionEvent.ACTION_UP && isBottomShown()) {
                    hideBottomLayout(true);
                }
                // Returning false leaves the touch to the EditText, so it still places the cursor
                // and takes focus.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including emoji inserted from the panel, so the buttons
                // always follow the text.
                showSendOrAdd();
            }
        });
        showSendOrAdd();
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        mEmojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        // Called again here in case the field was bound first; the add button's visibility then
        // follows the current text.
        showSendOrAdd();
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mAddLayout, mEmojiLayout);
            }
        });
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        mEmojiButton = emojiButton;
        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle with the roles swapped, so these two buttons never leave both
                // panels visible at once.
                togglePanel(mEmojiLayout, mAddLayout);
            }
        });
        return this;
    }

    /** Fills the emoji panel; a tapped emoji goes into the text field at the cursor. */
    public ChatUiHelper bindEmojiData() {
        // The panel is cleared first, so calling this twice does not duplicate the rows.
        mEmojiLayout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < EMOJI.length; i++) {
            // A new row starts at every multiple of EMOJI_COLUMNS: with 8 columns, indexes 0, 8,
            // 16, 24 and 32 each open a row.
            if (i % EMOJI_COLUMNS == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                mEmojiLayout.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            final String emoji = EMOJI[i];
            TextView cell = new TextView(mActivity);
            cell.setText(emoji);
            cell.setTextSize(24);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditText != null) {
                        // getSelectionStart is -1 when there is no selection, so max clamps the
                        // insert to position 0.
                        int start = Math.max(mEditText.getSelectionStart(), 0);
                        // Inserting into the Editable fires the TextWatcher, so the send button
                        // appears after the first emoji.
                        mEditText.getText().insert(start, emoji);
                    }
                }
            });
            // Width 0 with weight 1 gives every cell an equal share of its row's width.
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }

    /** Closes the panels; with showSoftInput, the keyboard opens on the text field instead. */
    public void hideBottomLayout(boolean showSoftInput) {
        if (mBottomLayout != null) {
            // Only the container is hidden; the panels inside keep their visibility, and
            // togglePanel checks that on the next tap.
            mBottomLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    public void showSoftInput() {
        if (mEditText != null) {
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    public void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private boolean isBottomShown() {
        return mBottomLayout != null && mBottomLayout.getVisibility() == View.VISIBLE;
    }

    /** Shows panel in the bottom layout (other hidden), or closes it if it is already showing. */
    private void togglePanel(View panel, View other) {
        // Closes only when both the container and this same panel are showing; tapping add while
        // the emoji panel is open switches panels instead.
        if (isBottomShown() && panel.getVisibility() == View.VISIBLE) {
            hideBottomLayout(true);
            return;
        }
        // The keyboard closes before the panel opens, so the two do not share the screen.
        hideSoftInput();
        panel.setVisibility(View.VISIBLE);
        if (other != null) {
            other.setVisibility(View.GONE);
        }
        // Needs bindBottomLayout to have run before any panel button is tapped.
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    private void showSendOrAdd() {
        if (mEditText == null) {
            return;
        }
        // trim makes whitespace-only text count as empty, so "  " keeps the add button and hides
        // send.
        boolean hasText = !TextUtils.isEmpty(mEditText.getText().toString().trim());
        if (mSendButton != null) {
            // When both are bound, the send and add buttons always take opposite states.
            mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        }
        if (mAddButton != null) {
            mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }
}
