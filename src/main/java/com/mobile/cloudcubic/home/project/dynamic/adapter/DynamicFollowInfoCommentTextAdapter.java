/*
 * Renders the nested replies under a comment. Each ReplyRows becomes one styled line, either
 * "user: content" or, for a reply, the user, a two-character separator and the target user before
 * the content. Below the line, a non-scrolling RecyclerView lists the reply's attachments through
 * ProjectDynamicFileAdapter. Tapping a line sends two broadcasts with the same reply data under
 * the actions "InputViewDynamic" and "InputView", so whichever receiver is registered can open an
 * input box. MiddleSpan centres an image span on the text line, and TextClick opens a photo viewer
 * for a reply's picList.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DynamicFollowInfoCommentTextAdapter extends BaseAdapter {
    private List<ReplyRows> replyRowses;
    private Context context;
    private LayoutInflater layoutInflater;
    private final String TAG = "CommentTextAdapter";

    public DynamicFollowInfoCommentTextAdapter(Context context, List<ReplyRows> stringList) {
        this.context = context;
        // Kept by reference; a null list gives zero rows.
        this.replyRowses = stringList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return replyRowses == null ? 0 : replyRowses.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextViewHolder textViewHolder;
        // Views are looked up once per inflated row and cached in a TextViewHolder stored as the
        // row's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_project_followinfo_textitem, null);
            textViewHolder = new TextViewHolder();
            textViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            textViewHolder.mListView = (RecyclerView) convertView.findViewById(R.id.listview_projectdynamic);
            convertView.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) convertView.getTag();
        }
        String userName = replyRowses.get(position).userName;//回复人
        String replyUserName = replyRowses.get(position).replyUserName;//被回复人
        String content = replyRowses.get(position).remark;//回复内容
        String str;
        // Only IsReply == 1 produces the reply form; any other value uses the plain "user:
        // content" form.
        if (replyRowses.get(position).IsReply == 1) {//是否是回复
            str = userName + "回复" + replyUserName + "：" + content;
        } else {
            str = userName + "：" + content;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // LinkMovementMethod is what lets ClickableSpans in the text receive taps.
        textViewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        //字体颜色
        if (replyRowses.get(position).IsReply == 1) {
            // Greys the two characters right after userName, which are exactly the two-character
            // separator literal; e.g. a userName of length 3 gives the span 3..5.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)),
                    userName.length(), userName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//指定固定位置改变字体颜色，这里是指定了回复下位置
        }
        // Only the first occurrence of "@" plus the author's own name is coloured blue; e.g. in
        // "Ann：hi @Ann" the match starts at k = 7 and covers 7..11.
        String subStr = "@" + userName;
        if (str.contains(subStr)) {
            int k = str.indexOf(subStr);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare)),
                    k, subStr.length() + k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//指定固定位置改变字体颜色，@
        }
        textViewHolder.textView.setText(spannable);
        // A new listener is set on each bind, and it captures the final position of this bind.
        textViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("InputViewDynamic");
                intent.putExtra("parentmarkId", replyRowses.get(position).id);
                intent.putExtra("replayUserId", replyRowses.get(position).fromUserID);
                intent.putExtra("userName", replyRowses.get(position).userName);
                intent.putExtra("projectid", replyRowses.get(position).projectid);
                // isSecondLevel is 1 when the current user wrote this reply and 2 otherwise.
                if (replyRowses.get(position).currentUserID == replyRowses.get(position).fromUserID) {
                    intent.putExtra("isSecondLevel", 1);
                } else {
                    intent.putExtra("isSecondLevel", 2);
                }
                // The same extras are sent under two different actions, and both broadcasts go out
                // on every tap.
                context.sendBroadcast(intent);
                Intent it = new Intent();
                it.setAction("InputView");
                it.putExtra("parentmarkId", replyRowses.get(position).id);
                it.putExtra("replayUserId", replyRowses.get(position).fromUserID);
                it.putExtra("userName", replyRowses.get(position).userName);
                it.putExtra("projectid", replyRowses.get(position).projectid);
                if (replyRowses.get(position).currentUserID == replyRowses.get(position).fromUserID) {
                    it.putExtra("isSecondLevel", 1);
                } else {
                    it.putExtra("isSecondLevel", 2);
                }
                context.sendBroadcast(it);
            }
        });
        // Attachments show in a RecyclerView whose layout manager refuses vertical scrolling and
        // whose nested scrolling is off, so it does not take scroll gestures from the enclosing
        // list.
        if (replyRowses.get(position).attaRows.size() > 0) {
            textViewHolder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;//禁止RecyclerView滑动
                }
            };
            textViewHolder.mListView.setNestedScrollingEnabled(false);
            textViewHolder.mListView.setLayoutManager(manager);
            textViewHolder.mListView.setAdapter(new ProjectDynamicFileAdapter(context, replyRowses.get(position).attaRows));
        } else {
            textViewHolder.mListView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class TextViewHolder {
        TextView textView;
        RecyclerView mListView;
    }

    /**
     * An ImageSpan that centres its drawable on the vertical middle of the text line instead of on
     * the baseline or bottom.
     */
    private class MiddleSpan extends ImageSpan {

        public MiddleSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();

            // The text's middle is y + (ascent + descent) / 2, and half the drawable's height is
            // subtracted from it; e.g. y=100, ascent=-30, descent=8 gives 89, and a 20 px drawable
            // is drawn from 79.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

            // Save and restore keep the translation from shifting anything drawn after the span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 富文本点击处理事件
     */
    private class TextClick extends ClickableSpan {
        /**
         * Index into replyRowses of the reply whose pictures are opened.
         */
        int position;

        public TextClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // Each picture path is resolved through Utils.getImageFileUrl, and the viewer always
            // starts at index 0, whichever part of the text was tapped.
            List<String> list = replyRowses.get(position).picList;
            Intent intent = new Intent(context, PhotoViewActivity.class);
            ArrayList<PicsItems> thedatas = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                PicsItems ps = new PicsItems();
                ps.setImg_url(Utils.getImageFileUrl(list.get(i)));
                thedatas.add(ps);
            }
            Bundle data = new Bundle();
            data.putInt("position", 0);
            data.putString("title", "图片详情");
            intent.putExtra("data", data);
            intent.putExtra("img_data", thedatas);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set here, and super is not called, so the link text gets no
            // underline.
            ds.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }
    }

}
