/*
 * Holds one price option: its id and name, the discounted and full fees as floats, and a period as
 * an int. It is copied through a Parcel field by field.
 */
package com.dornerel.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * 价格列表项数据类
 *
 */

public class FeeService implements Parcelable{
    public String serviceId;
    public String serviceName;
    public float serviceDiscountFee;
    public float serviceFullFee;
    public int servicePeriod;

    public FeeService() {
    }

    /**
     * Reads in the same order writeToParcel writes: two strings, two floats, then the int period.
     */
    protected FeeService(Parcel in) {
        serviceId = in.readString();
        serviceName = in.readString();
        serviceDiscountFee = in.readFloat();
        serviceFullFee = in.readFloat();
        servicePeriod = in.readInt();
    }

    public static final Creator<FeeService> CREATOR = new Creator<FeeService>() {
        @Override
        public FeeService createFromParcel(Parcel in) {
            return new FeeService(in);
        }

        @Override
        public FeeService[] newArray(int size) {
            return new FeeService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeFloat(serviceDiscountFee);
        dest.writeFloat(serviceFullFee);
        dest.writeInt(servicePeriod);
    }

    @NotNull
    @Override
    public String toString() {
        // Prints all five fields, one per line.
        return "serviceId: " + serviceId
                + "\nserviceName: " + serviceName
                + "\nserviceDiscountFee: " + serviceDiscountFee
                + "\nserviceFullFee: " + serviceFullFee
                + "\nservicePeriod: " + servicePeriod;
    }
}
