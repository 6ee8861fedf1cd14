/*
 * Wraps a list of GensetTempData; the list is null until setTempSensors stores the caller's list
 * itself.
 */
package dorlaren.android.android_ec30plus_app.Models;

import java.util.ArrayList;

public class GensetTempSensors {

    private ArrayList<GensetTempData> tempSensors;

    public ArrayList<GensetTempData> getTempSensors() {
        return tempSensors;
    }

    public void setTempSensors(ArrayList<GensetTempData> tempSensors) {
        this.tempSensors = tempSensors;
    }

}
