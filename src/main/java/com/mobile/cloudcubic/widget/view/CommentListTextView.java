/*
 * TextView that builds all comments into one SpannableStringBuilder. Each comment adds its
 * nickname, the talk word and reply nickname if present, its comment text and an optional icon-led
 * find link, and each part has its own ClickableSpan holding the comment and its position. No
 * movement method is used: on finger-up, onTouchEvent finds the span under the point from the text
 * layout and calls it itself, otherwise it reports onOtherClick, and then it calls performClick.
 * The text is built only inside show, so setTalkStr and setIconSize must come before setData to
 * take effect.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of comments, one per line, as
 * "nickname [talk tonickname]comment [picture-mark findStr]". The nicknames and the find text are
 * blue; each part is tappable and reported to the onCommentListener with the comment's position
 * (the position given to setData, or else the comment's ID). A tap elsewhere is reported as
 * onOtherClick.
 */
public class CommentListTextView extends TextView {

    /** One comment line; the setters return the comment so they can be chained. */
    public static class CommentInfo {
        private int id;
        private String nickname;
        private String tonickname;
        private String comment;
        private String findStr;

        /**
         * Used as the callback position when setData is called without one.
         */
        public int getID() {
            return id;
        }

        public CommentInfo setID(int id) {
            this.id = id;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getTonickname() {
            return tonickname;
        }

        public CommentInfo setTonickname(String tonickname) {
            this.tonickname = tonickname;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public String getFindStr() {
            return findStr;
        }

        /** Text of a link after the comment (such as "的查看图片"), led by a picture mark. */
        public CommentInfo setFindStr(String findStr) {
            this.findStr = findStr;
            return this;
        }
    }

    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo mInfo);

        void onToNickNameClick(int position, CommentInfo mInfo);

        void onCommentItemClick(int position, CommentInfo mInfo);

        /** The picture link of the comment at position was tapped. */
        void onFindImgClick(int position);

        /** The view was tapped outside every comment part. */
        void onOtherClick();
    }

    private static final int NAME_COLOR = Color.parseColor("#1F79FF");

    private onCommentListener mListener;
    /**
     * Empty means nothing is put between the two nicknames.
     */
    private String mTalkStr = "";
    /**
     * Null means defaultIconBounds is used each time the text is built.
     */
    private Rect mIconBounds;
    /**
     * This view's own list of the last shown comments. The CommentInfo objects are the caller's,
     * so callbacks hand back the caller's objects.
     */
    private final List<CommentInfo> mInfos = new ArrayList<>();

    public CommentListTextView(Context context) {
        super(context);
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setonCommentListener(onCommentListener listener) {
        mListener = listener;
    }

    /** The word put between a nickname and the nickname replied to, such as "回复". */
    public void setTalkStr(String talkStr) {
        mTalkStr = talkStr == null ? "" : talkStr;
    }

    /** Size of the picture mark before a find link; 17dp square unless set. */
    public void setIconSize(Rect bounds) {
        // Copied, so later changes to the caller's Rect do not resize icons; only text built after
        // this call uses it.
        mIconBounds = bounds == null ? null : new Rect(bounds);
    }

    /** Shows infos; each comment's callbacks get its own ID as the position. */
    public void setData(List<CommentInfo> infos) {
        show(infos, null);
    }

    /** Shows infos; every callback gets position. */
    public void setData(List<CommentInfo> infos, int position) {
        show(infos, position);
    }

    /**
     * A null position means each comment reports its own ID.
     */
    private void show(List<CommentInfo> infos, Integer position) {
        mInfos.clear();
        // A null list clears the text.
        if (infos != null) {
            mInfos.addAll(infos);
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < mInfos.size(); i++) {
            final CommentInfo info = mInfos.get(i);
            // Null entries are skipped and add no line.
            if (info == null) {
                continue;
            }
            // The final copy captured by this comment's spans. setData(list, 4) makes every tap
            // report 4, while setData(list) makes the comment with ID 17 report 17.
            final int pos = position != null ? position : info.getID();
            // Newlines go only between comments, so there is no trailing blank line.
            if (text.length() > 0) {
                text.append('\n');
            }
            appendPart(text, info.getNickname(), true, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onNickNameClick(pos, info);
                    }
                }
            });
            if (!TextUtils.isEmpty(info.getTonickname())) {
                // The talk word is added only together with a reply nickname. It is plain text, so
                // tapping it hits no span.
                if (!TextUtils.isEmpty(mTalkStr)) {
                    text.append(mTalkStr);
                }
                appendPart(text, info.getTonickname(), true, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mListener != null) {
                            mListener.onToNickNameClick(pos, info);
                        }
                    }
                });
            }
            // Comment text keeps the view's own colour; only nicknames and the find link are blue.
            appendPart(text, info.getComment(), false, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onCommentItemClick(pos, info);
                    }
                }
            });
            if (!TextUtils.isEmpty(info.getFindStr())) {
                ClickableSpan find = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mListener != null) {
                            mListener.onFindImgClick(pos);
                        }
                    }
                };
                // Fetched and mutated for each comment, so every ImageSpan owns its drawable and
                // bounds.
                Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_comment_list_picture);
                int start = text.length();
                // Without an icon the link is just the find text.
                if (icon != null) {
                    icon = icon.mutate();
                    icon.setBounds(mIconBounds != null ? mIconBounds : defaultIconBounds());
                    // One placeholder character that the ImageSpan draws as the icon, aligned to
                    // the line's bottom.
                    text.append('\uFFFC');
                    text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.append(info.getFindStr());
                // The colour and click spans both start at the icon, so tapping the icon counts as
                // tapping the link.
                text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(find, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The new spanned text replaces everything shown before.
        setText(text);
    }

    private Rect defaultIconBounds() {
        // 17dp in pixels, truncated; at density 3 this is 51 pixels square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        return new Rect(0, 0, size, size);
    }

    private void appendPart(SpannableStringBuilder text, String part, boolean blue, ClickableSpan span) {
        // Null or empty parts add nothing, not even a span.
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part);
        if (blue) {
            text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view falls back to normal TextView touch handling, so no span is fired.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down is what makes the up arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                ClickableSpan span = spanAt(event.getX(), event.getY());
                if (span != null) {
                    span.onClick(this);
                } else if (mListener != null) {
                    mListener.onOtherClick();
                }
                // Runs after the span or the other-click callback, so any OnClickListener also
                // sees the tap.
                performClick();
                return true;
            default:
                // Moves are consumed but do nothing; the click is decided only by where the finger
                // lifts.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The tappable part under (x, y), or null. */
    private ClickableSpan spanAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // Turns view coordinates into layout coordinates by taking away the total padding and
        // adding the scroll.
        int tx = (int) x - getTotalPaddingLeft() + getScrollX();
        int ty = (int) y - getTotalPaddingTop() + getScrollY();
        // Points above or below the text hit nothing.
        if (ty < 0 || ty > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(ty);
        // Points beside the end of a short line hit nothing, rather than the nearest character.
        if (tx < layout.getLineLeft(line) || tx > layout.getLineRight(line)) {
            return null;
        }
        // The character boundary nearest tx, which can be the end of the span just before it.
        int offset = layout.getOffsetForHorizontal(line, tx);
        Spanned text = (Spanned) getText();
        // Collects spans touching one character on either side of the offset; the two loops below
        // choose among them.
        ClickableSpan[] spans = text.getSpans(Math.max(0, offset - 1), Math.min(text.length(), offset + 1), ClickableSpan.class);
        // The character right of the offset first, then the one left of it.
        for (ClickableSpan span : spans) {
            // With a nickname spanning 0 to 5 and offset 5, this loop takes a part starting at 5.
            // Only when there is none does the second loop return the nickname ending at 5.
            if (text.getSpanStart(span) <= offset && offset < text.getSpanEnd(span)) {
                return span;
            }
        }
        for (ClickableSpan span : spans) {
            // This covers a tap past the middle of a span's last character, where the offset lands
            // on the span's end.
            if (text.getSpanStart(span) < offset && offset <= text.getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }
}
