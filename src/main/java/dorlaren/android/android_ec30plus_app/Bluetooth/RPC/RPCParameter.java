package dorlaren.android.android_ec30plus_app.Bluetooth.RPC;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parameter of an RPC: type 'L' holds an Integer, 'S' a String and 'B' a byte[].
 */
public class RPCParameter implements Parcelable {

    private char type;
    private Object value;

    public RPCParameter(char type, Object value) {
        this.type = type;
        this.value = value;
    }

    protected RPCParameter(Parcel in) {
        type = (char) in.readInt();
        switch (type) {
            case 'L': value = in.readInt(); break;
            case 'S': value = in.readString(); break;
            case 'B': value = in.createByteArray(); break;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        switch (type) {
            case 'L': dest.writeInt((Integer) value); break;
            case 'S': dest.writeString((String) value); break;
            case 'B': dest.writeByteArray((byte[]) value); break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RPCParameter> CREATOR = new Creator<RPCParameter>() {
        @Override
        public RPCParameter createFromParcel(Parcel in) { return new RPCParameter(in); }

        @Override
        public RPCParameter[] newArray(int size) { return new RPCParameter[size]; }
    };

    public char getType() { return this.type; }

    public Object getValue() { return this.value; }
}
