/*
 * Describes one file or media entry: path, name, size, MIME type, modified time, media-store
 * fields, and selection and access flags. It is Parcelable, with writeToParcel and the Parcel
 * constructor handling the same sixteen fields in the same order, and CREATOR building instances
 * through that constructor. Identity is the path alone: equals and hashCode both use only
 * filePath, so two beans for one path are equal even when their other fields differ.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

//文件类：用于存储各种媒体类型的文件（音频，视频，图片）
public class FileInfoBean implements Parcelable {
    public String filePath;//文件路径
    public long ModifiedDate;//修改时间
    public boolean isHidden;

    public String mimeType;//文件media type，
    public long fileSize;//文件大小
    /**
     * Defaults to -1 rather than 0, and that value is carried through the parcel like any other.
     */
    public long duration = -1;//持续时间
    public long dbId;//文件db中的id

    public String bucketId;
    public String bucketDisplayName;//获取图片所在的父文件夹名称
    public String album;// 专辑名称

    public String fileName;//文件名
    public boolean IsDir;
    public int Count;
    public boolean Selected;
    public boolean canRead;
    public boolean canWrite;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof FileInfoBean) {
            // TextUtils.equals treats two null paths as equal. The instanceof check also lets
            // subclass instances match.
            return TextUtils.equals(((FileInfoBean) obj).filePath, this.filePath);
        } else {
            return false;
        }
    }

    /**
     * Hashes the path, as equals compares it.
     */
    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public String toString() {
        // Only some fields appear here; bucket, album, flags and access fields are left out.
        return "FileInfoBean{" +
                "type=" + mimeType +
                ", originFilePath='" + filePath + '\n' +
                ", FileName='" + fileName + '\n' +
                ", date=" + ModifiedDate +
                ", sizeInBytes=" + fileSize +
                ", duration=" + duration +
                ", dbId=" + dbId +
                ", isSelected=" + Selected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 or 0. The constructor below must read fields
        // in exactly this order, or every later value shifts.
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeByte(this.IsDir ? (byte) 1 : (byte) 0);
        dest.writeInt(this.Count);
        dest.writeLong(this.ModifiedDate);
        dest.writeByte(this.Selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canWrite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeLong(this.dbId);
        dest.writeString(this.mimeType);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.duration);
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketDisplayName);
        dest.writeString(this.album);
    }

    public FileInfoBean() {
    }

    protected FileInfoBean(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 bytes written above.
        this.IsDir = in.readByte() != 0;
        this.Count = in.readInt();
        this.ModifiedDate = in.readLong();
        this.Selected = in.readByte() != 0;
        this.canRead = in.readByte() != 0;
        this.canWrite = in.readByte() != 0;
        this.isHidden = in.readByte() != 0;
        this.dbId = in.readLong();
        this.mimeType = in.readString();
        this.fileSize = in.readLong();
        this.duration = in.readLong();
        this.bucketId = in.readString();
        this.bucketDisplayName = in.readString();
        this.album = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild beans from a Parcel, for
     * example from an Intent or Bundle.
     */
    public static final Creator<FileInfoBean> CREATOR = new Creator<FileInfoBean>() {
        @Override
        public FileInfoBean createFromParcel(Parcel source) {
            return new FileInfoBean(source);
        }

        @Override
        public FileInfoBean[] newArray(int size) {
            return new FileInfoBean[size];
        }
    };
}
