/*
 * Keeps @-mentions as spans on the text itself, so their positions follow every edit. The
 * TextWatcher installed in init notes, before a deletion, which mention spans lose characters.
 * After the change it deletes what is left of each and tells the MessageAiTe listener. addPersion
 * inserts a span-marked mention, and getPersons reads the spans back in text order. mEditing is
 * raised around this class's own edits so the watcher ignores them.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An input box that holds "@" mentions of people. addPersion puts a mention's text (such as
 * "@name ") at the cursor, shown in blue, and remembers it with its key. A mention counts as one
 * piece: deleting any of its characters removes the whole mention, and the person is dropped from
 * getPersons. The MessageAiTe listener hears each change of the mention list.
 */
public class MessageEditText extends EditText {

    /** Told with the current mentions whenever one is added or removed. */
    public interface MessageAiTe {
        void change(List<Map<String, Object>> list);
    }

    /**
     * One blue for every mention.
     */
    private static final int MENTION_COLOR = Color.parseColor("#1F79FF");

    /** One span per mention; its key and text are kept with it. */
    private static class Mention extends ForegroundColorSpan {
        /**
         * key is handed back by getPersons; value is the text inserted for the mention.
         */
        final String key;
        final String value;

        Mention(String key, String value) {
            super(MENTION_COLOR);
            this.key = key;
            this.value = value;
        }
    }

    private MessageAiTe mAiTe;
    /**
     * True while this class edits the text itself; beforeTextChanged then notes no mentions, so
     * its own insertions and deletions never cascade into more deletions.
     */
    private boolean mEditing;

    public MessageEditText(Context context) {
        super(context);
        init();
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // Filled in beforeTextChanged and used in afterTextChanged of the same edit; it holds
            // span objects, which keep tracking their text as it shifts.
            private final List<Mention> mCut = new ArrayList<>();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mCut.clear();
                // count is how many characters the edit removes; 0 means a pure insertion, which
                // harms no mention.
                if (mEditing || count == 0 || !(s instanceof Spannable)) {
                    return;
                }
                // Mentions that lose any character are removed whole after the change.
                Spannable text = (Spannable) s;
                for (Mention m : text.getSpans(start, start + count, Mention.class)) {
                    int ms = text.getSpanStart(m);
                    int me = text.getSpanEnd(m);
                    // getSpans also returns spans that only touch the range, so this keeps true
                    // overlaps. With a mention over 3..9, deleting the character at 9 (start 9,
                    // count 1) fails me > start and leaves the mention, while deleting the one at
                    // 8 cuts it.
                    if (ms < start + count && me > start) {
                        mCut.add(m);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCut.isEmpty()) {
                    return;
                }
                // Copied and cleared first because each s.delete below runs this watcher again,
                // and that nested beforeTextChanged clears mCut during the loop.
                List<Mention> cut = new ArrayList<>(mCut);
                mCut.clear();
                mEditing = true;
                for (Mention m : cut) {
                    // Positions are read after the change, so they cover only the mention's
                    // surviving characters.
                    int ms = s.getSpanStart(m);
                    int me = s.getSpanEnd(m);
                    s.removeSpan(m);
                    // A span the edit already removed reports -1, and an emptied one has nothing
                    // left to delete.
                    if (ms >= 0 && me > ms) {
                        s.delete(ms, me);
                    }
                }
                mEditing = false;
                // Told once, after all cut mentions are gone.
                notifyChange();
            }
        });
    }

    /**
     * Puts value (the mention's text) at the cursor and remembers key with it. An "@" typed just
     * before the cursor is taken to be the start of this mention and replaced by it.
     */
    public void addPersion(String key, String value) {
        if (value == null) {
            return;
        }
        Editable text = getText();
        // The selection is -1 when there is none, so both ends are floored to keep the range
        // valid.
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(start, getSelectionEnd());
        // Example: text "hi @" with the cursor at 4 moves start to 3, so "@name " replaces the
        // "@". An "@" that belongs to an earlier mention is left alone.
        if (start > 0 && start == end && text.charAt(start - 1) == '@'
                && text.getSpans(start - 1, start, Mention.class).length == 0) {
            start--;
        }
        // The flag makes the watcher skip this replace.
        mEditing = true;
        text.replace(start, end, value);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the mention out of it.
        text.setSpan(new Mention(key, value), start, start + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditing = false;
        // The cursor goes right after the mention.
        Selection.setSelection(text, start + value.length());
        notifyChange();
    }

    /**
     * The mentions in the text, in text order; each map holds "key" (as given to addPersion) and
     * "value" (the mention's text).
     */
    public List<Map<String, Object>> getPersons() {
        List<Map<String, Object>> persons = new ArrayList<>();
        Editable text = getText();
        // getSpans does not return spans in text order, hence the sort by start position.
        Mention[] mentions = text.getSpans(0, text.length(), Mention.class);
        Arrays.sort(mentions, new Comparator<Mention>() {
            @Override
            public int compare(Mention a, Mention b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        for (Mention m : mentions) {
            // A new map per mention, so the same key added twice appears twice.
            Map<String, Object> map = new HashMap<>();
            map.put("key", m.key);
            map.put("value", m.value);
            persons.add(map);
        }
        return persons;
    }

    public void onMessageAiTe(MessageAiTe aiTe) {
        mAiTe = aiTe;
    }

    /**
     * Adds text (such as a chosen stock phrase) at the end of what is typed and puts the cursor
     * after it.
     */
    public void setSelection(String text) {
        // Appending removes nothing, so the watcher cuts no mention.
        if (text == null) {
            return;
        }
        Editable editable = getText();
        editable.append(text);
        Selection.setSelection(editable, editable.length());
    }

    /**
     * Each notice carries a fresh list from getPersons.
     */
    private void notifyChange() {
        if (mAiTe != null) {
            mAiTe.change(getPersons());
        }
    }
}
