/*
 * Holds one running process's identity, memory use, selection flag and battery share, and carries
 * them across Android Parcels. Equality and hashing use only packageName, so in a set or map two
 * processes of the same package count as one entry. compareTo ranks by memory, largest first.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;


public class AppProcessInfo implements Comparable<AppProcessInfo>,Parcelable {
    public String appName;
    public String packageName;
    public String processName;
    public int pid;
    public int uid;

    public long memory;
    /**
     * New entries start selected, because this defaults to true and neither constructor sets it.
     */
    public boolean isChecked = true;
    public boolean isSystem;

    public double batteryPercent;
    public AppProcessInfo() {
    }

    public AppProcessInfo(String packageName, String processName, int pid, int uid) {
        this.packageName = packageName;
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && obj instanceof AppProcessInfo) {
            AppProcessInfo info = (AppProcessInfo)obj;
            // A null packageName never matches another object, not even one whose name is also
            // null. Only the same reference, caught above, returns true.
            return packageName != null && packageName.equals(info.packageName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null packageName hashes to 0, which stays consistent with equals.
        return packageName != null ? packageName.hashCode() : 0;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving one read shifts
     * every later field. Each boolean comes back from a byte, and any non-zero byte counts as
     * true.
     */
    protected AppProcessInfo(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        processName = in.readString();
        pid = in.readInt();
        uid = in.readInt();
        memory = in.readLong();
        isChecked = in.readByte() != 0;
        isSystem = in.readByte() != 0;
        batteryPercent = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(processName);
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeLong(memory);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isSystem ? 1 : 0));
        dest.writeDouble(batteryPercent);
    }

    @Override
    public int compareTo(@NonNull AppProcessInfo info) {
        // The result is reversed, so larger memory sorts first. For example, with this.memory 100
        // and info.memory 200 it returns 1, which places this after info when sorted.
        if (this.memory < info.memory) {
            return 1;
        } else if (this.memory == info.memory) {
            return 0;
        } else {
            return -1;
        }
    }

    public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>() {
        @Override
        public AppProcessInfo createFromParcel(Parcel in) {
            return new AppProcessInfo(in);
        }

        @Override
        public AppProcessInfo[] newArray(int size) {
            return new AppProcessInfo[size];
        }
    };
}
