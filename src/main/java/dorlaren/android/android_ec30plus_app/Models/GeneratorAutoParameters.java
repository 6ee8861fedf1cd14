/*
 * Mutable holder for a group of settings: three named AC temperature slots, an AC sense flag, a
 * battery sense flag, start and stop voltages, and start and stop times. Only the default
 * constructor exists, so every int starts at 0 and every name at null until a setter runs. No
 * setter validates a value or links it to another field.
 */
package dorlaren.android.android_ec30plus_app.Models;

public class GeneratorAutoParameters {
    /**
     * The enabled flags are stored as int, not boolean, so any integer is accepted; this class
     * gives 0 and nonzero no meaning.
     */
    private int acSenseEnabled;
    /**
     * Each acTempN value pairs with its acTempNname by number only. The three slots are separate
     * fields rather than an array, so a fourth slot would need new fields, getters and setters.
     */
    private String acTemp1name;
    private int acTemp1;
    private String acTemp2name;
    private int acTemp2;
    private String acTemp3name;
    private int acTemp3;
    private int batterySenseEnabled;
    /**
     * startVolts and stopVolts are independent ints. Nothing here requires one to exceed the other
     * or enforces a range.
     */
    private int startVolts;
    private int stopVolts;
    /**
     * startTime and stopTime are likewise unconstrained ints with no checked ordering or unit.
     */
    private int startTime;
    private int stopTime;

    public int getAcSenseEnabled() {
        return acSenseEnabled;
    }

    public void setAcSenseEnabled(int acSenseEnabled) {
        this.acSenseEnabled = acSenseEnabled;
    }

    public String getAcTemp1name() {
        return acTemp1name;
    }

    public void setAcTemp1name(String acTemp1name) {
        this.acTemp1name = acTemp1name;
    }

    public int getAcTemp1() {
        return acTemp1;
    }

    public void setAcTemp1(int acTemp1) {
        this.acTemp1 = acTemp1;
    }

    public String getAcTemp2name() {
        return acTemp2name;
    }

    public void setAcTemp2name(String acTemp2name) {
        this.acTemp2name = acTemp2name;
    }

    public int getAcTemp2() {
        return acTemp2;
    }

    public void setAcTemp2(int acTemp2) {
        this.acTemp2 = acTemp2;
    }

    public String getAcTemp3name() {
        return acTemp3name;
    }

    public void setAcTemp3name(String acTemp3name) {
        this.acTemp3name = acTemp3name;
    }

    public int getAcTemp3() {
        return acTemp3;
    }

    public void setAcTemp3(int acTemp3) {
        this.acTemp3 = acTemp3;
    }

    public int getBatterySenseEnabled() {
        return batterySenseEnabled;
    }

    public void setBatterySenseEnabled(int batterySenseEnabled) {
        this.batterySenseEnabled = batterySenseEnabled;
    }

    public int getStartVolts() {
        return startVolts;
    }

    public void setStartVolts(int startVolts) {
        this.startVolts = startVolts;
    }

    public int getStopVolts() {
        return stopVolts;
    }

    public void setStopVolts(int stopVolts) {
        this.stopVolts = stopVolts;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }
}
