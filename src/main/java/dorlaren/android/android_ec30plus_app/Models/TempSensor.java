/*
 * Plain holder for a sensor's macId, signal strength and zone string, read and written through
 * getters and setters.
 */
package dorlaren.android.android_ec30plus_app.Models;

public class TempSensor {
    private String macId;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int rssi;
    private String zone;



    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }



}
