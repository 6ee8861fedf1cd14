/*
 * Maps RPC message codes to printable names and turns the parameters of received RPC messages into
 * model objects. The integer codes are computed at class load from two base values, and a static
 * table filled once lets lookup name each code it holds. The readers take an RPC and read its
 * parameter list in one of two ways: as typed values by position, where tag 'L' is read as an
 * Integer and 'S' as a String, or as a single 'B' byte array cut into fixed-size records. Every
 * reader except getFirstParamBoolean, which answers false, returns null when the list is empty or
 * reading throws, so callers must check the result. The array parsers return an empty list when
 * the first parameter is not binary, and use byteArrayToHex to render MAC ids.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth.RPC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import dorlaren.android.android_ec30plus_app.Bluetooth.UtilFunctions;
import dorlaren.android.android_ec30plus_app.Models.GeneratorAutoParameters;
import dorlaren.android.android_ec30plus_app.Models.Genset;
import dorlaren.android.android_ec30plus_app.Models.MechanicAccess;
import dorlaren.android.android_ec30plus_app.Models.QuietSlots;
import dorlaren.android.android_ec30plus_app.Models.TempSensor;
import dorlaren.android.android_ec30plus_app.Models.TimeCode;

/**
 * Definitions of RPC functions and some of the common functionality.
 */
public class RPCDef {

    /**
     * Base for the newer block of codes. Each RPC_ constant that adds to it is computed once when
     * the class initializes, so reassigning this field later leaves those constants unchanged.
     */
    public static int TDSP_NEW_RTS_BASE = 2500;
    /**
     * Base for the older block. With 2400 here and 2500 above, the two blocks stay apart while
     * offsets from this base stay under 100, which holds for every offset shown; the largest is
     * 82.
     */
    public static int TDSP_RTS_BASE = 2400;
    
    /**
     * Each code is base plus offset, e.g. 2500 + 2 = 2502 here. Offsets skip values, so a code
     * cannot be inferred from its neighbour.
     */
    public static int RPC_AC_VOLTAGE = TDSP_NEW_RTS_BASE + 2;
    public static int RPC_HOUSE_BATT_V = TDSP_NEW_RTS_BASE + 3;
    public static int RPC_ENGINE_BATT_V = TDSP_NEW_RTS_BASE + 4;
    /**
     * The four RPC_PWR_REQ codes (2505 to 2508) are not entered in rpcDefs, so lookup returns an
     * empty string for them.
     */
    public static int RPC_PWR_REQ_1 = TDSP_NEW_RTS_BASE + 5;
    public static int RPC_PWR_REQ_2 = TDSP_NEW_RTS_BASE + 6;
    public static int RPC_PWR_REQ_3 = TDSP_NEW_RTS_BASE + 7;
    public static int RPC_PWR_REQ_4 = TDSP_NEW_RTS_BASE + 8;
    public static int RPC_START_GEN = TDSP_NEW_RTS_BASE + 9;
    public static int RPC_PREHEAT_GEN = TDSP_NEW_RTS_BASE + 10;
    public static int RPC_STOP_GEN = TDSP_NEW_RTS_BASE + 11;
    public static int RPC_SWITCH_BP = TDSP_NEW_RTS_BASE + 12;
    public static int RPC_GEN_STATUS = TDSP_NEW_RTS_BASE + 13;
    public static int RPC_VSTART = TDSP_NEW_RTS_BASE + 16;
    public static int RPC_VSTOP = TDSP_NEW_RTS_BASE + 17;
    public static int RPC_HOUSEBAT_LEVEL = TDSP_NEW_RTS_BASE + 20;
    public static int RPC_ENGBAT_LEVEL = TDSP_NEW_RTS_BASE + 21;
    public static int RPC_ST_BATT_LVL = TDSP_NEW_RTS_BASE + 22;
    public static int RPC_GENSET_MODEL = TDSP_NEW_RTS_BASE + 23;
    public static int RPC_GENSET_SERIAL = TDSP_NEW_RTS_BASE + 25;
    public static int RPC_BATTERY_TYPE = TDSP_NEW_RTS_BASE + 26;

    public static int RPC_TEMPSEN_ENA = TDSP_NEW_RTS_BASE + 29;
    public static int RPC_CLEAR_PW = TDSP_NEW_RTS_BASE + 31;
    public static int RPC_TZ_OFFSET = TDSP_NEW_RTS_BASE + 32;
    public static int RPC_FAC_RESET = TDSP_NEW_RTS_BASE + 33;
    public static int RPC_MECH_START = TDSP_NEW_RTS_BASE + 36;
    public static int RPC_MECH_STOP = TDSP_NEW_RTS_BASE + 37;
    public static int RPC_JAM_TIME = TDSP_NEW_RTS_BASE + 38;
    public static int RPC_VSTART_TIME = TDSP_NEW_RTS_BASE + 39;
    public static int RPC_VSTOP_TIME = TDSP_NEW_RTS_BASE + 40;
    public static int RPC_GS_CLOCK = TDSP_NEW_RTS_BASE + 44;
    public static int RPC_MECH_PACK = TDSP_NEW_RTS_BASE + 45;
    public static int RPC_RESETFAULT = TDSP_NEW_RTS_BASE + 46;
    public static int RPC_FAULTCODEREAD = TDSP_NEW_RTS_BASE + 48;
    public static int RPC_FAULTCODEALL = TDSP_NEW_RTS_BASE + 49;
    public static int RPC_SET_TSENSOR = TDSP_NEW_RTS_BASE + 54;
    public static int RPC_GET_TSENSOR = TDSP_NEW_RTS_BASE + 55;
    public static int RPC_RESP_TSENSOR = TDSP_NEW_RTS_BASE + 56;
    public static int RPC_APP_CODE_STATUS_SUCCESS = TDSP_NEW_RTS_BASE + 57;
    public static int RPC_APP_CODE_STATUS_FAILURE = TDSP_NEW_RTS_BASE + 58;
    public static int RPC_DEL_TSENSOR = TDSP_NEW_RTS_BASE + 59;

    public static int RPC_EVENT_HISTORY_GET = TDSP_NEW_RTS_BASE + 60;
    public static int RPC_EVENT_HISTORY_PUT = TDSP_NEW_RTS_BASE + 61;
    public static int RPC_ADV_CHRG_PARAMS_GET = TDSP_NEW_RTS_BASE + 64;
    public static int RPC_ADV_CHRG_PARAMS_PUT = TDSP_NEW_RTS_BASE + 65;
    public static int RPC_MECHANIC_ACCESS_GET = TDSP_NEW_RTS_BASE + 66;
    public static int RPC_MECHANIC_ACCESS_PUT = TDSP_NEW_RTS_BASE + 67;
    public static int RPC_QUIET_SLOT_GET = TDSP_NEW_RTS_BASE + 68;
    public static int RPC_QUIET_SLOT_PUT = TDSP_NEW_RTS_BASE + 69;
    public static int RPC_MODELSERIAL_GET = TDSP_NEW_RTS_BASE + 70;
    public static int RPC_MODELSERIAL_PUT = TDSP_NEW_RTS_BASE + 71;
    public static int RPC_ON_OFF_MODE_ON = TDSP_NEW_RTS_BASE + 72;
    public static int RPC_ON_OFF_MODE_OFF = TDSP_NEW_RTS_BASE + 73;
    public static int RPC_GEN_PRIME_START = TDSP_NEW_RTS_BASE + 74;
    public static int RPC_GEN_PRIME_STOP = TDSP_NEW_RTS_BASE + 75;


    public static int RPC_BREAK_IN_GET = TDSP_NEW_RTS_BASE + 76;
    public static int RPC_BREAK_IN_PUT = TDSP_NEW_RTS_BASE + 77;
    public static int RPC_GEN_RUN_SEC_GET = TDSP_NEW_RTS_BASE + 78;
    public static int RPC_GEN_RUN_SEC_PUT = TDSP_NEW_RTS_BASE + 79;
    public static int RPC_GEN_NICKNAME_GET = TDSP_NEW_RTS_BASE + 80;
    public static int RPC_GEN_NICKNAME_PUT = TDSP_NEW_RTS_BASE + 81;


    public static int RPC_REQUEST_ATTRIBUTES = TDSP_NEW_RTS_BASE + 85;
    public static int RPC_AUTHORIZATION_CHECK = TDSP_NEW_RTS_BASE + 86;
    public static int RPC_AUTHORIZATION_VALID = TDSP_NEW_RTS_BASE + 87;
    public static int RPC_AUTHORIZATION_REQUIRED = TDSP_NEW_RTS_BASE + 88;
    public static int RPC_SIGN_OUT = TDSP_NEW_RTS_BASE + 89;
    public static int RPC_UNREG_TSENSOR_GET = TDSP_NEW_RTS_BASE + 90;
    public static int RPC_UNREG_TSENSOR_RESP = TDSP_NEW_RTS_BASE + 91;


    /**
     * Older-block codes, e.g. 2400 + 27 = 2427 here. They share the table with the literal codes
     * entered in the static block, such as 2415, which sit in the gaps between them.
     */
    public static int RPC_GET_SEED = TDSP_RTS_BASE + 27;
    public static int RPC_PUT_SEED = TDSP_RTS_BASE + 28;
    public static int RPC_APP_CODE = TDSP_RTS_BASE + 31;
    public static int RPC_APP_CODE_STATUS = TDSP_RTS_BASE + 32;
    public static int RPC_PASS_PHRASE = TDSP_RTS_BASE + 33;
    public static int RPC_PASS_PHRASE_STATUS = TDSP_RTS_BASE + 34;
    public static int RPC_GET_SWVER = TDSP_RTS_BASE + 35;
    public static int RPC_PUT_SWVER = TDSP_RTS_BASE + 36;
    public static int RPC_PREPARE_FLASH = TDSP_RTS_BASE + 37;

    public static int RPC_PUT_APP_MODE = TDSP_RTS_BASE + 53;

    public static int RPC_SET_PACKET_LENGTH = TDSP_RTS_BASE + 61;
    public static int RPC_PACKET_LENGTH_SET = TDSP_RTS_BASE + 62;
    public static int RPC_GET_READY =  TDSP_RTS_BASE + 63;
    public static int RPC_PUT_READY =  TDSP_RTS_BASE + 64;
    public static int RPC_LOW_POWER =  TDSP_RTS_BASE + 65;
    public static int RPC_FILE_READ =  TDSP_RTS_BASE + 68;
    public static int RPC_FILE_DATA =  TDSP_RTS_BASE + 69;
    public static int RPC_SET_STATE =  TDSP_RTS_BASE + 71;
    public static int RPC_STATE_SET =  TDSP_RTS_BASE + 72;
    public static int RPC_GET_STATE =  TDSP_RTS_BASE + 73;
    public static int RPC_GET_STATE_RES =  TDSP_RTS_BASE + 74;
    /**
     * RPC_ENABLE_WIFI (2475) and RPC_WIFI_ENABLED (2476) are not entered in rpcDefs, so lookup
     * gives an empty string for them.
     */
    public static int RPC_ENABLE_WIFI =  TDSP_RTS_BASE + 75;
    public static int RPC_WIFI_ENABLED =  TDSP_RTS_BASE + 76;
    public static int RPC_PANIC_TEST =  TDSP_RTS_BASE + 77;
    public static int RPC_PANIC_TEST_CONF =  TDSP_RTS_BASE + 78;

    public static int RPC_SET_PASSPHRASE =  TDSP_RTS_BASE + 80;
    public static int RPC_TEMP_SEED =  TDSP_RTS_BASE + 82;
    /**
     * Declared after the other older-block codes but numbered 2454 and 2455, just after
     * RPC_PUT_APP_MODE (2453).
     */
    public static int RPC_GET_SECURITY_STATE = TDSP_RTS_BASE + 54;
    public static int RPC_PUT_SECURITY_STATE = TDSP_RTS_BASE + 55;

    
    /**
     * Code-to-name table filled once in the static block below and afterwards only read by lookup.
     * Keys come from the constants above where one exists and from literals otherwise. Each value
     * is the name as text.
     */
    private static HashMap<Integer, String> rpcDefs = 
            new HashMap<Integer, String>();

    static{
        
        // Java runs static initializers in textual order, so every constant used here already
        // holds its computed value when these puts run.
        rpcDefs.put(RPC_AC_VOLTAGE, "RPC_AC_VOLTAGE");
        rpcDefs.put(RPC_HOUSE_BATT_V, "RPC_HOUSE_BATT_V");
        rpcDefs.put(RPC_ENGINE_BATT_V, "RPC_ENGINE_BATT_V");
        rpcDefs.put(RPC_START_GEN, "RPC_START_GEN");
        rpcDefs.put(RPC_PREHEAT_GEN, "RPC_PREHEAT_GEN");
        rpcDefs.put(RPC_STOP_GEN, "RPC_STOP_GEN");
        rpcDefs.put(RPC_SWITCH_BP, "RPC_SWITCH_BP");
        rpcDefs.put(RPC_GEN_STATUS, "RPC_GEN_STATUS");
        rpcDefs.put(RPC_VSTART, "RPC_VSTART");
        rpcDefs.put(RPC_VSTOP, "RPC_VSTOP");
        rpcDefs.put(RPC_HOUSEBAT_LEVEL, "RPC_HOUSEBAT_LEVEL");
        rpcDefs.put(RPC_ENGBAT_LEVEL, "RPC_ENGBAT_LEVEL");
        rpcDefs.put(RPC_ST_BATT_LVL, "RPC_ST_BATT_LVL");
        rpcDefs.put(RPC_GENSET_MODEL, "RPC_GENSET_MODEL");
        rpcDefs.put(RPC_GENSET_SERIAL, "RPC_GENSET_SERIAL");
        rpcDefs.put(RPC_BATTERY_TYPE, "RPC_BATTERY_TYPE");
        rpcDefs.put(RPC_TEMPSEN_ENA, "RPC_TEMPSEN_ENA");
        rpcDefs.put(RPC_CLEAR_PW, "RPC_CLEAR_PW");
        rpcDefs.put(RPC_TZ_OFFSET, "RPC_TZ_OFFSET");
        rpcDefs.put(RPC_FAC_RESET, "RPC_FAC_RESET");
        rpcDefs.put(RPC_MECH_START, "RPC_MECH_START");
        rpcDefs.put(RPC_MECH_STOP, "RPC_MECH_STOP");
        rpcDefs.put(RPC_JAM_TIME, "RPC_JAM_TIME");
        rpcDefs.put(RPC_VSTART_TIME, "RPC_VSTART_TIME");
        rpcDefs.put(RPC_VSTOP_TIME, "RPC_VSTOP_TIME");
        rpcDefs.put(RPC_GS_CLOCK, "RPC_GS_CLOCK");
        rpcDefs.put(RPC_MECH_PACK, "RPC_MECH_PACK");
        rpcDefs.put(RPC_RESETFAULT, "RPC_RESETFAULT");
        rpcDefs.put(RPC_FAULTCODEREAD, "RPC_FAULTCODEREAD");
        rpcDefs.put(RPC_FAULTCODEALL, "RPC_FAULTCODEALL");
        rpcDefs.put(RPC_SET_TSENSOR, "RPC_SET_TSENSOR");
        rpcDefs.put(RPC_GET_TSENSOR, "RPC_GET_TSENSOR");
        rpcDefs.put(RPC_RESP_TSENSOR, "RPC_RESP_TSENSOR");
        rpcDefs.put(RPC_APP_CODE_STATUS_SUCCESS, "RPC_APP_CODE_STATUS_SUCCESS");
        rpcDefs.put(RPC_APP_CODE_STATUS_FAILURE, "RPC_APP_CODE_STATUS_FAILURE");
        rpcDefs.put(RPC_DEL_TSENSOR, "RPC_DEL_TSENSOR");
        rpcDefs.put(RPC_EVENT_HISTORY_GET, "RPC_EVENT_HISTORY_GET");
        rpcDefs.put(RPC_EVENT_HISTORY_PUT, "RPC_EVENT_HISTORY_PUT");
        rpcDefs.put(RPC_ADV_CHRG_PARAMS_GET, "RPC_ADV_CHRG_PARAMS_GET");
        rpcDefs.put(RPC_ADV_CHRG_PARAMS_PUT, "RPC_ADV_CHRG_PARAMS_PUT");
        rpcDefs.put(RPC_MECHANIC_ACCESS_GET, "RPC_MECHANIC_ACCESS_GET");
        rpcDefs.put(RPC_MECHANIC_ACCESS_PUT, "RPC_MECHANIC_ACCESS_PUT");
        rpcDefs.put(RPC_QUIET_SLOT_GET, "RPC_QUIET_SLOT_GET");
        rpcDefs.put(RPC_QUIET_SLOT_PUT, "RPC_QUIET_SLOT_PUT");
        rpcDefs.put(RPC_MODELSERIAL_GET, "RPC_MODELSERIAL_GET");
        rpcDefs.put(RPC_MODELSERIAL_PUT, "RPC_MODELSERIAL_PUT");
        rpcDefs.put(RPC_ON_OFF_MODE_ON, "RPC_ON_OFF_MODE_ON");
        rpcDefs.put(RPC_ON_OFF_MODE_OFF, "RPC_ON_OFF_MODE_OFF");
        rpcDefs.put(RPC_GEN_PRIME_START, "RPC_GEN_PRIME_START");
        rpcDefs.put(RPC_GEN_PRIME_STOP, "RPC_GEN_PRIME_STOP");
        rpcDefs.put(RPC_BREAK_IN_GET, "RPC_BREAK_IN_GET");
        rpcDefs.put(RPC_BREAK_IN_PUT, "RPC_BREAK_IN_PUT");
        rpcDefs.put(RPC_GEN_RUN_SEC_GET, "RPC_GEN_RUN_SEC_GET");
        rpcDefs.put(RPC_GEN_RUN_SEC_PUT, "RPC_GEN_RUN_SEC_PUT");
        rpcDefs.put(RPC_GEN_NICKNAME_GET, "RPC_GEN_NICKNAME_GET");
        rpcDefs.put(RPC_GEN_NICKNAME_PUT, "RPC_GEN_NICKNAME_PUT");
        rpcDefs.put(RPC_REQUEST_ATTRIBUTES, "RPC_REQUEST_ATTRIBUTES");
        rpcDefs.put(RPC_AUTHORIZATION_CHECK, "RPC_AUTHORIZATION_CHECK");
        rpcDefs.put(RPC_AUTHORIZATION_VALID, "RPC_AUTHORIZATION_VALID");
        rpcDefs.put(RPC_AUTHORIZATION_REQUIRED, "RPC_AUTHORIZATION_REQUIRED");
        rpcDefs.put(RPC_SIGN_OUT, "RPC_SIGN_OUT");
        rpcDefs.put(RPC_UNREG_TSENSOR_GET, "RPC_UNREG_TSENSOR_GET");
        rpcDefs.put(RPC_UNREG_TSENSOR_RESP, "RPC_UNREG_TSENSOR_RESP");

        // Codes on TDSP_RTS_BASE, and a few beyond it; those with no constant above are entered as
        // literals. A repeated key would overwrite the earlier name.
        rpcDefs.put(2415, "RPC_UPDATE_ATTR_BY_PGN");
        rpcDefs.put(2416, "RPC_UPDATE_ATTR_BY_UUID");
        rpcDefs.put(2417, "RPC_SET_OUTPUT");
        rpcDefs.put(2418, "RPC_BLE_CONNECT");
        rpcDefs.put(2419, "RPC_DISPLAY_NUMBER");
        rpcDefs.put(2420, "RPC_PLAY_SOUND");
        rpcDefs.put(2422, "RPC_SOUND_COMPLETE");
        rpcDefs.put(2423, "RPC_JSON");
        rpcDefs.put(2424, "RPC_JSON_COMPLETE");
        rpcDefs.put(2425, "RPC_PUT_CONFIG");
        rpcDefs.put(2426, "RPC_PUT_CONFIG_COMPLETE");
        rpcDefs.put(RPC_GET_SEED, "RPC_GET_SEED");
        rpcDefs.put(RPC_PUT_SEED, "RPC_PUT_SEED");
        rpcDefs.put(2429, "RPC_PUT_ACCESS_TOKEN");
        rpcDefs.put(2430, "RPC_ACCESS_TOKEN_STATUS");
        rpcDefs.put(RPC_APP_CODE, "RPC_APP_CODE");
        rpcDefs.put(RPC_APP_CODE_STATUS, "RPC_APP_CODE_STATUS");
        rpcDefs.put(RPC_PASS_PHRASE, "RPC_PASS_PHRASE");
        rpcDefs.put(RPC_PASS_PHRASE_STATUS, "RPC_PASS_PHRASE_STATUS");
        rpcDefs.put(RPC_GET_SWVER, "RPC_GET_SWVER");
        rpcDefs.put(RPC_PUT_SWVER, "RPC_PUT_SWVER");
        rpcDefs.put(RPC_PREPARE_FLASH, "RPC_PREPARE_FLASH");
        rpcDefs.put(2441, "RPC_SECURITY_INIT");
        rpcDefs.put(2442, "RPC_FILE_OPEN");
        rpcDefs.put(2443, "RPC_FILE_WRITE");
        rpcDefs.put(2445, "RPC_FILE_CLOSE");
        rpcDefs.put(2446, "RPC_DEL_CONFIG");
        rpcDefs.put(2447, "RPC_SLEEP");
        rpcDefs.put(2448, "RPC_REQ_DNS");
        rpcDefs.put(RPC_PUT_APP_MODE, "RPC_PUT_APP_MODE");
        rpcDefs.put(RPC_GET_SECURITY_STATE, "RPC_GET_SECURITY_STATE");
        rpcDefs.put(RPC_PUT_SECURITY_STATE, "RPC_PUT_SECURITY_STATE");
        rpcDefs.put(2458, "RPC_SET_SECURE_IDLE");
        rpcDefs.put(2460, "RPC_APP_MODE_PUT");
        rpcDefs.put(RPC_SET_PACKET_LENGTH, "RPC_SET_PACKET_LENGTH");
        rpcDefs.put(RPC_PACKET_LENGTH_SET, "RPC_PACKET_LENGTH_SET");
        rpcDefs.put(RPC_GET_READY, "RPC_GET_READY");
        rpcDefs.put(RPC_PUT_READY, "RPC_PUT_READY");
        rpcDefs.put(RPC_LOW_POWER, "RPC_LOW_POWER");
        rpcDefs.put(RPC_FILE_READ, "RPC_FILE_READ");
        rpcDefs.put(RPC_FILE_DATA, "RPC_FILE_DATA");
        rpcDefs.put(RPC_SET_STATE, "RPC_SET_STATE");
        rpcDefs.put(RPC_STATE_SET, "RPC_STATE_SET");
        rpcDefs.put(RPC_GET_STATE, "RPC_GET_STATE");
        rpcDefs.put(RPC_GET_STATE_RES, "RPC_GET_STATE_RES");
        rpcDefs.put(RPC_PANIC_TEST, "RPC_PANIC_TEST");
        rpcDefs.put(RPC_PANIC_TEST_CONF, "RPC_PANIC_TEST_CONF");
        rpcDefs.put(RPC_SET_PASSPHRASE, "RPC_SET_PASSPHRASE");
        rpcDefs.put(RPC_TEMP_SEED, "RPC_TEMP_SEED");
        // These three codes lie above both blocks and have no constant, so this table is the only
        // place they are named.
        rpcDefs.put(2801, "RPC_ADV_PACKET");
        rpcDefs.put(2803, "RPC_CLEAR_WEM_DATA");
        rpcDefs.put(2804, "RPC_CLEAR_WEM_TRIGGERED");
    }
    
    /**
     * Returns the name entered for a code, or an empty string when the code has no entry. For
     * example, lookup(2502) gives "RPC_AC_VOLTAGE", while lookup(2505) gives "" because the
     * RPC_PWR_REQ codes are absent.
     */
    public static String lookup(int key){
        
        
        String val = rpcDefs.get(key);
        
        // HashMap.get answers null for an absent key. Turning that into "" lets callers log or
        // concatenate the result without a null check.
        if(val == null){
            return "";
        }
        else{
            return val;
        }
    }

    /**
     * Get first parameter if it is a Long.
     * @param rpc
     */
    public static Integer getFirstParamInt(RPC rpc) {
        // Only the first parameter is examined; any further parameters are ignored.
        if (!rpc.getParams().isEmpty()) {
            RPCParameter p = rpc.getParams().get(0);
            // An empty list or a tag other than 'L' gives null. A value of another class makes the
            // cast throw ClassCastException, which the catch also turns into null.
            if(p.getType() == 'L') {
                try {
                    return (Integer) p.getValue();
                } catch(Exception e){ return null; }
            }
        }

        return null;
    }

    /**
     * Get first parameter if it is a String.
     * @param rpc
     */
    public static String getFirstParamString(RPC rpc) {
        if (!rpc.getParams().isEmpty()) {
            RPCParameter p = rpc.getParams().get(0);
            // Returns null for an empty list, for a tag other than 'S', or for a value that is not
            // a String. A null value passes the cast and comes back as null too.
            if(p.getType() == 'S') {
                try {
                    return (String) p.getValue();
                } catch(Exception e){ return null; }
            }
        }

        return null;
    }

    /**
     * Get first parameter from the parameters list as boolean if it is a Long
     * @param rpc
     */
    public static boolean getFirstParamBoolean(RPC rpc) {
        // A missing or mistyped first parameter yields false rather than null, so to the caller
        // "absent" and "off" look alike.
        if (!rpc.getParams().isEmpty()) {
            RPCParameter p = rpc.getParams().get(0);
            if(p.getType() == 'L') {
                try {
                    // Only exactly 1 maps to true; 0, 2 or -1 all give false. A null value makes
                    // the unboxing throw NullPointerException, which the catch turns into false.
                    return ((Integer) p.getValue()) == 1;
                } catch(Exception e){
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Reads exactly twelve parameters by position, in this order: AC sense flag, three
     * name/temperature pairs, battery sense flag, start and stop volts, then start and stop time.
     */
    public static GeneratorAutoParameters parseGenAutoParams(RPC rpc) {
        if (!rpc.getParams().isEmpty()) {
            GeneratorAutoParameters result = new GeneratorAutoParameters();
            // The iterator advances on every next() even when a tag does not match, so each value
            // stays tied to its position. A mistyped parameter only leaves its setter uncalled.
            ListIterator<RPCParameter> i = rpc.getParams().listIterator();
            try {
                // With fewer than twelve entries, next() throws NoSuchElementException, and the
                // catch returns null, discarding the partly filled object. Entries after the
                // twelfth are ignored.
                RPCParameter p1 = i.next();
                // A value tagged 'L' that is not an Integer throws ClassCastException at this
                // cast, which also ends in null.
                if (p1.getType() == 'L') result.setAcSenseEnabled((Integer)p1.getValue());

                RPCParameter p2 = i.next();
                // For each of the three AC sensors a name tagged 'S' comes first, followed by its
                // temperature tagged 'L'.
                if (p2.getType() == 'S') result.setAcTemp1name((String) p2.getValue());

                RPCParameter p3 = i.next();
                if (p3.getType() == 'L') result.setAcTemp1((Integer)p3.getValue());

                RPCParameter p4 = i.next();
                if (p4.getType() == 'S') result.setAcTemp2name((String) p4.getValue());

                RPCParameter p5 = i.next();
                if (p5.getType() == 'L') result.setAcTemp2((Integer)p5.getValue());

                RPCParameter p6 = i.next();
                if (p6.getType() == 'S') result.setAcTemp3name((String) p6.getValue());

                RPCParameter p7 = i.next();
                if (p7.getType() == 'L') result.setAcTemp3((Integer)p7.getValue());

                RPCParameter p8 = i.next();
                if (p8.getType() == 'L') result.setBatterySenseEnabled((Integer)p8.getValue());

                RPCParameter p9 = i.next();
                if (p9.getType() == 'L') result.setStartVolts((Integer)p9.getValue());

                RPCParameter p10 = i.next();
                if (p10.getType() == 'L') result.setStopVolts((Integer)p10.getValue());

                RPCParameter p11 = i.next();
                if (p11.getType() == 'L') result.setStartTime((Integer)p11.getValue());

                RPCParameter p12 = i.next();
                if (p12.getType() == 'L') result.setStopTime((Integer)p12.getValue());
            } catch (Exception e){
                return null;
            }

            return result;
        }

        return null;
    }

    /**
     * Uses the same positional scheme with four parameters: enabled flag, day, start and stop.
     * Fewer than four makes next() throw, and the method returns null.
     */
    public static QuietSlots parseQuietSlotsParams(RPC rpc) {
        if (!rpc.getParams().isEmpty()) {
            QuietSlots result = new QuietSlots();
            ListIterator<RPCParameter> i = rpc.getParams().listIterator();
            try {
                RPCParameter p1 = i.next();
                if (p1.getType() == 'L') result.setEnabled((Integer)p1.getValue());

                RPCParameter p2 = i.next();
                if (p2.getType() == 'L') result.setDay((Integer)p2.getValue());

                RPCParameter p3 = i.next();
                if (p3.getType() == 'L') result.setStart((Integer)p3.getValue());

                RPCParameter p4 = i.next();
                if (p4.getType() == 'L') result.setStop((Integer)p4.getValue());
            } catch (Exception e){
                return null;
            }

            return result;
        }

        return null;
    }

    /**
     * Reads model, then serial, from the first two parameters into a new Genset. With a single
     * parameter the second next() throws, so null is returned rather than a Genset holding only
     * the model.
     */
    public static Genset parseModelSerial(RPC rpc) {
        if (!rpc.getParams().isEmpty()) {
            Genset result = new Genset();
            ListIterator<RPCParameter> i = rpc.getParams().listIterator();
            try {
                RPCParameter p1 = i.next();
                if (p1.getType() == 'S') result.setModel((String)p1.getValue());

                RPCParameter p2 = i.next();
                if (p2.getType() == 'S') result.setSerial((String)p2.getValue());
            } catch (Exception e){
                return null;
            }

            return result;
        }

        return null;
    }

    /**
     * Return list of time codes from the given RPC message. If the first
     * parameter is not binary, an empty list is returned. If the message has
     * no parameters or parsing fails, null is returned.
     * 
     * @param rpc
     * @return empty list, filled list or null.
     */
    public static List<TimeCode> parseTimeCodesArray(RPC rpc) {

        if (rpc.getParams() != null && !rpc.getParams().isEmpty()) {
            List<TimeCode> returnList = new ArrayList<TimeCode>();
            RPCParameter p = rpc.getParams().get(0);

            if (p.getType() == 'B') {
                try {
                    // byte array is containing time code data.
                    // Each entry is 4 bytes of time stamp in seconds since
                    // Jan. 1 1970, followed by 1 byte of time code.
                    // Each successive time code follows the previous immediately.
                    // Entries with a zero time stamp are skipped.
                    byte[] binArray = (byte[]) p.getValue();
                    // arraySize counts the bytes not yet consumed. Each pass takes one 5-byte
                    // record whether or not it is kept, so a 12-byte array gives two records and
                    // its last 2 bytes are ignored.
                    int arraySize = binArray.length;
                    int index = 0;

                    // number of bytes for time code data:
                    // time stamp : 4 bytes
                    // Time code: 1 byte
                    int tcDataSize = 5;

                    // The condition tests the remaining byte count, not the index, so a trailing
                    // partial record is never read.
                    while (arraySize >= tcDataSize) {
                        TimeCode tc = new TimeCode();

                        Long date = Long.valueOf(UtilFunctions.getInt(Arrays.copyOfRange(binArray, index, index+4)));
                        index += 4;
                        // A zero stamp still consumes its code byte, which keeps the index aligned
                        // with the next record even though nothing is added.
                        if (date == 0) {
                            index += 1;
                        } else {
                            // date is a Long, so the seconds-to-milliseconds multiply runs in long
                            // arithmetic. A value of 2,000,000,000 seconds becomes
                            // 2,000,000,000,000 ms, which an int could not hold.
                            date *= 1000;
                            tc.setTimeStamp(new Date(date));
                            int c = UtilFunctions.getInt(Arrays.copyOfRange(binArray, index, index+1));
                            index += 1;
                            tc.setCode(c);
                            returnList.add(tc);
                        }

                        arraySize -= tcDataSize;

                    }

                } catch (Exception e2) {
                    // Any exception while decoding, such as a value that is not a byte[], discards
                    // the partial list and returns null.
                    return null;
                }
            }

            return returnList;
        }

        return null;
    }

    /**
     * Return list of temperature sensors from given RPC message. If the
     * message has no parameters or parsing fails, null is returned.
     * 
     * @param rpc
     * @return empty list, filled list or null.
     */
    public static List<TempSensor> parseTempSensors(RPC rpc) {

        if (rpc.getParams() != null && !rpc.getParams().isEmpty()) {
            List<TempSensor> returnList = new ArrayList<TempSensor>();
            RPCParameter p = rpc.getParams().get(0);

            if (p.getType() == 'B') {
                try {
                    // byte array is containing temperature sensor data.
                    // Each successive sensor follows the previous
                    // immediately.
                    byte[] binArray = (byte[]) p.getValue();
                    // Records are 15 bytes each. An array of 30 bytes gives two sensors, while 29
                    // bytes give one and the remaining 14 bytes are dropped.
                    int arraySize = binArray.length;
                    int index = 0;

                    // number of bytes for sensor data:
                    // MAC id : 6 bytes
                    // Zone : 9 bytes
                    final int dataSize = 15;

                    while (arraySize >= dataSize) {
                        // 6-byte value for MAC id.
                        TempSensor ts = new TempSensor();
                        // The 6 MAC bytes become 12 lowercase hex characters through
                        // byteArrayToHex.
                        ts.setMacId(byteArrayToHex(Arrays.copyOfRange(binArray, index, index+6)));
                        index += 6;
                        // zone follows mac id immediately
                        byte[] bin = Arrays.copyOfRange(binArray, index, index+9);
                        // new String(byte[]) decodes with the platform default charset. trim then
                        // strips leading and trailing characters up to U+0020, which includes NUL,
                        // so a zone name padded to 9 bytes with zeros or spaces comes back
                        // unpadded.
                        String s = new String(bin);
                        ts.setZone(s.trim());
                        index += 9;
                        arraySize -= dataSize;
                        returnList.add(ts);
                    }

                } catch (Exception e2) {
                    // A value that is not a byte[] ends here with null instead of a partial list.
                    return null;
                }
            }

            return returnList;
        }

        return null;
    }
    
    /**
     * Parse RPC message into list of unregistered temperature sensors.
     * If parse fails, null returned.
     * @param rpc
     */
    public static List<TempSensor> parseUnregTempSensors(RPC rpc){
        
        if (rpc.getParams() != null && !rpc.getParams().isEmpty()) {
            List<TempSensor> returnList = new ArrayList<TempSensor>();
            RPCParameter p = rpc.getParams().get(0);

            if (p.getType() == 'B') {
                try {
                    // byte array is containing unregistered sensor data.
                    // Each successive sensor follows the previous
                    // immediately.
                    byte[] binArray = (byte[]) p.getValue();
                    // Records are 7 bytes each. A 14-byte array gives two sensors, and any
                    // remainder under 7 bytes is ignored.
                    int arraySize = binArray.length;
                    int index = 0;

                    // number of bytes for sensor data:
                    // MAC id : 6 bytes
                    // RSSI : 1 byte
                    final int dataSize = 7;

                    while (arraySize >= dataSize) {
                        // 6-byte value for MAC id.
                        TempSensor ts = new TempSensor();
                        // Java evaluates arguments left to right, so this copy runs from the old
                        // index to index + 6 and leaves index pointing at the RSSI byte.
                        ts.setMacId(byteArrayToHex(Arrays.copyOfRange(binArray, index,
                                index += 6)));
                        // ++index likewise copies exactly one byte and moves index on to the next
                        // record. The byte is passed as a signed value, so a raw 0xC4 arrives as
                        // -60.
                        ts.setRssi(Arrays.copyOfRange(binArray, index, ++index)[0]);

                        arraySize -= dataSize;
                        returnList.add(ts);
                    }

                } catch (Exception e2) {
                    return null;
                }
            }

            return returnList;
        }

        return null;
    }

    /**
     * Parse RPC message into the MechanicAccess model.
     * 
     * @param rpc
     * @return - ma model containing parsed data, or null if no parsable data
     *         encountered.
     */
    public static MechanicAccess parseMechanicAccess(RPC rpc) {
        if (rpc.getParams() != null && !rpc.getParams().isEmpty()) {
            ListIterator<RPCParameter> i = rpc.getParams().listIterator();
            MechanicAccess ma = new MechanicAccess();
            try {
                RPCParameter p1 = i.next();
                // An 'S' parameter whose value is null makes equals throw NullPointerException, so
                // the whole parse returns null. An empty string only leaves the password unset.
                if (p1.getType() == 'S' && !p1.getValue().equals(""))
                    ma.setPassword((String) p1.getValue());
                RPCParameter p2 = i.next();
                // A value of zero means no date and leaves the start unset. longValue() is taken
                // before the multiply so that seconds become milliseconds in long arithmetic, e.g.
                // 3600 gives Date(3,600,000).
                if (p2.getType() == 'L' && p2.getValue() != null && (Integer) p2.getValue() != 0) {
                    Long l = ((Integer) p2.getValue()).longValue() * 1000;
                    ma.setStartDate(new Date(l));
                }
                RPCParameter p3 = i.next();
                // The end date follows the same rule as the start: a zero or null value skips it.
                if (p3.getType() == 'L' && p3.getValue() != null && (Integer) p3.getValue() != 0) {
                    Long l = ((Integer) p3.getValue()).longValue() * 1000;
                    ma.setEndDate(new Date(l));
                }
            } catch (Exception e) {
                // Fewer than three parameters or a mistyped value ends here with null, discarding
                // any fields already set.
                return null;
            }
            return ma;
        }
        return null;
    }

    /**
     * Return hexadecimal value of the given byte array.
     * 
     * @param a
     */
    public static String byteArrayToHex(byte[] a) {
        // The capacity is two characters per byte. An empty array gives "", and a null array
        // throws NullPointerException at a.length.
        StringBuilder sb = new StringBuilder(a.length * 2);
        // Formatting a byte with %x treats a negative value as unsigned, so (byte)0xFF prints as
        // "ff" and 0x0A as "0a". The array {0x0A, (byte)0xFF} therefore gives "0aff".
        for (byte b : a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
