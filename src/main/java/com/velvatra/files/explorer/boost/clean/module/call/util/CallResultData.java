/*
 * Carries the lookup results for one call number (region, area description and carrier) plus call
 * details, and can be passed between components as a Parcelable. The lookup code shown fills only
 * the region, area and operator fields. The others keep their defaults until assigned.
 */
package com.velvatra.files.explorer.boost.clean.module.call.util;

import android.os.Parcel;
import android.os.Parcelable;

public class CallResultData implements Parcelable {
    public long duration = 0L;//通话时长
    public int type = 0;
    public String localNumber;
    public String name;
    public String countryCode;
    public String stateCode;//号码归属地
    public String city;
    public String address;
    public String operator;

    public CallResultData() {
    }

    public String toString() {
        return "CallResultData{local_number = '" + this.localNumber + '\'' + ", name = '" + this.name + '\'' + ", country_code = '" + this.countryCode + '\'' + ", state_code = '" + this.stateCode + '\'' + ", city = '" + this.city + '\'' + ", address = '" + this.address + '\'' + ", operator = '" + this.operator + '\'' + ", duration = '" + this.duration + '\'' + ", type = '" + this.type + '\'' + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, then the duration long, then the type int. The private Parcel
     * constructor reads in exactly this order, so adding or moving a field means changing both
     * together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localNumber);
        dest.writeString(this.name);
        dest.writeString(this.countryCode);
        dest.writeString(this.stateCode);
        dest.writeString(this.city);
        dest.writeString(this.address);
        dest.writeString(this.operator);
        dest.writeLong(this.duration);
        dest.writeInt(this.type);
    }

    private CallResultData(Parcel in) {
        this.localNumber = in.readString();
        this.name = in.readString();
        this.countryCode = in.readString();
        this.stateCode = in.readString();
        this.city = in.readString();
        this.address = in.readString();
        this.operator = in.readString();
        this.duration = in.readLong();
        this.type = in.readInt();
    }

    /**
     * Lets the platform rebuild instances from a Parcel and allocate typed arrays when unparceling
     * lists.
     */
    public static final Creator<CallResultData> CREATOR = new Creator<CallResultData>() {
        public CallResultData createFromParcel(Parcel in) {
            return new CallResultData(in);
        }

        public CallResultData[] newArray(int size) {
            return new CallResultData[size];
        }
    };
}
