/*
 * Holds a second group of genset monitor values (manifold pressure and temperature, oil and
 * invertor temperature, fuel pump, starter and lift pump status, and fuel type), each as a
 * nullable Integer. There is only a no-argument constructor, so callers fill the object through
 * setters. It passes between Android components as a Parcelable: writeToParcel writes the eight
 * values in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order. equals and hashCode use the same eight fields.
 */
package dorlaren.android.android_ec30plus_app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GensetMonData implements Parcelable {

        /**
         * Each field starts null and stays null until its setter runs; null is a valid state and
         * is kept through parceling.
         */
        private Integer manifoldPressure;
        private Integer manifoldTemp;
        private Integer oilTemp;
        private Integer invertorTemp;
        private Integer fuelPumpStatus;

        private Integer starterStatus;
        private Integer liftPumpStatus;
        private Integer fuelType;

        public Integer getManifoldPressure() {
                return manifoldPressure;
        }

        public void setManifoldPressure(Integer manifoldPressure) {
                this.manifoldPressure = manifoldPressure;
        }

        public Integer getManifoldTemp() {
                return manifoldTemp;
        }

        public void setManifoldTemp(Integer manifoldTemp) {
                this.manifoldTemp = manifoldTemp;
        }

        public Integer getOilTemp() {
                return oilTemp;
        }

        public void setOilTemp(Integer oilTemp) {
                this.oilTemp = oilTemp;
        }

        public Integer getInvertorTemp() {
                return invertorTemp;
        }

        public void setInvertorTemp(Integer invertorTemp) {
                this.invertorTemp = invertorTemp;
        }

        public Integer getFuelPumpStatus() {
                return fuelPumpStatus;
        }

        public void setFuelPumpStatus(Integer fuelPumpStatus) {
                this.fuelPumpStatus = fuelPumpStatus;
        }

        public Integer getStarterStatus() {
                return starterStatus;
        }

        public void setStarterStatus(Integer starterStatus) {
                this.starterStatus = starterStatus;
        }

        public Integer getLiftPumpStatus() {
                return liftPumpStatus;
        }

        public void setLiftPumpStatus(Integer liftPumpStatus) {
                this.liftPumpStatus = liftPumpStatus;
        }

        public Integer getFuelType() {
                return fuelType;
        }

        public void setFuelType(Integer fuelType) {
                this.fuelType = fuelType;
        }







        /**
         * Gives an object with all eight values null, and two such objects are equal under equals.
         */
        public GensetMonData() {}

        @Override
        public boolean equals(Object o) {
                if (this == o) return true;
                // The getClass check keeps equality symmetric by refusing subclasses and other
                // types; null returns false before the cast.
                if (o==null||getClass() != o.getClass()){return false;};

                GensetMonData that = (GensetMonData)o;

                // A negated OR of mismatches: the result is true only if every one of the eight
                // pairs is equal under Objects.equals, where null matches null.
                return !(
                                !Objects.equals(manifoldPressure, that.manifoldPressure) ||
                                        !Objects.equals(manifoldTemp, that.manifoldTemp) ||
                                        !Objects.equals(oilTemp, that.oilTemp) ||
                                        !Objects.equals(invertorTemp, that.invertorTemp) ||
                                        !Objects.equals(fuelPumpStatus, that.fuelPumpStatus) ||
                                        !Objects.equals(starterStatus, that.starterStatus) ||
                                        !Objects.equals(liftPumpStatus, that.liftPumpStatus) ||
                                        !Objects.equals(fuelType, that.fuelType)
                );
        }

        @Override
        public int hashCode() {
                // Uses exactly the fields equals compares, so equal objects hash alike, as HashMap
                // and HashSet require.
                return Objects.hash(manifoldPressure,manifoldTemp,
                        oilTemp,
                        invertorTemp,
                        fuelPumpStatus, starterStatus,
                        liftPumpStatus,
                        fuelType);
        }

        /**
         * Field order here must mirror writeToParcel. All eight values are Integer, so a swap
         * would not throw; it would put, say, the oilTemp value into manifoldTemp.
         */
        protected GensetMonData(Parcel in) {


                manifoldPressure = (Integer)in.readSerializable();
                manifoldTemp = (Integer)in.readSerializable();

                oilTemp = (Integer)in.readSerializable();
                invertorTemp = (Integer)in.readSerializable();
                fuelPumpStatus = (Integer)in.readSerializable();

                starterStatus = (Integer)in.readSerializable();
                liftPumpStatus = (Integer)in.readSerializable();
                fuelType = (Integer)in.readSerializable();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild instances from a Parcel;
         * newArray supplies typed arrays of the class.
         */
        public static final Creator<GensetMonData> CREATOR = new Creator<GensetMonData>() {
                @Override
                public GensetMonData createFromParcel(Parcel in) {
                        return new GensetMonData(in);
                }

                @Override
                public GensetMonData[] newArray(int size) {
                        return new GensetMonData[size];
                }
        };

        @Override
        public int describeContents() {
                // 0 means the parcel carries no file descriptors, which holds because every field
                // is an Integer.
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // Written with writeSerializable so that null values are kept; the reader must
                // consume them in this same order.
                dest.writeSerializable(manifoldPressure);
                dest.writeSerializable(manifoldTemp);

                dest.writeSerializable(oilTemp);
                dest.writeSerializable(invertorTemp);
                dest.writeSerializable(fuelPumpStatus);

                dest.writeSerializable(starterStatus);
                dest.writeSerializable(liftPumpStatus);
                dest.writeSerializable(fuelType);

        }
}
