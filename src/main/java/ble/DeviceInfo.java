package ble;

/**
 * The Integer fields stay null until set, and unboxing an unset one throws.
 */
public class DeviceInfo {
    public String address;
    public String name;

    public String serviceUuid;
    public String characteristicUuid;
    public Integer mtu;
    public Integer packetSize;
    public Integer interval;
    public Integer timeout;
    public Integer retryCount;
}
