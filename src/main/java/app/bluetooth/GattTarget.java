package app.bluetooth;

public class GattTarget {
    public final String characteristicUuid;
    public final String serviceUuid;

    /**
     * The characteristic comes first and the service second, so watch the order. Both values are
     * final and are not checked.
     */
    public GattTarget(String characteristicUuid, String serviceUuid) {
        this.characteristicUuid = characteristicUuid;
        this.serviceUuid = serviceUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }
}
