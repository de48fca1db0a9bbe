/*
 * Stand-in for FastBle's BleException (the FastBle library is not served): why a Bluetooth
 * operation failed.
 */
package v0;

public class a_2 {

    public final int code;
    public final String description;

    public a_2(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + code + ", " + description + "}";
    }
}
