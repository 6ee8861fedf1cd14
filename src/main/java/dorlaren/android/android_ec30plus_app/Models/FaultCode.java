/*
 * Describes controller fault codes and builds a lookup table from a numeric code to its entry.
 * Each FaultCode holds the number, a display name, spn and fmi integers and a description.
 * generateFaultCodeMap creates every entry fresh on each call and keys each one by the same number
 * stored in its code field. Callers look up a reported number in the returned HashMap, and numbers
 * absent from the table give null from get.
 */
package dorlaren.android.android_ec30plus_app.Models;

import java.util.HashMap;

/**
 * A plain mutable holder whose setters let any field change after creation, including entries
 * taken from the generated map.
 */
public class FaultCode {
    private int code;
    /**
     * Empty for many table entries, which carry only a generic description, so a display that
     * shows only the name can show nothing.
     */
    private String name;
    /**
     * spn and fmi are stored as given, and nothing in this class reads, compares or checks them.
     */
    private int spn;
    private int fmi;
    private String description;

    /**
     * Stores the arguments without checks, so a null name or description passes through unchanged.
     */
    public FaultCode(int code, String name, int spn, int fmi, String description) {
        this.code = code;
        this.name = name;
        this.spn = spn;
        this.fmi = fmi;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changing code on an entry taken from the map does not move it. The map key keeps the old
     * number, so the key and code then disagree.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpn() {
        return spn;
    }

    public void setSpn(int spn) {
        this.spn = spn;
    }

    public int getFmi() {
        return fmi;
    }

    public void setFmi(int fmi) {
        this.fmi = fmi;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }



    /**
     * Returns a new HashMap with 90 entries, covering 1 through 99 except the multiples of ten.
     * For example, get(10) and get(100) both return null, so callers must handle a missing entry.
     * Each call allocates the whole table again, so a caller that looks up often can keep one
     * result.
     */
    public static HashMap<Integer, FaultCode> generateFaultCodeMap(){
        HashMap<Integer, FaultCode> faultCodeMap = new HashMap<>();
        // Each put uses the same number as the key and as the first constructor argument. Keep
        // them equal when adding rows, because lookups go by key while the entry reports its code
        // field.
        faultCodeMap.put(1, new FaultCode(1, "High Engine Temperature", 175, 0, "Oil temperature exceeds high temperature limit threshold. Check for cooling air obstruction." ));
        faultCodeMap.put(2, new FaultCode(2, "Low Oil Pressure", 175, 0, "Oil pressure below minimum operating level." ));
        faultCodeMap.put(3, new FaultCode(3, "Service Fault", 175, 0, "Press the OFF/PRIME switch to activate two-digit fault." ));
        // Codes 4 and 6 share spn 1675 and fmi 14, so an spn/fmi pair is not unique and cannot
        // serve as a reverse key back to a code.
        faultCodeMap.put(4, new FaultCode(4, "Over Crank", 1675, 14, "Engine did not start after 20 seconds of cranking. Check fuel level, wait two minutes & attempt restart." ));
        faultCodeMap.put(5, new FaultCode(5, "CO Detector Shutdown", 8080, 0, "Received external shutdown command." ));
        faultCodeMap.put(6, new FaultCode(6, "Low Oil Level", 1675, 14, "Oil level below minimum operating level." ));
        // First of the rows with an empty name. These rows differ only in code and, for some, in
        // spn, and all of them share the same description text.
        faultCodeMap.put(7, new FaultCode(7, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(8, new FaultCode(8, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(9, new FaultCode(9, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        // The table jumps from 9 to 11. Like 10, every multiple of ten up to 90 has no row.
        faultCodeMap.put(11, new FaultCode(11, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(12, new FaultCode(12, "Output Over voltage", 2444, 0, "High output voltage detected." ));
        // Codes 12 and 13 share spn 2444 and differ only by fmi 0 and 1. Codes 14 and 15 follow
        // the same pattern with spn 2436.
        faultCodeMap.put(13, new FaultCode(13, "Output Under voltage", 2444, 1, "Low output voltage detected. Reduce number of connected loads." ));
        faultCodeMap.put(14, new FaultCode(14, "Output Over Frequency", 2436, 0, "High output frequency detected." ));
        faultCodeMap.put(15, new FaultCode(15, "Output Under Frequency", 2436, 1, "Low output frequency detected. Reduce number of connected loads." ));
        faultCodeMap.put(16, new FaultCode(16, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(17, new FaultCode(17, "Fuel Pump Circuit Fault", 8080, 0, "Fuel pump unresponsive." ));
        faultCodeMap.put(18, new FaultCode(18, "Glow Plug Circuit Fault", 8080, 0, "Glow plug unresponsive." ));
        // Row 19 is the only one with fmi 2. Across the table, fmi takes only the values 0, 1, 2
        // and 14.
        faultCodeMap.put(19, new FaultCode(19, "Actuator Circuit Fault", 51, 2, "Throttle actuator unresponsive." ));
        faultCodeMap.put(21, new FaultCode(21, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(22, new FaultCode(22, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(23, new FaultCode(23, "Oil Pressure Sensor Circuit Fault", 8080, 0, "Unable to determine oil pressure." ));
        faultCodeMap.put(24, new FaultCode(24, "Temperature Sensor Circuit Fault", 8080, 0, "Unable to determine temperature." ));
        // Rows 25 through 32 all use spn 8800. Further down, spn switches between 8800 and 8080
        // with no order by code, so only the code identifies a row.
        faultCodeMap.put(25, new FaultCode(25, "Alternator Over Voltage", 8800, 0, "High internal system voltage detected." ));
        faultCodeMap.put(26, new FaultCode(26, "Alternator Under Voltage", 8800, 0, "Low internal system voltage detected." ));
        faultCodeMap.put(27, new FaultCode(27, "", 8800, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(28, new FaultCode(28, "DC Voltage Sense Lost", 8800, 0, "Unable to determine DC voltage." ));
        // The 17V figure exists only in this description text, and nothing in the table compares
        // voltages.
        faultCodeMap.put(29, new FaultCode(29, "Battery Over Voltage", 8800, 0, "Battery voltage exceeds 17V." ));
        faultCodeMap.put(31, new FaultCode(31, "Engine Over Speed", 8800, 0, "High engine speed detected." ));
        faultCodeMap.put(32, new FaultCode(32, "Crank Under Speed", 8800, 0, "Low cranking speed detected. Check battery voltage & connections, verify proper oil viscosity for ambient temperature." ));
        faultCodeMap.put(33, new FaultCode(33, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(34, new FaultCode(34, "High Inverter Temperature", 8800, 0, "Internal inverter temperature exceeds high temperature limit threshold. Check for cooling air obstruciton." ));
        faultCodeMap.put(35, new FaultCode(35, "EE Checksum Fault", 8800, 0, "Controller firmware error." ));
        faultCodeMap.put(36, new FaultCode(36, "Mechanical Fault", 8800, 0, "Engine stopped without detected cause. Check generator fuel." ));
        faultCodeMap.put(37, new FaultCode(37, "Invalid Set Configuration", 8080, 0, "Incorrect software installed." ));
        faultCodeMap.put(38, new FaultCode(38, "Output Over Load", 8800, 0, "Output exeeded rated capacity of the generator. Reduce number of connected loads." ));
        faultCodeMap.put(39, new FaultCode(39, "Battery Under Voltage", 8080, 0, "Battery voltage below minimum operating level." ));
        faultCodeMap.put(41, new FaultCode(41, "Alternator Rotor Fault", 8080, 0, "Alternator rotor unresponsive." ));
        faultCodeMap.put(42, new FaultCode(42, "ROM Checksum Fault", 8080, 0, "Controller memory error." ));
        faultCodeMap.put(43, new FaultCode(43, "RAM Fault", 8800, 0, "Controller memory error." ));
        faultCodeMap.put(44, new FaultCode(44, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(45, new FaultCode(45, "Speed Sense Lost", 8800, 0, "Unable to determine engine speed." ));
        faultCodeMap.put(46, new FaultCode(46, "Output Over Current", 8080, 0, "High output current detected." ));
        faultCodeMap.put(47, new FaultCode(47, "Ignition Sense Lost", 8080, 0, "Unable to detect ignition." ));
        faultCodeMap.put(48, new FaultCode(48, "Field Sense Lost", 8080, 0, "Unable to determine field voltage." ));
        faultCodeMap.put(49, new FaultCode(49, "Actuator Over Load", 8800, 0, "Maximum engine throttle limit exceeded." ));
        faultCodeMap.put(51, new FaultCode(51, "Processor Fault", 8080, 0, "Controller processor error." ));
        faultCodeMap.put(52, new FaultCode(52, "Injector/Lift Pump Circuit Fault", 8800, 0, "Injector or lift pump unresponsive." ));
        faultCodeMap.put(53, new FaultCode(53, "Oil Temperature Sensor Circuit Fault", 8800, 0, "Unable to determine oil temperature." ));
        faultCodeMap.put(54, new FaultCode(54, "MAT Sensor Circuit Fault", 8800, 0, "Unable to determine Manifold Air Temperature." ));
        faultCodeMap.put(55, new FaultCode(55, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(56, new FaultCode(56, "MAP Sensor Circuit Fault", 8800, 0, "Unable to determine Manifold Air Pressure." ));
        faultCodeMap.put(57, new FaultCode(57, "Over Prime", 8080, 0, "Maximum fuel system priming time exceeded." ));
        faultCodeMap.put(58, new FaultCode(58, "High Exhaust Temperature", 8080, 0, "Exhaust temperature exceeds high temperature limit threshold." ));
        faultCodeMap.put(59, new FaultCode(59, "Low Coolant Level", 8080, 0, "Coolant level below minimum operating level." ));
        // Codes 5 and 61 carry identical description text, so the description alone does not
        // identify a fault and lookups should go by code.
        faultCodeMap.put(61, new FaultCode(61, "Emergency Shutdown", 8080, 0, "Received external shutdown command." ));
        faultCodeMap.put(62, new FaultCode(62, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(63, new FaultCode(63, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(64, new FaultCode(64, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(65, new FaultCode(65, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(66, new FaultCode(66, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(67, new FaultCode(67, "", 8800, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(68, new FaultCode(68, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(69, new FaultCode(69, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(71, new FaultCode(71, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(72, new FaultCode(72, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(73, new FaultCode(73, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        // Of the rows from 71 upward, only 74 and 76 have a name. The rest show only the generic
        // description.
        faultCodeMap.put(74, new FaultCode(74, "Unprogrammed Board", 8800, 0, "Controller missing system software." ));
        faultCodeMap.put(75, new FaultCode(75, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(76, new FaultCode(76, "Alternator Over Temperature", 8080, 0, "Alternator temperature exceeds high temperature limit threshold." ));
        faultCodeMap.put(77, new FaultCode(77, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(78, new FaultCode(78, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(79, new FaultCode(79, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(81, new FaultCode(81, "", 8800, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(82, new FaultCode(82, "", 8800, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(83, new FaultCode(83, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(84, new FaultCode(84, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(85, new FaultCode(85, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(86, new FaultCode(86, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(87, new FaultCode(87, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(88, new FaultCode(88, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(89, new FaultCode(89, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(91, new FaultCode(91, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(92, new FaultCode(92, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(93, new FaultCode(93, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(94, new FaultCode(94, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(95, new FaultCode(95, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(96, new FaultCode(96, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(97, new FaultCode(97, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        faultCodeMap.put(98, new FaultCode(98, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        // 99 is the highest key, so get with any larger number returns null.
        faultCodeMap.put(99, new FaultCode(99, "", 8080, 0, "Model specific fault. Refer to Operator Manual." ));
        // The caller owns the returned map. Changes to the map or its entries do not affect later
        // calls, which build new objects.
        return faultCodeMap;
    }
}
