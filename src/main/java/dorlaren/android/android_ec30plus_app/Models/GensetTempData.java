/*
 * Describes one remote temperature sensor as the app tracks it: a nickname, the latest temperature
 * and battery readings, the time of the last reading, four alert flags, a threshold and an order
 * value. Values arrive through the full constructor or setters and travel between Android
 * components as a Parcelable, and writeToParcel and the Parcel constructor share one field order.
 * equals and hashCode consider only the nickname, the two readings, the last reading time, the
 * threshold and the order, so the alert flags can change without affecting equality.
 */
package dorlaren.android.android_ec30plus_app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

public class GensetTempData implements Parcelable {
    private String nickName;
    /**
     * Primitive fields start at 0.0, false or 0, so a default-constructed sensor reports zero
     * readings and no alerts rather than null.
     */
    private double remoteTemp = 0.0;
    private double remoteBattery = 0.0;
    private Date lastReading;
    private boolean batteryAlerted = false;
    private boolean commAlerted = false;
    private boolean batteryBackgroundAlerted = false;
    private boolean commBackgroundAlerted = false;
    private int threshold=0;
    private int order=0;

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public double getRemoteTemp() {
        return remoteTemp;
    }

    public void setRemoteTemp(double remoteTemp) {
        this.remoteTemp = remoteTemp;
    }

    public double getRemoteBattery() {
        return remoteBattery;
    }

    public void setRemoteBattery(double remoteBattery) {
        this.remoteBattery = remoteBattery;
    }

    public Date getLastReading() {
        return lastReading;
    }

    public void setLastReading(Date lastReading) {
        this.lastReading = lastReading;
    }

    /**
     * The boolean field is autoboxed on return, so this never returns null.
     */
    public Boolean getBatteryAlerted() {
        return batteryAlerted;
    }

    /**
     * The argument is unboxed on assignment, so passing null throws NullPointerException;
     * setCommAlerted behaves the same way.
     */
    public void setBatteryAlerted(Boolean batteryAlerted) {
        this.batteryAlerted = batteryAlerted;
    }

    public Boolean getCommAlerted() {
        return commAlerted;
    }

    public void setCommAlerted(Boolean commAlerted) {
        this.commAlerted = commAlerted;
    }

    public boolean isBatteryBackgroundAlerted() {
        return batteryBackgroundAlerted;
    }

    public void setBatteryBackgroundAlerted(boolean batteryBackgroundAlerted) {
        this.batteryBackgroundAlerted = batteryBackgroundAlerted;
    }

    public boolean isCommBackgroundAlerted() {
        return commBackgroundAlerted;
    }

    public void setCommBackgroundAlerted(boolean commBackgroundAlerted) {
        this.commBackgroundAlerted = commBackgroundAlerted;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The four alert flags arrive as Boolean and are unboxed into boolean fields, so each argument
     * must be non-null.
     */
    public GensetTempData(String mNickname,double mRemoteTemp,double mRemoteBattery,
                          Date mLastReading,Boolean mBatteryAlert,Boolean mCommAlert,
                          Boolean mBattBackgroundAlert,Boolean mCommBackgroundAlert,
                          int mThreshold,int mOrder){
        nickName=mNickname;
        remoteTemp=mRemoteTemp;
        remoteBattery=mRemoteBattery;
        lastReading=mLastReading;
        batteryAlerted=mBatteryAlert;
        commAlerted=mCommAlert;
        batteryBackgroundAlerted=mBattBackgroundAlert;
        commBackgroundAlerted=mCommBackgroundAlert;
        threshold=mThreshold;
        order=mOrder;

    }
        /**
         * Keeps the declared defaults: nickName and lastReading null, both readings 0.0, all flags
         * false, threshold and order 0.
         */
        public GensetTempData() {}

    protected GensetTempData(Parcel in) {
        // readString and writeString carry null, so a sensor without a nickname survives the round
        // trip.
        nickName = in.readString();
        remoteTemp = in.readDouble();
        remoteBattery = in.readDouble();
        lastReading = (Date) in.readSerializable();
        // The flags were written with writeSerializable from boxed primitives, so they come back
        // as non-null Boolean values and unbox without error.
        batteryAlerted = (Boolean) in.readSerializable();
        commAlerted = (Boolean) in.readSerializable();
        batteryBackgroundAlerted = (Boolean)in.readSerializable();
        commBackgroundAlerted = (Boolean)in.readSerializable();
        threshold = in.readInt();
        order = in.readInt();
    }

    public static final Parcelable.Creator<GensetTempData> CREATOR = new Parcelable.Creator<GensetTempData>() {

        @Override
        public GensetTempData createFromParcel(Parcel in) {
            return new GensetTempData(in);
        }

        @Override
        public GensetTempData[] newArray(int size) {
            return new GensetTempData[size];
        }

    };



    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Field order here must match the Parcel constructor; swapping threshold and order, for
        // example, would not throw but would exchange their values.
        dest.writeString(nickName);
        dest.writeDouble(remoteTemp);
        dest.writeDouble(remoteBattery);
        dest.writeSerializable(lastReading);
        dest.writeSerializable(batteryAlerted);
        dest.writeSerializable(commAlerted);
        dest.writeSerializable(batteryBackgroundAlerted);
        dest.writeSerializable(commBackgroundAlerted);
        dest.writeInt(threshold);
        dest.writeInt(order);
    }


    //equals
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o==null||getClass() != o.getClass()){return false;};

        GensetTempData that = (GensetTempData) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how the boxed Doubles hash in Objects.hash below.
        return !(Double.compare(that.remoteTemp, remoteTemp) != 0 ||
                Double.compare(that.remoteBattery, remoteBattery) != 0 ||
                !Objects.equals(nickName, that.nickName) ||
                !Objects.equals(lastReading, that.lastReading)||
                !Objects.equals(this.threshold,that.threshold)||
                !Objects.equals(this.order,that.order));
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so toggling an alert flag leaves the hash unchanged
        // and the object stays findable in hashed collections.
        return Objects.hash(nickName, remoteTemp, remoteBattery, lastReading,threshold,order);
    }

    @Override
    public int describeContents() { return 0; }
}
