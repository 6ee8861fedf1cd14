package dorlaren.android.android_ec30plus_app.Models;

/**
 * A quiet time slot: enabled (1) or not, the day, and start and stop in seconds of the day.
 */
public class QuietSlots {
    private int enabled;
    private int day;
    private int start;
    private int stop;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
