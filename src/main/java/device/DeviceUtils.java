/*
 * Static checks decide which features a connected camera device gets, using the global SDK state
 * (current app mode, config, loaded modules) and each Device's type, API type, soc, sp, brand,
 * model and capability fields. Many methods are read-only checks, but parseDeviceCapability writes
 * capability fields into the device and can rewrite the shared app mode's connectMode, which
 * isParkAlbumHidden, isLegacyDecoderDevice, isRestrictedAppMode and getPlayerType read later, so
 * the capability string must be parsed before those checks are trusted. Other helpers resolve the
 * recorder's IP from Wi-Fi state, build menu keys, read timestamps from file names and produce
 * unique device ids.
 */
package device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.handler.MacHandler;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.skin.model.RspLinks;

import preview.PreviewConfig;
import support.DeviceSupportChecker;
import config.OuliConfig;
import helper.PermissionUtils;
import utils.FileUtils;
import misc.JsonUtils;
import utils.Logger;
import component.AppComponent;
import util.AppModeUtils;
import app.device.SessionHolder;
import app.device.SessionResolver;
import utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设备相关工具类
 * 说明：用来区分不同品牌的SOC功能，用以做到不同品牌功能不同的区分。
 */
public class DeviceUtils {


    /**
     * Log tag passed to every Logger call here except parseFileTimestamp, which writes the same
     * text as a literal.
     */
    private static final String TAG = "SocUtils";

    /**
     * Returns true for any argument, including null.
     */
    public static boolean allowAll(Device dev) {
        return true;
    }


    /**
     * Calls AppModeUtils.checkDevice only for its side effect, then always returns false.
     */
    public static boolean reportDevice(Device dev) {
        AppModeUtils.checkDevice(dev);
        return false;
    }


    public static boolean isDeviceFlagDisabled(Device device) {
        return false;
    }


    public static boolean isNotSupported(Device dev) {
        return false;
    }

    /**
     * A null device counts as able to take snapshots. capacity.snapshot comes from the eighth
     * capability character in parseDeviceCapability: 1 always blocks, while 2 blocks only when
     * checkCurrentStatus is set. For example, snapshot 2 with checkCurrentStatus false goes on to
     * the model and sp checks below.
     */
    public static boolean canTakeSnapshot(Device dev, boolean checkCurrentStatus) {
        if (null == dev) {
            return true;
        }
        if (checkCurrentStatus && dev.capacity.snapshot == 2) {
            return false;
        }
        if (dev.capacity.snapshot == 1) {
            return false;
        }
        // 这几种型号不能使用截图
        String model = dev.getModel();
        // Case-insensitive match against four fixed model names. Any of them disables snapshots
        // whatever the capability says.
        if (!NumberUtils.isEmpty(model) && (model.equalsIgnoreCase("f986x") || model.equalsIgnoreCase("f986w")
                || model.equalsIgnoreCase("f990x") || model.equalsIgnoreCase("f990w")) ) {
            return false;
        }
        // 欧利设备：ouliCode 第一个字符是0的时候不支持截图
        String sp = dev.getSp();
        // For this sp, the first character of the global OuliConfig.ouliCode decides the result.
        // An empty code leaves snapshots allowed.
        if (!NumberUtils.isEmpty(sp) && sp.equalsIgnoreCase("OULI")) {
            if (!NumberUtils.isEmpty(OuliConfig.ouliCode)) {
                char c = OuliConfig.ouliCode.charAt(0);
                if (c == '0') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs the CameraService module. Without it the result is false even in the app modes checked
     * at the end.
     */
    public static boolean isStickSupported() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (null != cameraService) {
            Device dev = cameraService.getStickDevice();
            if (null != dev) {
                String model = dev.getModel();
                // Each group of app modes accepts a different stick-device test: a model name for
                // the first two groups, and an sp value for every other app mode.
                if (DalterexSDK.appMode == AppMode.xiaoshuai || DalterexSDK.appMode == AppMode.yilu || DalterexSDK.appMode == AppMode.lenovo) {
                    if ("H2980II".equalsIgnoreCase(model)) {
                        return true;
                    }
                } else if (DalterexSDK.appMode == AppMode.pasens || AppMode.carpotato == DalterexSDK.appMode) {
                    if ("m6a".equalsIgnoreCase(model)) {
                        return true;
                    }
                } else {
                    if ("HALO".equalsIgnoreCase(dev.sp)) {
                        return true;
                    }
                }
            }
            // These two app modes return true even when no stick device is present, as long as
            // CameraService is loaded.
            if (AppModeUtils.isAppModeIn(AppMode.feichang, AppMode.kamatto)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a null device, an empty type, or any devApiType other than 7. The type string is
     * only tested for emptiness.
     */
    public static boolean isUnavailableDevice(Device dev, String type) {
        if (null == dev) {
            return true;
        }
        if (NumberUtils.isEmpty(type)) {
            return true;
        }
        if (dev.devApiType != 7) {
            return true;
        }
        return false;
    }

    public static boolean isPoliceBodyCamera(Device dev) {
        boolean currentIsOnlyPoliceBodyCameraApp = false;
        // In this app mode the device is never looked at, so a null device still gives true.
        if (DalterexSDK.appMode == AppMode.aiguozhe) {
            currentIsOnlyPoliceBodyCameraApp = true;
        }
        if (currentIsOnlyPoliceBodyCameraApp){
            return true;
        }
        if (dev == null) {
            return false;
        }
        // useType 3 is set by parseDeviceCapability when the second capability character is '2'.
        return dev.getUseType() == 3;
    }


    public static boolean hasMediaStoragePermission() {
        // From API 33 (TIRAMISU) the granular media-read permissions are checked, and below that
        // the external-storage write permission. In both cases the permission alone is not enough:
        // autoDownImg must also be 2, or the app must be in the one exempt mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13 及以上版本的权限
            return PermissionUtils.hasPermissions(DalterexSDK.getContext(), android.Manifest.permission.READ_MEDIA_IMAGES
                    , android.Manifest.permission.READ_MEDIA_VIDEO) && (DalterexSDK.configMgr.config.getAutoDownImg() == 2 || AppMode.theta == DalterexSDK.appMode);
        } else {
            // Android 13 以下版本的权限
            return PermissionUtils.hasPermissions(DalterexSDK.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) && (DalterexSDK.configMgr.config.getAutoDownImg() == 2 || AppMode.theta == DalterexSDK.appMode);
        }
    }

    public static boolean isStandardAppMode() {
        boolean isStandard = AppModeUtils.isAppModeIn(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.camaster);
        return isStandard;
    }

    /**
     * True only when the user is not logged in and the app is in a dashboard mode. A logged-in
     * user always gets false.
     */
    public static final boolean isLocalOnlyMode() {
        LlService mgr = DalterexSDK.getModule(LlService.class);
        if (mgr.isLoggedIn()) {
            // 登录
        } else {
            // 未登录
            if (isDashboardMode()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Null devices and dashboard modes never support live streams. For devType 2 the answer comes
     * from DeviceSupportChecker; otherwise devType 8 or one of the listed soc values is needed.
     * The last soc is compared case-sensitively, the others ignore case.
     */
    public static boolean supportsLiveStream(final Device dev) {
        if (null != dev && !DeviceUtils.isDashboardMode()) {
            if (dev.devType == 2) {
                if (!DeviceSupportChecker.isLiveSupported(dev)) {
                    return false;
                }
                return true;
            }
            return dev.devType == 8 || "eeasytech".equalsIgnoreCase(dev.soc) || "iCatch".equalsIgnoreCase(dev.soc) ||
                    "sigmastar".equalsIgnoreCase(dev.soc) || "lombotech".equals(dev.soc);
        }
        return false;
    }

    /**
     * The order of checks matters. Two app-mode overrides come first, then the reported
     * capability, then connectMode and useType, and brand, model and sp rules apply only after
     * these.
     */
    public static boolean isParkAlbumHidden(Device dev) {
        if (DalterexSDK.appMode == AppMode.faninso) {
            return true;
        }
        if (DalterexSDK.appMode == AppMode.carpotato) {
            return false;
        }

        // cameraParkAlbum comes from the third capability character. -1 skips this rule, 1 shows
        // the album, and any other reported value hides it.
        if (dev.capacity.cameraParkAlbum != -1) {
            return (dev.capacity.cameraParkAlbum != 1);
        }
        if (DalterexSDK.appMode.connectMode == 2) {
            return true;
        }
        if (dev.getUseType() == 3) {
            return false;
        }

        // Brand, model and sp rules apply only when the API type is neither 7 nor 8, the feature
        // flag is on and connectMode is not 1. Every other case falls through to false.
        if (8 != dev.devApiType && 7 != dev.devApiType && AppComponent.getInstance().config.features.isEnabled()) {
            AppMode appMode = DalterexSDK.appMode;
            if (appMode.connectMode != 1) {
                if (appMode == AppMode.feixiang) {
                    return false;
                }
                String sp = dev.sp;
                if (!NumberUtils.isEmpty(sp) && sp.equalsIgnoreCase("JUNTAIDA")) {
                    return AppMode.papago == DalterexSDK.appMode || AppMode.gocam == DalterexSDK.appMode
                            || DalterexSDK.appMode == AppMode.gosafe;
                }
                if ("PAPAGO".equalsIgnoreCase(dev.brand) && ("p200pro".equalsIgnoreCase(dev.model)
                        || "f666".equalsIgnoreCase(dev.model) || "GoSafe970".equalsIgnoreCase(dev.model))) {
                    return false;
                }
                if (AppModeUtils.isAppModeIn(AppMode.redtiger, AppMode.wolfbox, AppMode.km99, AppMode.peztio,
                        AppMode.navycrest, AppMode.asanicam, AppMode.hugologdash, AppMode.gkugo)) {
                    return false;
                }
                if ("pasens".equalsIgnoreCase(dev.brand) && "A88".equalsIgnoreCase(dev.model)) {
                    return false;
                }
                // && binds tighter than ||, so the album is hidden unless the soc is one of the
                // two listed and the sp also matches.
                return !"eeasytech".equalsIgnoreCase(dev.soc) && !"lombotech".equals(dev.soc)
                        || !"HUAXIN".equalsIgnoreCase(dev.sp);
            }
        }
        return false;
    }


    public static boolean isRestrictedAppMode() {
        int connectMode = DalterexSDK.appMode.connectMode;
        // connectMode 2 can be forced by parseDeviceCapability for certain brand and model pairs,
        // so this answer can change after a capability string is parsed.
        return connectMode == 2 || AppMode.zjty == DalterexSDK.appMode;
    }


    public static int getDecoderTypeOrDefault(Device dev) {
        // Gives 0 for the listed soc or the XM sp, and 30 otherwise. dev must not be null.
        return !"iCatch".equalsIgnoreCase(dev.soc) && !AppModeUtils.isSpIn(dev, "XM") ? 30 : 0;
    }

    public static boolean isTranscodeRequired(String filePath) {
        String postfix = FileUtils.getFileExtension(filePath);
        // Case-insensitive extension test. For example "clip.mov" needs transcoding and "clip.MP4"
        // does not, unless the app is in the one excluded mode.
        return DalterexSDK.appMode != AppMode.hpmizhi &&
                (!postfix.equalsIgnoreCase("mp4") && !postfix.equalsIgnoreCase("ts"));
    }

    public static boolean isSpecialFirmware(Device dev) {
        // Version prefixes are matched after lowercasing and trimming, so " FC1.0" becomes "fc1.0"
        // and matches.
        if (AppModeUtils.isAppModeIn(AppMode.feichang, AppMode.mgdvrpro, AppMode.kamatto)) {
            String currVer = dev.getVersion();
            if (!NumberUtils.isEmpty(currVer)) {
                currVer = currVer.toLowerCase().trim();
                if (currVer.startsWith("fc") || currVer.startsWith("dvr") || currVer.startsWith("dch") || currVer.startsWith("sunlink")) {
                    return true;
                }
            }
        } else if (AppMode.papago == DalterexSDK.appMode) {
            String brand = dev.getBrand();
            if(!NumberUtils.isEmpty(brand) && brand.equalsIgnoreCase("PAPAGO")) {
                return true;
            }
        } else if (DalterexSDK.appMode == AppMode.gosafe) {
            String brand = dev.getBrand();
            if(!NumberUtils.isEmpty(brand) && brand.equalsIgnoreCase("GOSAFE")) {
                return true;
            }
        } else if (DalterexSDK.appMode == AppMode.sgktest) {
            return "SGK".equalsIgnoreCase(dev.getBrand());
        } else if (DalterexSDK.appMode == AppMode.boult) {
            String brand = dev.getBrand();
            if(!NumberUtils.isEmpty(brand) && brand.equalsIgnoreCase("YCSJ")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public static boolean isImportableVideo(String filePath) {
        String postfix = FileUtils.getFileExtension(filePath);
        // Only mov, avi and ts extensions (any case) count, and never in the two excluded app
        // modes.
        return (AppMode.papago != DalterexSDK.appMode && DalterexSDK.appMode != AppMode.gosafe) && (postfix.equalsIgnoreCase("mov") || postfix.equalsIgnoreCase("avi") || postfix.equalsIgnoreCase("ts"));
    }

    public static boolean needsPlaybackWorkaround(Device dev) {
        // Worked out up front because it is the result for a null device and for one fallback path
        // below.
        boolean yunxiaoshuaiPlayMode = isStickSupported();
        if (null != dev) {
            // Devices whose sp or model is in this list skip the playbackType checks and return
            // true.
            if (!"HYT".equalsIgnoreCase(dev.sp)
                    && !"LIANGCAI".equalsIgnoreCase(dev.sp)
                    && !"JHT".equalsIgnoreCase(dev.sp)
                    && !"G840H".equalsIgnoreCase(dev.model)) {
                int playbackType = dev.capacity.playbackType;
                // playbackType comes from the seventh capability character. Values 1 and 2, or the
                // two listed soc values, lead straight to true.
                if (playbackType != 2 && playbackType != 1
                        && !"eeasytech".equalsIgnoreCase(dev.soc) && !"lombotech".equals(dev.soc)) {
                    if (dev.devType == 8) {
                        return true;
                    }
                    if ("LINGTUO".equalsIgnoreCase(dev.sp) && "eeasytech".equalsIgnoreCase(dev.soc)) {
                        return false;
                    }
                    // In the nicedvr mode a devType 1 device falls through to true. Every other
                    // device here gets the stick-support result.
                    if (!AppModeUtils.isAppModeIn(AppMode.nicedvr) || dev.devType != 1) {
                        return yunxiaoshuaiPlayMode;
                    }
                }
            }
            return true;
        }
        return yunxiaoshuaiPlayMode;
    }

    /**
     * Used by getPlayerType, where true selects player type 9. connectMode 1 can be set by
     * parseDeviceCapability when the second capability character is '1'.
     */
    public static boolean isLegacyDecoderDevice(Device dev) {
        if (AppModeUtils.isAppModeIn(AppMode.looking)
                && AppModeUtils.isSpIn(dev, "MEIXIN")) {
            return false;
        }
        return isArkGocamDevice(dev)
                || AppModeUtils.isSpecialDevice(dev)
                || (dev.devType == 1 && (DalterexSDK.appMode.connectMode == 1
                || AppModeUtils.isSpIn(dev, "SPT")));
    }

    /**
     * Needs the ARK sp together with either of the two brands. All comparisons ignore case.
     */
    public static boolean isArkGocamDevice(Device dev) {
        return ("ARK".equalsIgnoreCase(dev.sp)
                && "GOCAM".equalsIgnoreCase(dev.brand))
                || ("ARK".equalsIgnoreCase(dev.sp)
                && "PAPAGO".equalsIgnoreCase(dev.brand));
    }

    /**
     * The excluded sp always gives false. Otherwise only devType 1 counts as a standard recorder.
     */
    public static boolean isStandardDvr(Device dev) {
        return "GSHJ".equalsIgnoreCase(dev.sp)
                ? false
                : dev.devType == 1;
    }

    /**
     * Only devType 2 can return true, and then the result is exactly supportsLiveStream.
     */
    public static boolean isLiveDvr(final Device dev) {
        boolean supportsLiveBool = DeviceUtils.supportsLiveStream(dev);
        if(dev.devType == 2) {
            return supportsLiveBool;
        }
        return false;
    }

    public static boolean isSpecialModel(Device dev) {
        // && binds tighter than ||, so the model and sp pair is one alternative beside devType 9
        // and devApiType 8.
        return dev.devType == 9 || dev.devApiType == 8 ||
                "S60".equalsIgnoreCase(dev.model) && "ARK".equalsIgnoreCase(dev.sp);
    }

    public static boolean isUnusedFeature(Device dev) {
        return false;
    }

    public static boolean isEnabledByDefault() {
        return true;
    }

    public static boolean isLingjingCompatible(Device dev) {
        // Only one model in one app mode is incompatible. Everything else returns true.
        if (DalterexSDK.appMode == AppMode.lingjing) {
            String model = dev.model;
            if (!NumberUtils.isEmpty(model) && model.equalsIgnoreCase("JL5601")) {
                return false;
            }
        }
        return true;
    }


    public static boolean isAdseDevice(Device dev) {
        // devType 6 and 7 always match. devType 4 matches only with the ADSE sp.
        if(dev.getDevType() == 6 ||
                dev.getDevType() == 7) {
            return true;
        } else if (dev.getDevType() == 4 &&
                "ADSE".equalsIgnoreCase(dev.sp)) {
            return true;
        }
        return false;
    }

    public static boolean isNotType7Device(Device dev) {
        return dev.devType != 7;
    }

    public static boolean isFirmwareCompatible(Device dev) {

        // false only for the exact sp and hardversion pair. The hardversion comparison is
        // case-sensitive.
        return !("FH".equalsIgnoreCase(dev.sp) && "V2.10-WIFI-RC6-20220516".equals(dev.hardversion));
    }

    public static boolean isNotFitcamMode() {
        return DalterexSDK.appMode != AppMode.fitcamx;
    }

    public static boolean isNotSargoMode(Device dev) {
        return DalterexSDK.appMode != AppMode.sargo;
    }

    public static boolean isType10Device(Device dev) {
        // Null-safe: a null device gives false.
        return null != dev && dev.devType == 10;
    }

    public static boolean isLingtuoBox(Device dev) {
        if (dev == null) {
            return false;
        }
        if (dev.devType == 10) {
            return AppModeUtils.isSpIn(dev, "LINGTUO");
        }
        return false;
    }

    public static boolean isXmBoxDevice(Device dev) {
        // In the finalcamx mode this sp counts as a box device whatever its type. Otherwise the XM
        // sp and devType 10 are both needed.
        if (AppModeUtils.isAppModeIn(AppMode.finalcamx) && AppModeUtils.isSpIn(dev, "OULI")) {
            return true;
        }
        return AppModeUtils.isSpIn(dev, "XM") && dev.devType == 10;
    }

    public static boolean isXiaomi13Phone() {
        // Compares the PhoneService system version string with two fixed names, ignoring case.
        String phoneModel = DalterexSDK.getModule(PhoneService.class).getSystemVerInfo();
        if ("Xiaomi 13".equalsIgnoreCase(phoneModel) || "blackshark 12".equalsIgnoreCase(phoneModel)) {
            return true;
        }
        return false;
    }

    public static boolean isDashboardMode() {
        // These three app modes are the dashboard modes. isLocalOnlyMode and supportsLiveStream
        // both depend on this check.
        return DalterexSDK.appMode == AppMode.xiaoshuai_daping || DalterexSDK.appMode == AppMode.yilu_daping
                || DalterexSDK.appMode == AppMode.Viidure_daping;
    }

    /**
     * 去掉名称中 '$' 及 '@' 之后的部分
     */
    public static String stripNameSuffix(Device dev, String name) {
        // A '$' is cut only when its index is greater than 0, so "Cam$01@x" gives "Cam", while
        // "$a@b" keeps the leading '$' and gives "$a". A name starting with '@' gives "", because
        // split returns an empty first element. Empty or null names come back unchanged.
        if (!NumberUtils.isEmpty(name)) {
            int index = name.indexOf('$');
            if (index > 0) {
                name = name.substring(0, index);
            }
            if (name.contains("@")) {
                name = name.split("@")[0];
            }
        }
        return name;
    }

    public static String getLocalIp() {
        // Uses the SDK's global context, so the SDK must be initialised first.
        return getLocalIpAddress(DalterexSDK.getContext());
    }

    /**
     * 依据所连的wifi的网关获取DVR的IP
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        String ip = null;
        try {
            DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();
            ip = Formatter.formatIpAddress(dhcpInfo.serverAddress);
            if (!NumberUtils.isEmpty(ip) && !ip.equals("0.0.0.0")) {
                return ip;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "getHostIp.getDhcpInfo", e);
        }
        try {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                int ipAddrInt = wifiInfo.getIpAddress();
                ip = Formatter.formatIpAddress(ipAddrInt);
                if (!NumberUtils.isEmpty(ip) && !ip.equals("0.0.0.0")) {
                    ip = ip.substring(0, ip.lastIndexOf(46));
                    return ip + ".1";
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "getHostIp.WifiInfo", e);
        }
        // Reached when both strategies fail or throw. Each exception is logged, not rethrown.
        return null;
    }

    public static int getBufferCount(Device dev) {
        // 20 only for this app mode and sp pair, and 50 for all other devices.
        if (AppModeUtils.isAppModeIn(AppMode.comcam) &&
                AppModeUtils.isSpIn(dev, "YANNUODA")) {
            return 20;
        }
        return 50;
    }

    /**
     * The order of checks decides the type: legacy decoder 9; devApiType 4 gives 1 with a session
     * that resolves to state 0, else 12; devType 7 gives 8; the hardware-decoder setting gives 9;
     * otherwise 10. For example, devApiType 4 with no session gives 12.
     */
    public static int getPlayerType(Device dev) {
        if (isLegacyDecoderDevice(dev)) {
            return 9;
        }
        if (dev.devApiType == 4) {
            if (SessionHolder.getInstance().session != null
                    && SessionResolver.resolve(dev, SessionHolder.getInstance().session).state == 0) {
                return 1;
            }
            return 12;
        }
        if (dev.devType == 7) {
            return 8;
        }
        if (DalterexSDK.configMgr.config.getIsHwDecoder()) {
            return 9;
        }
        return 10;
    }

    public static boolean supportsLongConnection(Device dev) {
        // Branch order matters: the two app modes accept devType 1 or 6 first, then the nicedvr
        // mode refuses devType 1 before the general devType 1 rule can accept it.
        if (AppModeUtils.isAppModeIn(AppMode.papago, AppMode.gosafe)
                && (dev.devType == 1
                || dev.devType == 6)) {
            return true;
        } else if (dev.devType == 1 && AppModeUtils.isAppModeIn(AppMode.nicedvr)) {
            return false;
        } else if (dev.devType == 1 ||
                dev.devType == 7 ||
                ((dev.devType == 10)
                        && ("eeasytech".equalsIgnoreCase(dev.soc) || "lombotech".equalsIgnoreCase(dev.soc) || "iCatch".equalsIgnoreCase(dev.soc) ||
                        "hongxin".equalsIgnoreCase(dev.soc)))

        ) {
            return true;
        } else if (dev.devType == 2) {
            // For devType 2 the answer comes from the device's current status, so it can change
            // while connected.
            return dev.status.hasLongConnectRecDurationInfo;
        } else if (dev.devType == 8) {
            return true;
        }
        return false;
    }

    public static boolean isDebugOnlyDevice(Device dev) {
        if (null != dev) {
            int devType = dev.devType;
            if (devType != 9 && devType != 8) {
                boolean debug = DalterexSDK.IS_DEBUG;
                AppMode mode = AppMode.Viifactory;
            }
        }
        return false;
    }

    public static boolean isReservedFeature(Device dev) {
        return false;
    }

    /**
     * The capability string is a row of single digits. Index i (0 to 10) sets one capacity field,
     * and only when the trimmed length is greater than i. For example "10112" gives gps 1, no
     * connect change, cameraParkAlbum 1, canLockVideo 1 and cannotDeleteLockVideo 2. A non-digit
     * throws NumberFormatException, which is caught and logged: fields set before it stay, and
     * later ones are skipped.
     */
    public static void parseDeviceCapability(Device dev, String capability) {
        Logger.info(TAG, "capability:" + capability);
        // Null or empty input returns before the raw string is stored, so devCapabilityStr keeps
        // its earlier value.
        if (NumberUtils.isEmpty(capability)) {
            return;
        }
        capability = capability.trim();
        int len = capability.length();
        dev.capacity.devCapabilityStr = capability;
        try {
            if (len > 0) {
                int gpsInfo = Integer.parseInt(capability.substring(0, 1));
                dev.capacity.gps = gpsInfo;
            }
            // Restores the saved connectMode before any override, so an override from an earlier
            // device does not carry over.
            if (DalterexSDK.appMode.originalConnectMode != -1) {
                DalterexSDK.appMode.connectMode = DalterexSDK.appMode.originalConnectMode;
            }
            if (len > 1) {
                // Index 1 is compared as a char, not parsed, so a non-digit here does not throw.
                // originalConnectMode is saved only while it is -1, which keeps the first real
                // value across repeated calls.
                if (capability.charAt(1) == '1') {
                    if (DalterexSDK.appMode.originalConnectMode == -1) {
                        DalterexSDK.appMode.originalConnectMode = DalterexSDK.appMode.connectMode;
                    }
                    DalterexSDK.appMode.connectMode = 1;
                } else if (capability.charAt(1) == '2') {
                    // '2' sets a persisted flag and useType 3, which isPoliceBodyCamera and
                    // isParkAlbumHidden read. connectMode is left as restored.
                    PreferenceStore.put("connect_police_body_camera_tagboolean", Boolean.TRUE);
                    dev.setUseType(3);
                }
                // These brand and model pairs force connectMode 2 after the index-1 check, so they
                // override a '1' there.
                if ( ("TANLINK".equalsIgnoreCase(dev.brand) && "REDTIGER-H1".equalsIgnoreCase(dev.model)) ||
                        ("AKEEYO".equalsIgnoreCase(dev.brand) && "AKY-M1".equalsIgnoreCase(dev.model)) ||
                        "JARVIS".equalsIgnoreCase(dev.model)) {
                    if (DalterexSDK.appMode.originalConnectMode == -1) {
                        DalterexSDK.appMode.originalConnectMode = DalterexSDK.appMode.connectMode;
                    }
                    DalterexSDK.appMode.connectMode = 2;
                }
            }
            if (len > 2) {
                int cameraParkAlbum = Integer.parseInt(capability.substring(2, 3));
                dev.capacity.cameraParkAlbum = cameraParkAlbum;
            }
            if (len > 3) {
                int canLockVideo = Integer.parseInt(capability.substring(3, 4));
                dev.capacity.canLockVideo = canLockVideo;
            }
            // 锁定文件不能删除
            if (len > 4) {
                int isCannotDeleteLockVideo = Integer.parseInt(capability.substring(4, 5));
                dev.capacity.cannotDeleteLockVideo = isCannotDeleteLockVideo;
            }
            if (len > 5) {
                int snapScreen = Integer.parseInt(capability.substring(5, 6));
                dev.capacity.snapScreen = snapScreen;
            }
            if (len > 6) {
                int playbackType = Integer.parseInt(capability.substring(6, 7));
                dev.capacity.playbackType = playbackType;
            }
            if (len > 7) {
                int snapshot = Integer.parseInt(capability.substring(7, 8));
                dev.capacity.snapshot = snapshot;
            }
            if (len > 8) {
                int wifiInfoModify = Integer.parseInt(capability.substring(8, 9));
                dev.capacity.wifiInfoModify = wifiInfoModify;
            }
            if (len > 9) {
                int copyFile = Integer.parseInt(capability.substring(9, 10));
                dev.capacity.copyFile = copyFile;
            }
            if (len > 10) {
                int videoDownType = Integer.parseInt(capability.substring(10, 11));
                dev.capacity.videoDownType = videoDownType;
            }
        } catch (Exception e) {
            Logger.error(TAG, "capability is invalid:" + e.getMessage());
        }
    }

    /**
     * Each devApiType has its own rule. Types 7, 1 and 10 return at once and skip the closing
     * app-mode override; types 4, 2 and all others reach it.
     */
    public static boolean needsPreviewStream(Device dev) {
        String sp = dev.getSp(), model = dev.getModel();
        boolean bPhoneNetwork = false;
        if (dev.devApiType == 4) {
            // devApiType 4 needs a current session of type 1.
            if (SessionHolder.getInstance().session != null && SessionHolder.getInstance().session.getType() == 1) {
                bPhoneNetwork = true;
            }
        } else if (dev.devApiType == 2) {
            // Because of the outer negation this is false only when the brand is non-empty and is
            // one of the two values, or the app is in one of the listed modes, and the model is
            // not the listed one. An empty brand gives true.
            bPhoneNetwork = !(!NumberUtils.isEmpty(dev.getBrand()) && (dev.getBrand().equals("WJC") || dev.getBrand().equals("pasens") || AppModeUtils.isAppModeIn(AppMode.feichang, AppMode.papago, AppMode.gocam, AppMode.mgdvrpro, AppMode.kamatto, AppMode.gosafe))) ||
                    !NumberUtils.isEmpty(model) && model.equalsIgnoreCase("C029HM");
            if (!NumberUtils.isEmpty(sp)) {
                if ("OULI".equalsIgnoreCase(sp)) {
                    String ouliCode = OuliConfig.ouliCode;
                    if (NumberUtils.isEmpty(ouliCode)) {
                        bPhoneNetwork = true;
                    } else {
                        // The code's 24th character (index 23) equal to '1' turns the stream off.
                        // An empty or shorter code turns it on.
                        if (ouliCode.length() >= 24) {
                            bPhoneNetwork = ouliCode.charAt(23) != '1';
                        } else {
                            bPhoneNetwork = true;
                        }
                    }
                    if (AppModeUtils.isAppModeIn(AppMode.hpmizhi) && AppModeUtils.isModelIn(dev, "x3")) {
                        bPhoneNetwork = false;
                    }
                } else if ("LELIAN".equalsIgnoreCase(dev.sp) || "JIMU".equalsIgnoreCase(dev.sp)) {
                    bPhoneNetwork = false;
                }
            }

            // An explicit transport wins over every brand and sp rule above: tcp turns the stream
            // off and udp turns it on.
            if ("tcp".equalsIgnoreCase(dev.streamTransport)) {
                bPhoneNetwork = false;
            } else if ("udp".equalsIgnoreCase(dev.streamTransport)) {
                bPhoneNetwork = true;
            }
        } else if (dev.devApiType == 7) {
            return (PreviewConfig.previewMode == 0);
        } else if (dev.devApiType == 1) {
            return !"tcp".equalsIgnoreCase(dev.streamTransport) && !AppModeUtils.isAppModeIn(AppMode.papago, AppMode.gocam, AppMode.gosafe) && !AppModeUtils.isSpIn(dev, "JGHT", "JINGUANG", "WANHUI");
        } else if (dev.devApiType == 10) {
            return !"tcp".equalsIgnoreCase(dev.streamTransport);
        } else {
            bPhoneNetwork = false;
        }
        // These app mode and model pairs force true for every API type that reaches this line.
        if (AppModeUtils.isAppModeIn(AppMode.pasens, AppMode.carpotato) && AppModeUtils.isModelIn(dev, "m6a", "g13max")) {
            return true;
        }
        return bPhoneNetwork;
    }

    public static boolean isLargeBufferPreview(Device dev) {
        // The soc names are compared case-sensitively here, unlike most checks in this class.
        boolean isLargeBuffer = "eeasytech".equals(dev.soc) || "lombotech".equals(dev.soc) || ("PAPAGO".equalsIgnoreCase(dev.brand) && dev.isSameModelAndSp("S60", "ARK"));
        Logger.info(TAG, "isLargeBufferPreview: "+  isLargeBuffer);
        return isLargeBuffer;
    }

    public static boolean isMaxLargeBufferPreview(Device dev) {
        boolean isMaxLargeBuffer = dev.isSameModelAndSp("CarDVL", "LELIAN") || dev.isSameModelAndBrand("F222", "PAPAGO");
        Logger.info(TAG, "isMaxLargeBufferPreview: " + isMaxLargeBuffer);
        return isMaxLargeBuffer;
    }

    public static String buildMenuKey(String cfgi, String value) {
        // "on" and "off" (any case) are returned as given and ignore cfgi. Any other value is
        // expanded, for example ("res", "1080p") gives "menu_res_1080p". value must not be null.
        String menuKey = cfgi;
        if(value.equalsIgnoreCase("on") || value.equalsIgnoreCase("off")) {
            menuKey = value;
        } else {
            menuKey = "menu_" + cfgi + "_" + value;
        }
        return menuKey;
    }

    public static long parseFileTimestamp(String fName, SimpleDateFormat sdf){
        long filetime = 0;
        try {
            // Underscores are removed and the first 14 characters are parsed with the caller's
            // format, for example a yyyyMMddHHmmss pattern. A shorter name or a parse error goes
            // to the catch block and returns the current time instead.
            Date date = sdf.parse(fName.replace("_", "").substring( 0, 14 ));
            filetime = date.getTime();
        }catch (Exception e) {
            Logger.logException("SocUtils", e);
            filetime = System.currentTimeMillis();
        }
        return filetime;
    }

    public static boolean isRearCameraMissing(Device dev) {
        // In these two app modes the rear camera counts as missing when there are more than two
        // cameras or the front view has not been shown. Other modes exclude devType 7, the listed
        // sp values and the listed app modes.
        if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gosafe) {
            return dev.params.getCamCount(dev) > 2 || !dev.params.isViewedFront();
        } else {
            return (dev.getDevType() != 7)
                    && !AppModeUtils.isSpIn(dev, "XYCYZ", "BSD")
                    && !AppModeUtils.isAppModeIn(AppMode.looking, AppMode.hpmizhi, AppMode.mufuvideo,
                    AppMode.fitcamx, AppMode.wuling, AppMode.motocam, AppMode.kycam2,
                    AppMode.gaadicam, AppMode.hfkeyr, AppMode.avylet) && !dev.params.isViewedFront();
        }
    }

    public static int getHeartbeatInterval(Device dev) {
        // Devices of type 10 get 70, types 8 and 2 get 60, and all others get 20.
        switch (dev.devType) {
            case 10:
                return 70;
            case 8:
            case 2:
                return 60;
            default:
                return 20;
        }
    }

    public static boolean isTimelapseEnabled(Device dev) {
        boolean isEnable = false;
        if(dev.devType == 7) {
            isEnable = true;
        }else if(AppModeUtils.isAppModeIn(AppMode.akeeyo) && dev.devType == 1) {
            DeviceParamInfo fi = dev.params;
            if(fi.timelapseRecFrameRate > -1) {
                // timelapseRecFrameRate is an index into the label array, and -1 means unset. The
                // feature is on unless the chosen label is "off".
                isEnable = !"off".equalsIgnoreCase(fi.timelapseRecFrameRateLabels[fi.timelapseRecFrameRate]);
            }
        }
        return isEnable;
    }

    public static String generateUniqueDeviceId(List<Device> deviceList, String ssidName, String ipAddress) {
        // A MAC from the IP address is preferred, then one from the SSID. A MAC found either way
        // is returned without checking the list.
        String mac = MacHandler.getMacByIpAddress(ipAddress);
        String foundDevId = null;
        if (NumberUtils.isEmpty(mac)) {
            mac = MacHandler.getMacFromSSID(ssidName);
            if (NumberUtils.isEmpty(mac)) {
                // MAC 未知时，用 IMEI 加随机数生成不重复的 ID
                int randInt = (int)((Math.random() * 9 + 1) * 10000);
                do {
                    String phoneImei = DalterexSDK.getModule(PhoneService.class).getImei();
                    foundDevId = phoneImei + "_" + randInt++;
                } while (DeviceUtils.findDeviceByBssid(deviceList, foundDevId) != null);
                return foundDevId;
            }
        }
        return mac;
    }

    public static Device findDeviceByBssid(List<Device> listDev, String bssid) {
        for (Device dev : listDev) {
            // bssid must be non-null. A device with a null bssid simply does not match. The first
            // match wins.
            if (bssid.equals(dev.bssid)) {
                return dev;
            }
        }
        return null;
    }

    /**
     * 给 devUuid 加上型号前缀
     */
    public static void prefixDeviceUuid(Device dev, boolean storeFlag) {
        // The startsWith test keeps this idempotent. Model "A1" with uuid "123" becomes "A1_123",
        // and a second call changes nothing.
        if (!NumberUtils.isEmpty(dev.model) && !NumberUtils.isEmpty(dev.devUuid) && !dev.devUuid.startsWith(dev.model)) {
            dev.devUuid = dev.model + "_" + dev.devUuid;
            // Saved only when asked and the device has a positive id, and only if CameraService is
            // loaded.
            if (storeFlag && dev.getId() > 0) {
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (null != cameraService) {
                    cameraService.devDao.save(dev);
                }
            }
        }
    }

    public static boolean isStorageUnavailable(Device dev) {
        // Only one app mode with a zh_CN locale, and with a stored link set that has an SD card
        // link, can report unavailable storage. Every other case returns false early.
        if (!AppModeUtils.isAppModeIn(AppMode.Viidure)) {
            return false;
        }
        // 语言不是简体中文时，不需要此功能
        if (!ConfigMgr.appInfo.curLocale.toString().startsWith("zh_CN")) {
            return false;
        }
        String appLinks = PreferenceStore.get("app_res_links_tagstring", "");
        // The links come from a JSON string kept in PreferenceStore, which defaults to "".
        RspLinks resLinks = JsonUtils.fromJson(RspLinks.class, appLinks);
        if (RspLinks.getSDCardLink(resLinks) == null) {
            return false;
        }
        //多存储设备是否有错误
        if (dev.params.hasMultiStorage()) {
            List<DeviceSdCard> listSDCard = dev.params.storageList;
            for (int index = 0; index < listSDCard.size(); index++) {
                DeviceSdCard deviceSdCard = listSDCard.get(index);
                // Any card with a non-zero status marks the storage as unavailable.
                if (deviceSdCard.getStatus(dev) != 0) {
                    return true;
                }
            }
            return false;
        } else {
            return !dev.status.isStorageCanWork();
        }
    }

    public static boolean isLockedVideoProtected(Device dev) {
        // The first app mode and a null device both count as protected.
        if (DalterexSDK.appMode == AppMode.suichepai) {
            return true;
        }
        if (dev == null) {
            return true;
        }
        // A devType 1 device that never reported this capability (-1) is not protected.
        if (dev.devType == 1 && dev.capacity.cannotDeleteLockVideo == -1) {
            return false;
        }
        // cannotDeleteLockVideo comes from the fifth capability character. A value of 1, or the
        // nicedvr app mode, gives false.
        return (dev.capacity.cannotDeleteLockVideo != 1) &&
                (DalterexSDK.appMode != AppMode.nicedvr);
    }
}
