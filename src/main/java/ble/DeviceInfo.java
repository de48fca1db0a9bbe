/*
 * Plain holder for a device's address, name, version strings and setting values; the Integer
 * fields stay null until assigned.
 */
package ble;

public class DeviceInfo {
    public String address;
    public String name;

    public String version;
    public String dataVersion;
    public Integer speakerVolume;
    public Integer screenLight;
    public Integer maxSpeedLimit;
    public Integer speedCompensation;
    public Integer voiceMode;
}
