/*
 * Pairs a service UUID with a characteristic UUID, both strings, which BluetoothHelper uses to
 * address one characteristic for notify and write.
 */
package app.bluetooth;

public class GattTarget {
    public final String serviceUuid;
    public final String characteristicUuid;

    /**
     * Both values are final and are not checked.
     */
    public GattTarget(String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }
}
