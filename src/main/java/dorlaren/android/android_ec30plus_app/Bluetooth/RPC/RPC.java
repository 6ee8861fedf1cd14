/*
 * Encodes and decodes one RPC frame sent to or received from the Bluetooth device, and carries it
 * between components as a Parcelable. A built frame is: a 4-byte total length, a 4-byte opcode, a
 * 4-byte count of marshalling characters, the marshalling string padded to a 4-byte boundary, each
 * parameter's bytes in marshalling order, and a trailing check value. The building constructors
 * produce that byte array once, through generateBufferVersion. The byte-array constructor reverses
 * the process, first checking the check value from calcCRC. On a mismatch it clears the shared
 * BluetoothModule queue and disconnects.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth.RPC;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.UtilFunctions;

public class RPC implements Parcelable {

    /*
     * This class represents a single RPC
     * Contains the RPC opcode, declared in it's own class
     * Contains a list of RPC parameters to send with the opcode
     * Contains a byte array representing the byte array that will be sent over bluetooth.
     */

    private static final String TAG = RPC.class.getSimpleName();

    private int opCode;
    private List<RPCParameter> params;
    /**
     * For parsed RPCs this is the whole received buffer, including the two leading bytes the
     * parser skips. For built RPCs it is the output of generateBufferVersion, which has no such
     * prefix.
     */
    private byte[] bufferVersion;

    /**
     * params may be null, which encodes an empty marshalling string and no parameter bytes.
     */
    public RPC(int opCode, List<RPCParameter> params) {
        this.opCode = opCode;
        this.params = params;
        this.bufferVersion = generateBufferVersion(this.opCode, this.params);
    }

    // creating an RPC to send... just one param
    public RPC(int opCode, char paramType, Object paramValue) {
        this.opCode = opCode;
        List<RPCParameter> paramList = new ArrayList<>();
        paramList.add(new RPCParameter(paramType, paramValue));
        this.params = paramList;
        this.bufferVersion = generateBufferVersion(this.opCode, this.params);
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: opCode, params, then
     * bufferVersion.
     */
    protected RPC(Parcel in) {
        opCode = in.readInt();
        params = in.createTypedArrayList(RPCParameter.CREATOR);
        bufferVersion = in.createByteArray();
    }

    /**
     * Parses a received frame. params is filled only when the length, opcode and check value all
     * parse and the check value matches; otherwise params stays null, and opCode may still have
     * been set.
     */
    public RPC(byte[] buffer) {
        boolean crc_pass = false;
        bufferVersion = buffer;
        // All offsets below are relative to the buffer with its first two bytes dropped.
        byte[] rpcBytes = Arrays.copyOfRange(buffer, 2, buffer.length);

        if (4 <= rpcBytes.length)
        {
            try{
                byte[] lenByte = Arrays.copyOfRange(rpcBytes, 0, 4);
                // rpcLen counts from the length field through the trailing check value, as written
                // by generateBufferVersion.
                int rpcLen = UtilFunctions.getInt(lenByte);

                if (8 <= rpcBytes.length)
                {
                    try{
                        byte[] opCodeByte = Arrays.copyOfRange(rpcBytes, 4, 8);
                        opCode = UtilFunctions.getInt(opCodeByte);

                        // A length of at least 5 keeps the checked range, bytes 0 to rpcLen-4,
                        // non-empty.
                        if (5 <= rpcLen)
                        {
                            int crc = calcCRC(Arrays.copyOfRange(rpcBytes, 0, rpcLen - 4));
                            byte[]crcbytes = Arrays.copyOfRange(rpcBytes, rpcLen - 4, rpcLen);
                            try {
                                if (UtilFunctions.getInt(crcbytes) == crc)
                                    crc_pass = true;
                                else
                                {
                                    Log.e(TAG, "CRC Check failed");
                                    // A frame that fails the check empties the pending send queue
                                    // and drops the connection instead of returning partial data.
                                    BluetoothModule bt = BluetoothModule.getInstance();
                                    bt.clearRPCQueue();
                                    bt.disconnect(true);
                                }
                            }
                            catch (IOException ex)
                            {
                                Log.e(TAG, "Could not parse included CRC value in RPC parse", ex);
                            }
                        }
                        else{
                            Log.e(TAG, "Invalid length in RPC parse, returning");
                        }
                    }
                    catch (IOException ex)
                    {
                        Log.e(TAG, "Could not parse opCode value in RPC parse", ex);
                    }
                }
                else {
                    Log.e(TAG, "RPC data too short at opCode parse, returning");
                }
            }
            catch (IOException ex)
            {
                Log.e(TAG, "Could not parse length value in RPC parse", ex);
            }
        }
        else {
            Log.e(TAG, "Invalid length in RPC parse, returning");
        }

        if (crc_pass)
        {
            int offset = 12;

            byte[] marshStringLen = Arrays.copyOfRange(rpcBytes, 8, 12);
            int len;
            try{
                len = UtilFunctions.getInt(marshStringLen);
            }
            catch (IOException ex)
            {
                Log.e(TAG, "Could not parse marshalling string length in RPC parse", ex);
                return;
            }

            // Example: a marshalling length of 1 reads byte 12, leaves offset 13, and the loop
            // below rounds it up to 16.
            byte[] marshalling = Arrays.copyOfRange(rpcBytes, offset, offset + len);
            offset += len;
            // increase offset to nearest word now that marshalling has been read
            while (true) {
                if (0 == (offset % 4)) break;
                offset += 1;
            }

            String mar = "";
            try {
                mar = new String(marshalling, "UTF-8");
            }
            catch (UnsupportedEncodingException ex)
            {
                Log.e(TAG, "Invalid string marshalling in RPC parse", ex);
                return;
            }

            List<RPCParameter> rpcParams = new ArrayList<>();
            // Each marshalling character consumes one parameter from the byte stream in order;
            // characters other than L, S and B are dropped without moving offset.
            while (!mar.isEmpty())
            {
                char param = mar.charAt(0);
                mar = mar.substring(1);

                Log.d(TAG, Character.toString(param));

                // An L parameter is a bare 4-byte int with no length prefix or padding.
                if (param == 'L') {
                    byte[] longLength = Arrays.copyOfRange(rpcBytes, offset, offset + 4);
                    offset += 4;
                    int longAsInt;
                    try {
                        longAsInt = UtilFunctions.getInt(longLength);
                    }
                    catch (IOException ex)
                    {
                        Log.e(TAG, "Error parsing long from parameters in RPC parse", ex);
                        return;
                    }
                    Log.d(TAG, "parm= " + longAsInt);
                    rpcParams.add(new RPCParameter('L', longAsInt));
                }
                else if (param == 'S') {
                    // The S length prefix counts the string's bytes plus its terminating zero.
                    byte[] stringLength = Arrays.copyOfRange(rpcBytes, offset, offset + 4);
                    offset += 4;
                    int stringAsInt;
                    try {
                        stringAsInt = UtilFunctions.getInt(stringLength);
                    }
                    catch (IOException ex)
                    {
                        Log.e(TAG, "Error parsing string length from parameters in RPC parse", ex);
                        return;
                    }
                    Log.d(TAG, "string length " + (stringAsInt - 1));
                    // Example: a prefix of 3 at offset 16 reads bytes 20 to 22 as the string, then
                    // moves offset to 23, which the padding loop rounds up to 24.
                    byte[] stringBytes = Arrays.copyOfRange(rpcBytes, offset, offset + stringAsInt - 1);
                    String stringStr;
                    try {
                        stringStr = new String(stringBytes, "UTF-8");
                        offset += stringAsInt;
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        Log.e(TAG, "Error parsing string from parameters in RPC parse", ex);
                        return;
                    }
                    // increase offset to next word
                    while (true) {
                        if (0 == (offset % 4)) break;
                        offset += 1;
                    }

                    rpcParams.add(new RPCParameter('S', stringStr));
                }
                else if (param == 'B') {
                    // A B parameter is a 4-byte byte count followed by that many raw bytes, padded
                    // to a word.
                    byte[] bufferLength = Arrays.copyOfRange(rpcBytes, offset, offset + 4);
                    offset += 4;
                    int bufferLengthInt;
                    try {
                        bufferLengthInt = UtilFunctions.getInt(bufferLength);
                    }
                    catch (IOException ex)
                    {
                        Log.e(TAG, "Error parsing buffer length from parameters in RPC parse", ex);
                        return;
                    }
                    byte[] buff = Arrays.copyOfRange(rpcBytes, offset, offset + bufferLengthInt);
                    offset += bufferLengthInt;
                    // increase offset to next word
                    while (true) {
                        if (0 == (offset % 4)) break;
                        offset += 1;
                    }
                    rpcParams.add(new RPCParameter('B', buff));
                }
            }

            this.params = rpcParams;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeInt(opCode);
        dest.writeTypedList(params);
        dest.writeByteArray(bufferVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RPC> CREATOR = new Creator<RPC>() {
        @Override
        public RPC createFromParcel(Parcel in) {
            return new RPC(in);
        }

        @Override
        public RPC[] newArray(int size) { return new RPC[size]; }
    };

    // getters & setters
    public int getOpCode(){ return this.opCode; }

    /**
     * Neither setter rebuilds bufferVersion, so getBufferVersion keeps returning the bytes built
     * or received earlier unless setBufferVersion is also called.
     */
    public void setOpCode(int opCode) { this.opCode = opCode; }

    public List<RPCParameter> getParams() {
        return this.params;
    }

    public void setParams(List<RPCParameter> params) {
        this.params = params;
    }

    public byte[] getBufferVersion(){ return this.bufferVersion; }

    public void setBufferVersion(byte[] bufferVersion) { this.bufferVersion = bufferVersion; }

    // method to generate a byte array from list of RPCParameters and the opcode, through a series of buffers merged into one byte array at the end
    private byte[] generateBufferVersion(int opCode, List<RPCParameter> params) {

        // Builds the parameter bytes first, because the marshalling string and the total length
        // both depend on them. Example with 4-byte ints: no parameters gives 4+4+4+0+4 = 16 bytes.
        try {
            // Single zero byte, used both as the string terminator and as word padding.
            byte zero[] = {0};
            byte[] opCodeBytes = UtilFunctions.intToByte(opCode);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            String marshalling = "";

            if (null != params){
                for (RPCParameter param : params) {
                    switch (param.getType()) {
                        case 'S':
                            marshalling += "S";
                            String str = (String) param.getValue();
                            byte[] strbyt = str.getBytes(StandardCharsets.UTF_8);
                            // length counts the encoded bytes plus the terminating zero
                            outputStream.write(UtilFunctions.intToByte(strbyt.length + 1));
                            outputStream.write(strbyt);
                            outputStream.write(zero);
                            // Padding is decided from the stream's total length, which is also the
                            // offset within the parameter block. That block starts word-aligned in
                            // the final frame, so each parameter after a string ends on a 4-byte
                            // boundary.
                            while (0 != (outputStream.toByteArray().length % 4)) {
                                outputStream.write(zero);
                            }
                            break;
                        case 'L':
                            marshalling += "L";
                            // L values must be Integer objects; the cast fails for any other type.
                            int iv = (Integer) param.getValue();
                            outputStream.write(UtilFunctions.intToByte(iv));
                            break;
                        case 'B':
                            marshalling += "B";
                            byte[] ba = (byte[]) param.getValue();
                            outputStream.write(UtilFunctions.intToByte(ba.length));
                            outputStream.write(ba);
                            while (0 != (outputStream.toByteArray().length % 4)) {
                                outputStream.write(zero);
                            }
                            break;
                    }
                }
            }

            byte[] paramBytes = outputStream.toByteArray();

            // The count is the number of marshalling characters, one per encoded parameter, not
            // the padded byte length.
            byte[] marshSize = UtilFunctions.intToByte(marshalling.length());

            outputStream = new ByteArrayOutputStream();
            outputStream.write(marshSize);
            while (0 != (outputStream.toByteArray().length % 4)) {
                outputStream.write(zero);
            }
            outputStream.write(marshalling.getBytes(StandardCharsets.UTF_8));
            while (0 != (outputStream.toByteArray().length % 4)) {
                outputStream.write(zero);
            }

            byte marshallingBuff[] = outputStream.toByteArray();

            outputStream = new ByteArrayOutputStream();
            // Total length includes the length field itself and the 4-byte check value. Example:
            // one S parameter "ab" gives 4+4+8+8+4 = 28.
            int rpcSize = 4 + opCodeBytes.length + marshallingBuff.length + paramBytes.length + 4;
            byte[] lenGen = UtilFunctions.intToByte(rpcSize);
            outputStream.write(lenGen);
            outputStream.write(opCodeBytes);
            outputStream.write(marshallingBuff);
            outputStream.write(paramBytes);

            byte[] data = outputStream.toByteArray();
            // The check value covers every byte written so far and is then appended as the last
            // field.
            int crc = calcCRC(data);
            byte[] crcByt = UtilFunctions.intToByte(crc);

            outputStream.write(crcByt);
            data =  outputStream.toByteArray();

            return data;
        }
        catch (IOException ex)
        {
            // Any write failure yields a null frame rather than a partial one.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * XORs every payload byte into a starting value of 0xff and keeps the low 8 bits, so the
     * result is always 0 to 255. Example: bytes 0x01 and 0x02 give 0xff^0x01 = 0xfe, then
     * 0xfe^0x02 = 0xfc.
     */
    private int calcCRC(byte[]payload)
    {
        long crc = 0xff;
        for (byte b : payload )
        {
            crc = crc ^ b;
        }
        return (int)crc & 0xff;
    }
}
