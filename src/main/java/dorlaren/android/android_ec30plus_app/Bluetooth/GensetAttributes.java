/*
 * Decodes raw Bluetooth packet payloads from the genset into model objects, with one static parser
 * per packet type and no shared state. Each parser creates an empty model and returns it untouched
 * when the array is shorter than its fixed layout. Otherwise it cuts fixed byte ranges, decodes
 * them with UtilFunctions.getInt and applies scaling. Fields that are skipped, or not reached
 * because decoding threw, stay at the model's defaults, so callers get a partly filled object
 * rather than an exception.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import dorlaren.android.android_ec30plus_app.Models.DCVolts;
import dorlaren.android.android_ec30plus_app.Models.GensetData;
import dorlaren.android.android_ec30plus_app.Models.GensetMonData;
import dorlaren.android.android_ec30plus_app.Models.GensetStatus;
import dorlaren.android.android_ec30plus_app.Models.GensetTempData;

public class GensetAttributes {
    /**
     * Expects at least 14 bytes and ignores any bytes past index 13. A field whose slice is
     * entirely 0xFF is left at the model's default rather than being decoded.
     */
    public static GensetData parseGensetReadings(byte[] data) {
        GensetData gensetData = new GensetData();

        //data will be invalid.
        if (data.length < 14) {
            return gensetData;
        }

        try {
            //engine rpm
            byte[] engineRPMBytes = Arrays.copyOfRange(data, 0, 2);
            //if it's all 0xff's, treat it as null
            if (isValid(engineRPMBytes))
                gensetData.setEngineRpm(UtilFunctions.getInt(engineRPMBytes));

            //output freq
            byte[] outputFreqBytes = Arrays.copyOfRange(data, 2, 3);
            if (isValid(outputFreqBytes))
                gensetData.setOutputFrequency(UtilFunctions.getInt(outputFreqBytes));

            //load
            byte[] loadBytes = Arrays.copyOfRange(data, 3, 4);
            if (isValid(loadBytes))
                gensetData.setLoad(UtilFunctions.getInt(loadBytes));

            //engine temp
            byte[] engineTempBytes = Arrays.copyOfRange(data, 4, 6);
            if (isValid(engineTempBytes))
                gensetData.setEngineTemp(UtilFunctions.getInt(engineTempBytes));

            //output volts
            byte[] outputVoltsBytes = Arrays.copyOfRange(data, 6, 8);
            if (isValid(outputVoltsBytes))
                gensetData.setOutputVolts(UtilFunctions.getInt(outputVoltsBytes));

            //battery volts
            byte[] batteryVoltsBytes = Arrays.copyOfRange(data, 8, 10);
            // Battery volts arrive in tenths, so a raw 137 becomes 13.7.
            if (isValid(batteryVoltsBytes))
                gensetData.setBatteryVolts(UtilFunctions.getInt(batteryVoltsBytes) / 10.0);

            //load current
            byte[] loadCurrentBytes = Arrays.copyOfRange(data, 10, 12);
            if (isValid(loadCurrentBytes))
                gensetData.setLoadCurrent(UtilFunctions.getInt(loadCurrentBytes));

            //engine hours
            byte[] engineHoursBytes = Arrays.copyOfRange(data, 12, 14);
            if (isValid(engineHoursBytes))
                gensetData.setEngineHours(UtilFunctions.getInt(engineHoursBytes));

        }
        catch (IOException ex) {
            // getInt is the only call here that can throw IOException, and any fields set before
            // the failure are kept in the returned object.
            ex.printStackTrace();
        }

        return gensetData;
    }

    /**
     * Reads six two-byte values in hundredths. There is no 0xFF check, so every slice is decoded
     * and scaled; a raw 1250 becomes 12.5.
     */
    public static DCVolts parseDCVolts(byte[] data) {
        DCVolts dcVolts = new DCVolts();

        //data will be invalid.
        if (data.length < 12) {
            return dcVolts;
        }

        try {
            dcVolts.setHousebattDC(UtilFunctions.getInt(Arrays.copyOfRange(data, 0, 2)) / 100.0);
            dcVolts.setEnginebattDC(UtilFunctions.getInt(Arrays.copyOfRange(data, 2, 4)) / 100.0);
            dcVolts.setHousebattST(UtilFunctions.getInt(Arrays.copyOfRange(data, 4, 6)) / 100.0);
            dcVolts.setHousebattLT(UtilFunctions.getInt(Arrays.copyOfRange(data, 6, 8)) / 100.0);
            dcVolts.setEnginebattST(UtilFunctions.getInt(Arrays.copyOfRange(data, 8, 10)) / 100.0);
            dcVolts.setEnginebattLT(UtilFunctions.getInt(Arrays.copyOfRange(data, 10, 12)) / 100.0);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        return dcVolts;
    }

    /**
     * Needs 14 bytes. Bytes 0, 3 and 5 pack several small fields, bytes 1, 2 and 4 are read
     * unsigned with & 0xFF, bytes 6 to 9 hold a start time and bytes 10 to 13 hold run seconds.
     * The broad catch keeps whatever was set before an error.
     */
    public static GensetStatus parseGensetStatus(byte[] data) {
        GensetStatus gensetStatus = new GensetStatus();

        //data will be invalid.
        if (data.length < 14) {
            return gensetStatus;
        }

        try {
            //genstatus - 0
            //bottom four bits
            byte genStatus = (byte) (data[0] & 0x0F);
            gensetStatus.setGenStatus(genStatus);

            //genmode - 0, top four bits
            byte genMode = (byte) ((data[0] >> 4) & 0x0F);
            // The mask after the shift drops the sign bits Java copies in from a negative byte, so
            // 0xA1 gives mode 10 and status 1.
            gensetStatus.setGenMode(genMode);

            //soc house - 1
            gensetStatus.setSocHouse(data[1] & 0xFF);

            //soc engine - 2
            gensetStatus.setSocEngine(data[2] & 0xFF);

            //quiet status - 3
            byte quietStatus = (byte) (data[3] & 0x01);
            // Each of bits 0 to 4 of byte 3 is shifted down and masked to 0 or 1; bits 5 to 7 are
            // not read.
            gensetStatus.setQuietStatus(quietStatus);

            //c21 prog
            byte c21Prog = (byte) ((data[3] >> 1) & 0x01);
            gensetStatus.setC21Prog(c21Prog);

            //hvac sense
            byte hvacSense = (byte) ((data[3] >> 2) & 0x01);
            gensetStatus.setHvacSense(hvacSense);

            //breakin enabled
            byte breakinEnabled = (byte) ((data[3] >> 3) & 0x01);
            gensetStatus.setBreakinEnabled(breakinEnabled);

            byte accelFault = (byte) ((data[3] >> 4) & 0x01);
            gensetStatus.setAccelFault(accelFault);

            //fault code 4
            gensetStatus.setFaultCode(data[4] & 0xFF );

            //autocode 5
            byte autoCode = (byte) (data[5] & 0x0F);
            // Byte 5 holds a four-bit auto mode in its low nibble and one flag in each of bits 4
            // to 7. For example, 0x93 gives auto mode 3, temp 1, battery 0, prefill 0 and minrt 1.
            gensetStatus.setAutoMode(autoCode);

            //temp code
            byte tempCode = (byte) ((data[5] >> 4) & 0x01);
            gensetStatus.setOnTemp(tempCode);

            //battery code
            byte batteryCode = (byte) ((data[5] >> 5) & 0x01);
            gensetStatus.setOnBatt(batteryCode);

            //prefill code
            byte prefillCode = (byte) ((data[5] >> 6) & 0x01);
            gensetStatus.setOnPrefill(prefillCode);

            //minrt code
            byte minrt = (byte) ((data[5] >> 7) & 0x01);
            gensetStatus.setOnMinRT(minrt);


            //6, 7, 8, 9 last started time
            Long startSeconds = UtilFunctions.getInt(Arrays.copyOfRange(data, 6, 10)) * 1000L;
            // The four bytes hold seconds, and multiplying by 1000L gives the milliseconds Date
            // expects while forcing long arithmetic so the product cannot overflow int. A zero
            // value leaves lastStarted unset.
            if (startSeconds != 0)
                gensetStatus.setLastStarted(new Date(startSeconds));

            //10, 11, 12, 13
            gensetStatus.setRunSeconds(UtilFunctions.getInt(Arrays.copyOfRange(data, 10, 14)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return gensetStatus;
    }

    /**
     * Needs at least 17 bytes. Bytes from index 17 on are optional and are read only when the
     * array is long enough to hold them.
     */
    public static GensetTempData parseGensetTempData(byte[] data) {
        GensetTempData gensetTempData = new GensetTempData();

        //data will be invalid
        if (data.length < 17) {
            return gensetTempData;
        }

        try {
            //data will be ascii nick name 0 - 8
            byte[] nickBytes = Arrays.copyOfRange(data, 0, 9);
            // new String uses the platform default charset, and trim then strips leading and
            // trailing spaces and control bytes such as NUL padding.
            String nickName = new String(nickBytes);
            gensetTempData.setNickName(nickName.trim());


            //remote temp
            byte[] remoteTempBytes = Arrays.copyOfRange(data, 9, 11);
            // Temperature is in hundredths, so a raw 2150 becomes 21.5. Battery below is in
            // thousandths, so a raw 3012 becomes 3.012.
            double temp = UtilFunctions.getInt(remoteTempBytes) / 100.0;
            gensetTempData.setRemoteTemp(temp);

            //remote battery
            byte[] remoteBatteryBytes = Arrays.copyOfRange(data, 11, 13);
            double battery = UtilFunctions.getInt(remoteBatteryBytes) / 1000.0;
            gensetTempData.setRemoteBattery(battery);

            //last reading
            Long lastReadingSeconds = UtilFunctions.getInt(Arrays.copyOfRange(data, 13, 17)) * 1000L;
            if (lastReadingSeconds != 0)
                gensetTempData.setLastReading(new Date((lastReadingSeconds)));

            int pos = 17;

            //remote threshold
            int threshSize = 4; //set the default size to 4

            if (data.length >= pos + 2) { //remote threshold is read as a short (2 bytes) when present
                int remoteThreshold = UtilFunctions.getInt(Arrays.copyOfRange(data, pos, pos + 2));
                gensetTempData.setThreshold(remoteThreshold);
                threshSize = 2; //threshold must be short
            }

            // With 20 bytes, the threshold comes from bytes 17 and 18, pos becomes 19 and order is
            // read from byte 19. With 17 or 18 bytes, neither field is read and pos becomes 21.
            pos = pos + threshSize; //add threshold size to pos

            if (data.length >= 20) { //remote order
                int order = UtilFunctions.getInt(Arrays.copyOfRange(data, pos, pos + 1));
                gensetTempData.setOrder(order);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return gensetTempData;
    }

    /**
     * Needs 9 bytes: four two-byte readings, each skipped when all 0xFF, followed by the status
     * byte at index 8.
     */
    public static GensetMonData parseGensetMonData(byte[] data) {
        GensetMonData gensetMonData = new GensetMonData();

        //data will be invalid.
        if (data.length < 9) {
            return gensetMonData;
        }

        try {

            //manifold pressure - 0, 1
            byte[] pressureBytes = Arrays.copyOfRange(data, 0, 2);
            if (isValid(pressureBytes))
                gensetMonData.setManifoldPressure(UtilFunctions.getInt(pressureBytes));

            //manifold temp - 2, 3
            byte[] temperatureBytes = Arrays.copyOfRange(data, 2, 4);
            if (isValid(temperatureBytes))
                gensetMonData.setManifoldTemp(UtilFunctions.getInt(temperatureBytes));

            //oil temp - 4, 5
            byte[] oilBytes = Arrays.copyOfRange(data, 4, 6);
            if (isValid(oilBytes))
                gensetMonData.setOilTemp(UtilFunctions.getInt(oilBytes));

            //invertor temp 6, 7
            byte[] invertorBytes = Arrays.copyOfRange(data, 6, 8);
            if (isValid(invertorBytes))
                gensetMonData.setInvertorTemp(UtilFunctions.getInt(invertorBytes));

            //status byte 8: bits 0-3 are values, bits 4-7 flag the matching value as invalid
            byte status = data[8];
            //fuel pump status - bit 0
            int value = (status >> 4) & 0x01;
            // For example, status 0x15 sets bit 4, so the fuel pump is skipped, while starter gets
            // bit 1 (0), lift pump gets bit 2 (1) and fuel type gets bit 3 (0).
            if (value == 0) {
                byte fuelPumpStatus = (byte) (status & 0x01);
                gensetMonData.setFuelPumpStatus((int) fuelPumpStatus);
            }


            //starter status - bit 1
            value = (status >> 5) & 0x01;
            if (value == 0) {
                byte starterStatus = (byte) ((status >> 1) & 0x01);
                gensetMonData.setStarterStatus((int) starterStatus);
            }

            // Bit 6 guards the lift pump value in bit 2, and bit 7 guards the fuel type in bit 3.
            value = (status >> 6) & 0x01;
            if (value == 0) {
                byte liftPumpStatus = (byte) ((status >> 2) & 0x01);
                gensetMonData.setLiftPumpStatus((int) liftPumpStatus);
            }

            value = (status >> 7) & 0x01;
            if (value == 0) {
                byte fuelType = (byte) ((status >> 3) & 0x01);
                gensetMonData.setFuelType((int) fuelType);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return gensetMonData;
    }

    /**
     * Returns false only when every byte is 0xFF, as in {0xFF, 0xFF}; any other byte, as in {0xFF,
     * 0x00}, makes it true. An empty array returns false.
     */
    private static boolean isValid(byte[] data) {
        for (byte value : data) {
            if (value != (byte)0xff) {
                return true;
            }
        }

        return false;
    }
}
