/*
 * A virus-type entry in the antivirus result list that is also a Room row in table
 * virus_whitelist_tab and a Parcelable. Room stores the app name, package name, path, danger
 * level, description and virus name, with the package name as key. The enabled flag and timestamp
 * are marked to be ignored by Room, so they do not survive a database round trip, but they do
 * travel inside a parcel. writeToParcel and the Parcel constructor must list the fields in the
 * same order, because parcels carry no field names.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.velvatra.files.explorer.boost.clean.module.antivirus.VirusListItem;

/**
 * @Description: 病毒查杀result特殊app model
 */
@Entity(tableName = "virus_whitelist_tab")
public class VirusInfo extends VirusListItem implements Parcelable {

    /**
     * Starts true and has no accessor in this class, so it takes another value only when a parcel
     * is read.
     */
    @Ignore
    private boolean enabled = true;

    @ColumnInfo(name = "appName")
    private String appName;
    /**
     * Primary key that may not be null, so two rows can never share a package name.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "packageName")
    private String packageName;
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "dangerLevel")
    private int dangerLevel;
    @ColumnInfo(name = "virusDesc")
    private String virusDesc;
    @ColumnInfo(name = "virusName")
    private String virusName;
    /**
     * Not a column, so a row loaded from the table leaves it at 0.
     */
    @Ignore
    private long timestamp;


    /**
     * Fixes the list type as virus; the fields are then filled through the setters.
     */
    public VirusInfo() {
        super(VirusListItem.TYPE_VIRUS);
    }

    /**
     * Rebuilds entries through the protected Parcel constructor, which restores all eight written
     * fields.
     */
    public static final Creator<VirusInfo> CREATOR = new Creator<VirusInfo>() {
        @Override
        public VirusInfo createFromParcel(Parcel in) {
            return new VirusInfo(in);
        }

        @Override
        public VirusInfo[] newArray(int size) {
            return new VirusInfo[size];
        }
    };

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVirusDesc(String virusDesc) {
        this.virusDesc = virusDesc;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public String getAppName() {
        return appName;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getVirusDesc() {
        return virusDesc;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDangerLevel(int dangerLevel) {
        this.dangerLevel = dangerLevel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeInt(dangerLevel);
        dest.writeString(virusDesc);
        dest.writeString(virusName);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(timestamp);
    }

    /**
     * Reads the fields in the exact order used by writeToParcel; any byte other than 0 restores
     * enabled as true.
     */
    protected VirusInfo(Parcel in) {
        // This constructor does not chain to the no-argument one, so it must set the virus type
        // itself.
        super(VirusListItem.TYPE_VIRUS);
        appName = in.readString();
        packageName = in.readString();
        path = in.readString();
        dangerLevel = in.readInt();
        virusDesc = in.readString();
        virusName = in.readString();
        enabled = in.readByte() != 0;
        timestamp = in.readLong();
    }
}
