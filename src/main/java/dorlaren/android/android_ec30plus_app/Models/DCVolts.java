/*
 * Holds six double readings, a DC, ST and LT value for each of housebatt and enginebatt, and lets
 * them pass between Android components as a Parcelable. writeToParcel writes the six values in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must change together. Value equality and hashing cover all six fields.
 */
package dorlaren.android.android_ec30plus_app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DCVolts implements Parcelable {
    private double housebattDC;
    private double enginebattDC;
    private double housebattST;
    private double housebattLT;
    private double enginebattST;
    private double enginebattLT;

    /**
     * Rebuilds an instance by reading six doubles by position, since a Parcel carries no field
     * names. Reordering these reads or the writes in writeToParcel silently swaps values; for
     * example, housebattST would land in housebattLT.
     */
    protected DCVolts(android.os.Parcel in) {
        housebattDC = in.readDouble();
        enginebattDC = in.readDouble();
        housebattST = in.readDouble();
        housebattLT = in.readDouble();
        enginebattST = in.readDouble();
        enginebattLT = in.readDouble();
    }

    /**
     * Parcelable requires this public static CREATOR field. The framework calls createFromParcel
     * to unparcel an instance and newArray to size typed arrays, whose slots start null.
     */
    public static final Creator<DCVolts> CREATOR = new Creator<DCVolts>() {
        @Override
        public DCVolts createFromParcel(android.os.Parcel in) {
            return new DCVolts(in);
        }

        @Override
        public DCVolts[] newArray(int size) {
            return new DCVolts[size];
        }
    };

    public DCVolts(double housebattDC, double enginebattDC, double housebattST, double housebattLT, double enginebattST, double enginebattLT) {
        this.housebattDC = housebattDC;
        this.enginebattDC = enginebattDC;
        this.housebattST = housebattST;
        this.housebattLT = housebattLT;
        this.enginebattST = enginebattST;
        this.enginebattLT = enginebattLT;
    }

    /**
     * Leaves every reading at 0.0 until a setter is called.
     */
    public DCVolts() {
    }

    public double getHousebattDC() {
        return housebattDC;
    }

    public void setHousebattDC(double housebattDC) {
        this.housebattDC = housebattDC;
    }

    public double getEnginebattDC() {
        return enginebattDC;
    }

    public void setEnginebattDC(double enginebattDC) {
        this.enginebattDC = enginebattDC;
    }

    public double getHousebattST() {
        return housebattST;
    }

    public void setHousebattST(double housebattST) {
        this.housebattST = housebattST;
    }

    public double getHousebattLT() {
        return housebattLT;
    }

    public void setHousebattLT(double housebattLT) {
        this.housebattLT = housebattLT;
    }

    public double getEnginebattST() {
        return enginebattST;
    }

    public void setEnginebattST(double enginebattST) {
        this.enginebattST = enginebattST;
    }

    public double getEnginebattLT() {
        return enginebattLT;
    }

    public void setEnginebattLT(double enginebattLT) {
        this.enginebattLT = enginebattLT;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which matches the fact that only
        // doubles are written.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeDouble(housebattDC);
        parcel.writeDouble(enginebattDC);
        parcel.writeDouble(housebattST);
        parcel.writeDouble(housebattLT);
        parcel.writeDouble(enginebattST);
        parcel.writeDouble(enginebattLT);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DCVolts dcVolts = (DCVolts) o;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 does not equal -0.0. An
        // object holding a NaN reading therefore still equals itself in hash collections.
        return Double.compare(dcVolts.housebattDC, housebattDC) == 0 && Double.compare(dcVolts.enginebattDC, enginebattDC) == 0 && Double.compare(dcVolts.housebattST, housebattST) == 0 && Double.compare(dcVolts.housebattLT, housebattLT) == 0 && Double.compare(dcVolts.enginebattST, enginebattST) == 0 && Double.compare(dcVolts.enginebattLT, enginebattLT) == 0;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each double, and Double.hashCode follows the same bit-level equality
        // as Double.compare, which keeps hashCode consistent with equals.
        return Objects.hash(housebattDC, enginebattDC, housebattST, housebattLT, enginebattST, enginebattLT);
    }
}
