package dorlaren.android.android_ec30plus_app.Models;

/**
 * The generator's model and serial as the gateway holds them.
 */
public class Genset {
    private String model;
    private String serial;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
