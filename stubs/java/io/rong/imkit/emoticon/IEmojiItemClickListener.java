/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.emoticon.IEmojiItemClickListener): told which key of
 * the emoji panel was tapped.
 */
package io.rong.imkit.emoticon;

public interface IEmojiItemClickListener {

    /** An emoji was tapped; emoji is its text. */
    void onEmojiClick(String emoji);

    /** The panel's delete key was tapped. */
    void onDeleteClick();
}
