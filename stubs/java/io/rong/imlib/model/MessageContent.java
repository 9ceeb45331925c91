/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.model.MessageContent): the base of the contents a
 * message carries. A plain stand-in: nothing is sent anywhere.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

/** What a message carries; each kind can be put into an Intent. */
public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
