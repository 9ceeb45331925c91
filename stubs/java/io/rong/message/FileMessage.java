/*
 * Stand-in for RongCloud IMLib (io.rong.message.FileMessage): a file carried by a message, named
 * by its local address. A plain stand-in: nothing is sent anywhere.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {

    private Uri localPath;
    private String name;
    private long size;

    /** A file message for a local file ("file://..."): its name and size are read from it. */
    public static FileMessage obtain(Uri localUrl) {
        FileMessage message = new FileMessage();
        message.setLocalPath(localUrl);
        return message;
    }

    /** Sets the file's local address, and takes the name and size from that file. */
    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
        if (localPath != null && localPath.getPath() != null) {
            File file = new File(localPath.getPath());
            name = file.getName();
            size = file.length();
        }
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(localPath, flags);
        dest.writeString(name);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            FileMessage message = new FileMessage();
            message.localPath = source.readParcelable(Uri.class.getClassLoader());
            message.name = source.readString();
            message.size = source.readLong();
            return message;
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
