/*
 * Describes one photo both as a Room row in similar_photo_table and as a Parcelable, plus four
 * in-memory flags for the similar-content list. Equality goes by primaryId alone and ordering by
 * file size. The parcel carries every field, stored or not, in one fixed order that the Parcel
 * constructor reads back.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "similar_photo_table")
public class PhotoEntity implements Comparable<PhotoEntity>,Parcelable {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long primaryId;
    @ColumnInfo
    public String path;
    @ColumnInfo(name = "name")
    public String displayName;
    /**
     * Several fields are stored under column names unlike their own: digest in mimetype, and
     * width, height and dateTaken in a_finger, p_finger and d_finger; queries must use the column
     * names.
     */
    @ColumnInfo(name = "mimetype")
    public String digest;
    @ColumnInfo
    public long size;
    @ColumnInfo(name = "time")
    public long modifiedTime;
    @ColumnInfo(name = "takeDate")
    public long createdTime;
    @ColumnInfo(name = "a_finger")
    public long width;
    @ColumnInfo(name = "p_finger")
    public long height;
    @ColumnInfo(name = "d_finger")
    public long dateTaken;
    @ColumnInfo
    public int orientation;

    @Ignore
    public boolean checked = false;
    @Ignore
    public boolean isDuplicateCandidate = true;
    @Ignore
    public int similarity;
    @Ignore
    public boolean selected;

    public PhotoEntity() {}

    @Override
    public boolean equals(Object obj) {
        // Two entities are equal when their primaryId matches, whatever their paths or flags;
        // PhotoGroup.removePhoto relies on this through ArrayList.remove.
        if (this == obj) return true;
        if (obj == null || !(obj instanceof PhotoEntity)) return false;
        PhotoEntity other = (PhotoEntity) obj;
        return this.primaryId == other.primaryId;

    }

    @Override
    public int compareTo(PhotoEntity o) {
        // Ascending by size: 120 against 300 gives -1, so sorting puts it first; equal sizes give
        // 0 even for different photos.
        if (this.size - o.size > 0) {
            return 1;
        } else if (this.size - o.size < 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly; booleans are written as one
        // byte, 1 for true.
        dest.writeLong(this.primaryId);
        dest.writeString(this.path);
        dest.writeString(this.displayName);
        dest.writeString(this.digest);
        dest.writeLong(this.size);
        dest.writeLong(this.modifiedTime);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.width);
        dest.writeLong(this.height);
        dest.writeLong(this.dateTaken);
        dest.writeInt(this.orientation);
        dest.writeByte(this.isDuplicateCandidate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.similarity);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected PhotoEntity(Parcel in) {
        // Reads fields in the order writeToParcel wrote them; any nonzero byte becomes true.
        this.primaryId = in.readLong();
        this.path = in.readString();
        this.displayName = in.readString();
        this.digest = in.readString();
        this.size = in.readLong();
        this.modifiedTime = in.readLong();
        this.createdTime = in.readLong();
        this.width = in.readLong();
        this.height = in.readLong();
        this.dateTaken = in.readLong();
        this.orientation = in.readInt();
        this.isDuplicateCandidate = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.similarity = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /**
     * Lets the platform recreate PhotoEntity objects and arrays from a parcel.
     */
    public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
        @Override
        public PhotoEntity createFromParcel(Parcel source) {
            return new PhotoEntity(source);
        }

        @Override
        public PhotoEntity[] newArray(int size) {
            return new PhotoEntity[size];
        }
    };
}
