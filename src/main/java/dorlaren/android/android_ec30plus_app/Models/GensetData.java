/*
 * Holds one set of genset readings (engine rpm, output frequency and volts, load and load current,
 * engine temperature, battery volts and engine hours) as nullable wrapper values, so any reading
 * can be absent. Instances pass between Android components as a Parcelable: writeToParcel writes
 * the eight fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. equals and hashCode cover the same eight fields, so two snapshots
 * with identical readings compare equal.
 */
package dorlaren.android.android_ec30plus_app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GensetData implements Parcelable {
    /**
     * Every field is a wrapper type and stays null until set; writeSerializable and
     * readSerializable carry null too, so a missing reading survives the parcel round trip.
     */
    private Integer engineRpm;
    private Integer outputFrequency;
    private Integer load;

    private Integer engineTemp;
    private Integer outputVolts;
    /**
     * batteryVolts is the only Double; the write call and the Double cast in the Parcel
     * constructor both depend on this type, so they must change together.
     */
    private Double batteryVolts;

    private Integer loadCurrent;
    private Integer engineHours;

    public Integer getEngineRpm() {
        return engineRpm;
    }

    public void setEngineRpm(Integer engineRpm) {
        this.engineRpm = engineRpm;
    }

    public Integer getOutputFrequency() {
        return outputFrequency;
    }

    public void setOutputFrequency(Integer outputFrequency) {
        this.outputFrequency = outputFrequency;
    }

    public Integer getLoad() {
        return load;
    }

    public void setLoad(Integer load) {
        this.load = load;
    }

    public Integer getEngineTemp() {
        return engineTemp;
    }

    public void setEngineTemp(Integer engineTemp) {
        this.engineTemp = engineTemp;
    }

    public Integer getOutputVolts() {
        return outputVolts;
    }

    public void setOutputVolts(Integer outputVolts) {
        this.outputVolts = outputVolts;
    }

    public Double getBatteryVolts() {
        return batteryVolts;
    }

    public void setBatteryVolts(Double batteryVolts) {
        this.batteryVolts = batteryVolts;
    }

    public Integer getLoadCurrent() {
        return loadCurrent;
    }

    public void setLoadCurrent(Integer loadCurrent) {
        this.loadCurrent = loadCurrent;
    }

    public Integer getEngineHours() {
        return engineHours;
    }

    public void setEngineHours(Integer engineHours) {
        this.engineHours = engineHours;
    }

    /**
     * Parameters map one-to-one to fields in declaration order, and any of them may be null.
     */
    public GensetData(Integer mEngineRpm,
                      Integer mOutputFrequency, Integer mLoad,
                      Integer mEngineTemp,
                      Integer mOutputVolts,  Double mBatteryVolts,
                      Integer mLoadCurrent,
                      Integer mEngineHours)
    {
        this.engineRpm=mEngineRpm;
        this.outputFrequency=mOutputFrequency;
        this.load=mLoad;

        this.engineTemp=mEngineTemp;
        this.outputVolts=mOutputVolts;
        this.batteryVolts=mBatteryVolts;

        this.loadCurrent=mLoadCurrent;
        this.engineHours=mEngineHours;
    }
    public GensetData() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and each cast relies on
     * that order; reading batteryVolts before outputVolts, for example, would hand the Integer
     * cast a Double and throw ClassCastException.
     */
    protected GensetData(Parcel in) {
        engineRpm = (Integer) in.readSerializable();
        outputFrequency = (Integer) in.readSerializable();
        load = (Integer) in.readSerializable();
        engineTemp = (Integer) in.readSerializable();
        outputVolts = (Integer)in.readSerializable();
        batteryVolts = (Double)in.readSerializable();


        loadCurrent = (Integer)in.readSerializable();
        engineHours = (Integer)in.readSerializable();
    }

    public static final Creator<GensetData> CREATOR = new Creator<GensetData>() {
        @Override
        public GensetData createFromParcel(Parcel in) {
            return new GensetData(in);
        }

        @Override
        public GensetData[] newArray(int size) {
            return new GensetData[size];
        }
    };



    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeSerializable is used instead of writeInt so that a null reading is kept rather than
        // replaced by a default.
        dest.writeSerializable(engineRpm);
        dest.writeSerializable(outputFrequency);
        dest.writeSerializable(load);

        dest.writeSerializable(engineTemp);
        dest.writeSerializable(outputVolts);
        dest.writeSerializable(batteryVolts);

        dest.writeSerializable(loadCurrent);
        dest.writeSerializable(engineHours);

    }

    @Override
    public int describeContents() {
        return 0;
    }

//equals
    @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass instead of using instanceof means a subclass instance never
            // equals a plain GensetData; null returns false before the cast.
            if (o==null||getClass() != o.getClass()){return false;};

            GensetData that = (GensetData)o;

        // True only when all eight pairs match; Objects.equals counts two nulls as equal, so a
        // reading missing on both sides still matches.
        return !(
                !Objects.equals(engineRpm, that.engineRpm) ||
                !Objects.equals(outputFrequency, that.outputFrequency) ||
                !Objects.equals(load, that.load) ||
                !Objects.equals(engineTemp, that.engineTemp) ||
                !Objects.equals(outputVolts, that.outputVolts) ||
                !Objects.equals(batteryVolts, that.batteryVolts) ||
                !Objects.equals(loadCurrent, that.loadCurrent) ||
                !Objects.equals(engineHours, that.engineHours)

                );
        }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects get equal hashes; a null
        // field hashes as 0 inside Objects.hash.
        return Objects.hash(engineRpm,outputFrequency,
                load,
                engineTemp,
                outputVolts, batteryVolts,
                loadCurrent,
                engineHours);
    }
}
