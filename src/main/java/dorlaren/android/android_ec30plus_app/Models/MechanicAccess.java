/*
 * Holds a technician's sign-on password and the dates bounding when it is accepted; no field is
 * checked, so each may be null until set.
 */
package dorlaren.android.android_ec30plus_app.Models;

import java.util.Date;

/**
 * Technician access: its password and the window in which it is valid.
 */
public class MechanicAccess {
    private String password;
    /**
     * RPCDef.parseMechanicAccess leaves this null when the gateway sends a start of 0.
     */
    private Date startDate;
    private Date endDate;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
