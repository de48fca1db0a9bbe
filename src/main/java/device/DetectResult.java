/*
 * Collects the fields of one detection, all null and devType -1 until SocCameraDetector fills them
 * from the device's reply.
 */
package device;

/**
 * What the detection found about the dashcam behind the phone's Wi-Fi; devType -1 when none
 * answered.
 */
public class DetectResult {
    public int devType = -1;
    public String ip;
    public String ssid;
    public String devUuid;
    public String model;
    public String brand;
    public String sp;
    public String soc;
    public String version;
    public String wifiPwd;
}
