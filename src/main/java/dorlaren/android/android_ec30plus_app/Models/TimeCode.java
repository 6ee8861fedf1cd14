package dorlaren.android.android_ec30plus_app.Models;

import java.util.Date;

/**
 * One entry of the event history or fault code list: when it happened and its code.
 */
public class TimeCode {
    private Date timeStamp;
    private int code;

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
