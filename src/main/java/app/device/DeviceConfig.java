/*
 * Derives a device's feature flags from the app mode and the brand, model and sp fields of the
 * registered device, on top of the DeviceFeatures base. The constructor runs its rules in a fixed
 * order, so later blocks can override earlier ones; create only wraps the constructor.
 */
package app.device;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import config.DeviceFeatures;
import util.AppModeUtils;

/**
 * 不同设备类型的宏配置文件.
 */
public class DeviceConfig extends DeviceFeatures {

    /**
     * 构造方法
     *
     * @param device
     *            注册时获取到的设备信息
     */
    public DeviceConfig(final Device device) {
        super(device);
        baseFeature = true;
        // Either an app mode in this list or a device match is enough to enter.
        if (AppModeUtils.isAppModeIn(AppMode.honourrobot, AppMode.peztio, AppMode.navycrest, AppMode.hpmizhi, AppMode.kroad,
                AppMode.kycam2, AppMode.helloxd)
                || AppModeUtils.deviceMatches(device, "FH", "zh", "zhizheng")) {
            vendorFeature = true;
            vendorSecondaryFeature = true;
            if (DalterexSDK.appMode == AppMode.lingjing) {
                vendorSecondaryFeature = false;
            }
            // 该品牌的 A88 型号不开启此功能
            if ("pasens".equalsIgnoreCase(device.brand) && "A88".equalsIgnoreCase(device.model)) {
                vendorFeature = false;
            }
        }
        // A matching sp turns both flags back on, even for the lingjing or A88 cases cleared
        // above.
        if ("LIANTE".equalsIgnoreCase(device.sp)
                || "HAOWEI".equalsIgnoreCase(device.sp)
                || "ADSE".equalsIgnoreCase(device.sp)
                || "XD".equalsIgnoreCase(device.sp)) {
            vendorFeature = true;
            vendorSecondaryFeature = true;
        }
        // Independent of the device; vendorFeature keeps whatever the earlier rules chose.
        if (DalterexSDK.appMode == AppMode.aiguozhe) {
            vendorSecondaryFeature = true;
            extraFeature = true;
        }
    }

    /**
     * 工厂方法
     *
     * @param device
     *            设备属性
     * @return 返回设备宏配置
     */
    public static DeviceConfig create(final Device device) {
        return new DeviceConfig(device);
    }

}
