/*
 * Holds the genset controller's status snapshot: run status and mode, house and engine battery
 * state of charge, quiet-hours state, program version, HVAC sense, fault code, several auto-start
 * settings, last start time, run seconds, and the break-in and accel fault values. Every value
 * except lastStarted is a primitive int, so a fresh object reads 0 rather than null. Instances
 * cross Android component boundaries as a Parcelable, and writeToParcel and the Parcel constructor
 * share one fixed field order. equals and hashCode take in all seventeen fields, so a change in
 * any value makes two snapshots unequal.
 */
package dorlaren.android.android_ec30plus_app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

public class GensetStatus implements Parcelable {

    private int genStatus;  //Gen Status from C/1
    private int genMode; //Mode to turn on genset: 2 = Manual, 1 = Auto
    private int socHouse; //SOC State of Charge from house battery in %
    private int socEngine; //SOC State of Charge from Engine battery in %
    private int quietStatus; //Quiet hours Status: : 0 - enabled but timer not active, 1 timer active, 2 = not enabled
    private int c21Prog; //C21 program version

    private int hvacSense; //Value of HVAC Safety Voltage state: 0 = no sense, 1 = sense
    private int faultCode; //Current fault code ;0 = no fault 60 = low battery, 70 = high battery 89 - HVAC sense

    /**
     * These uncommented settings are raw ints that are copied, compared and parceled like the
     * others; nothing in this class checks their range.
     */
    private int autoMode;
    private int onTemp;
    private int onBatt;
    private int onPrefill;

    private int onMinRT;

    /**
     * The only object field, and it may be null; the setter and getter hand over the same Date
     * instance, so changing that Date from outside also changes this object's equals and hashCode.
     */
    private Date lastStarted; //time of last genset start
    private int runSeconds;
    private int breakinEnabled; //enables alternate low speed to allow engine to break in
    private int accelFault; //fault if accel values out of range; gen can run, but Solar chg disabled
    /**
     * Leaves every int at 0 and lastStarted null; callers then fill the fields through setters.
     */
    public GensetStatus() {}


    /**
     * Seventeen parameters mapped one-to-one in field declaration order; mBreakin and mAccelFault
     * come after lastS and runS, matching that order.
     */
    public GensetStatus(int Status,int Mode,int SocH,int SocE,int Quiet,int Prog,
                        int HVAC, int FCode,int aMode,int onT,int onB,int onP,int onMin,
                        Date lastS,int runS, int mBreakin, int mAccelFault)
    {
        this.genStatus=Status;
        this.genMode=Mode;
        this.socHouse=SocH;
        this.socEngine=SocE;
        this.quietStatus=Quiet;
        this.c21Prog=Prog;
        this.hvacSense=HVAC;
        this.faultCode=FCode;
        this.autoMode=aMode;
        this.onTemp=onT;
        this.onBatt=onB;
        this.onPrefill=onP;
        this.onMinRT=onMin;
        this.lastStarted=lastS;
        this.runSeconds=runS;
        this.breakinEnabled=mBreakin;
        this.accelFault=mAccelFault;

    }

    //equals method
    @Override
    public boolean equals(Object o){
        // The identity check returns early; after it, null or any other runtime class, including a
        // subclass, returns false before the cast.
        if (this == o) return true;
        if (o==null||getClass() != o.getClass()){return false;};

        GensetStatus that = (GensetStatus)o;

        // Primitive fields are compared with != directly, and only lastStarted needs
        // Objects.equals, where two null dates count as equal; the whole expression is true only
        // when all seventeen match.
        return !(
                genStatus != that.genStatus ||
                genMode != that.genMode ||
                socHouse != that.socHouse ||
                socEngine != that.socEngine ||
                quietStatus != that.quietStatus ||
                c21Prog != that.c21Prog ||
                hvacSense != that.hvacSense ||
                faultCode != that.faultCode ||
                autoMode != that.autoMode ||
                onTemp != that.onTemp ||
                onBatt != that.onBatt ||
                onPrefill != that.onPrefill ||
                onMinRT != that.onMinRT ||
                !Objects.equals(lastStarted, that.lastStarted) ||
                runSeconds !=that.runSeconds ||
                breakinEnabled != that.breakinEnabled ||
                accelFault != that.accelFault
        );
    }

    //hash code
    @Override
    public int hashCode() {
        // Boxes the sixteen ints and adds lastStarted, the same set equals compares, so equal
        // snapshots hash the same.
        return Objects.hash(genStatus, genMode, socHouse, socEngine, quietStatus, c21Prog,
                hvacSense, faultCode, autoMode, onTemp, onBatt, onPrefill, onMinRT,
                lastStarted, runSeconds, breakinEnabled, accelFault);
    }

    public int getGenStatus() {
        return genStatus;
    }

    public void setGenStatus(int genStatus) {
        this.genStatus = genStatus;
    }

    public int getGenMode() {
        return genMode;
    }

    public void setGenMode(int genMode) {
        this.genMode = genMode;
    }

    public int getSocHouse() {
        return socHouse;
    }

    public void setSocHouse(int socHouse) {
        this.socHouse = socHouse;
    }

    public int getSocEngine() {
        return socEngine;
    }

    public void setSocEngine(int socEngine) {
        this.socEngine = socEngine;
    }

    public int getQuietStatus() {
        return quietStatus;
    }

    public void setQuietStatus(int quietStatus) {
        this.quietStatus = quietStatus;
    }

    public int getC21Prog() {
        return c21Prog;
    }

    public void setC21Prog(int c21Prog) {
        this.c21Prog = c21Prog;
    }



    public int getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public int getAutoMode() {
        return autoMode;
    }

    public void setAutoMode(int autoMode) {
        this.autoMode = autoMode;
    }

    public int getOnTemp() {
        return onTemp;
    }

    public void setOnTemp(int onTemp) {
        this.onTemp = onTemp;
    }

    public int getOnBatt() {
        return onBatt;
    }

    public void setOnBatt(int onBatt) {
        this.onBatt = onBatt;
    }

    public int getOnPrefill() {
        return onPrefill;
    }

    public void setOnPrefill(int onPrefill) {
        this.onPrefill = onPrefill;
    }

    public int getOnMinRT() {
        return onMinRT;
    }

    public void setOnMinRT(int onMinRT) {
        this.onMinRT = onMinRT;
    }

    public int getHvacSense() {
        return hvacSense;
    }

    public void setHvacSense(int hvacSense) {
        this.hvacSense = hvacSense;
    }

    public Date getLastStarted() {
        return lastStarted;
    }

    public void setLastStarted(Date lastStarted) {
        this.lastStarted = lastStarted;
    }

    public int getRunSeconds() { return runSeconds; }

    public void setRunSeconds(int runSeconds) { this.runSeconds = runSeconds; }

    public int getBreakinEnabled() { return breakinEnabled; }

    public void setBreakinEnabled(int breakinEnabled) {this.breakinEnabled = breakinEnabled;}

    public int getAccelFault() { return accelFault; }

    public void setAccelFault(int accelFault) {this.accelFault = accelFault;}

    //parcelable implementation
    protected GensetStatus(Parcel in) {
        // Reads in the exact order writeToParcel writes: thirteen ints, then lastStarted as a
        // serializable, then three more ints. Moving the Date read would make it consume an int's
        // bytes as a serializable, which fails or shifts every later field.
        genStatus = in.readInt();
        genMode = in.readInt();
        socHouse = in.readInt();
        socEngine = in.readInt();
        quietStatus = in.readInt();
        c21Prog = in.readInt();
        hvacSense = in.readInt();
        faultCode = in.readInt();
        autoMode = in.readInt();
        onTemp = in.readInt();
        onBatt = in.readInt();
        onPrefill = in.readInt();
        onMinRT = in.readInt();
        // The cast relies on writeSerializable having stored a Date or null, and null comes back
        // as null.
        lastStarted = (Date)in.readSerializable();
        runSeconds=in.readInt();
        breakinEnabled=in.readInt();
        accelFault = in.readInt();
    }

    /**
     * Android finds this CREATOR field by name to rebuild a GensetStatus from a Parcel and to
     * create typed arrays.
     */
    public static final Creator<GensetStatus> CREATOR = new Creator<GensetStatus>()
    {
        @Override
        public GensetStatus createFromParcel(Parcel in) {
            return new GensetStatus(in);
        }

        @Override
        public GensetStatus[] newArray(int size) {
            return new GensetStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints are written with writeInt; a new field must go in at the same position here and
        // in the Parcel constructor.
        dest.writeInt(genStatus);
        dest.writeInt(genMode);
        dest.writeInt(socHouse);
        dest.writeInt(socEngine);
        dest.writeInt(quietStatus);
        dest.writeInt(c21Prog);
        dest.writeInt(hvacSense);
        dest.writeInt(faultCode);
        dest.writeInt(autoMode);
        dest.writeInt(onTemp);
        dest.writeInt(onBatt);
        dest.writeInt(onPrefill);
        dest.writeInt(onMinRT);
        // Parcel has no direct Date writer, so the Date goes through writeSerializable, which also
        // keeps a null value.
        dest.writeSerializable(lastStarted);
        dest.writeInt(runSeconds);
        dest.writeInt(breakinEnabled);
        dest.writeInt(accelFault);
    }
}
