/*
 * Drives the camera home tab: it shows the current ("stuck") device and starts the connect,
 * preview, add-device, cloud and BLE flows. refreshDeviceView rebuilds the whole screen from
 * cameraService.getStickDevice(). It runs on start, on several EventBus messages, after a bind and
 * after each connect task. A connect request is stored as one of the pending flags, often just
 * before the user is sent to Wi-Fi settings. connectCamera, usually called from onResume when the
 * user comes back, copies and clears those flags and starts ConnectTask. ConnectTask waits for
 * Wi-Fi, then discovers and connects a device. Its onPostExecute then opens preview, a help dialog
 * or a format prompt, or shows a toast. BLE name and connection events come in through LiveDataBus
 * observers that are added in initView and removed in onDestroy.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.ui.activity.CameraGuideActivity;
import com.dalterex.app.ui.activity.CameraListActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.CloudAlbumActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.netdev.NetdevPreviewRtmpActivity;
import com.dalterex.app.ui.activity.netdev.NetdevSimmgrActivity;
import com.dalterex.app.ui.activity.netdev.NetdevTrackListActivity;
import com.dalterex.app.ui.custom.tutk.TutkCameraPreviewActivity;
import com.dalterex.app.ui.widget.dialogs.BottomDeviceInfoDialog;
import com.dalterex.app.ui.widget.dialogs.BottomNetdevMoreDialog;
import com.dalterex.app.ui.widget.dialogs.CameraGuideDialog;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.dalterex.base.widget.dialogs.BottomConnectHelpDialog;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState;
import com.dalterex.libs.transport.model.CmdResult;
import com.weapons18.api.W18DVToolApi;

import app.flow.NetworkChecker;
import app.flow.UpdateHandler;

import util.ResultCallback;
import utils.Logger;
import util.NamedThread;
import util.SleepHelper;
import utils.StringUtils;
import util.ViewUtils;

import async.BackgroundTask;

import pair.ResultPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import w18.W18State;

import org.greenrobot.eventbus.ThreadMode;

import util.AppModeUtils;

import uihelper.DeviceStatusText;
import ui.DialogFactory;
import uihelper.DrawableHelper;
import helper.PermissionUtils;

import helper.DebugLog;
import helper.DelayHelper;
import helper.IntentExtras;
import helper.TextUtils;

import session.SessionChecker;

import live.PlatformLiveLauncher;

import component.AppComponent;

import text.DisplayTextHelper;

import link.LinkSpanBuilder;

import navigation.Navigator;

import settings.SettingTableFactory;

import toolkit.NetPermissionChecker;
import toolkit.TextSpanUtils;

import dialogs.ConfirmDialog;
import dialogs.LoadingDialog;

public class CameraTabFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Views of the cloud/4G panel. refreshDeviceView shows this panel in place of the local one
     * when the device's cloud record reports isNetdev. All are looked up in initView except
     * sdcardErrorText, which refreshDeviceView assigns.
     */
    public View remoteCheckButton;
    public View remoteSimmgrButton;
    public View cloudAlbumButton;
    public View cloudTrackButton;
    public View cloudMoreButton;
    public TextView camera4gConnText;
    public ImageView camera4gConnIcon;
    public View cameraConnBy4gButton;
    public TextView cameraNameBy4gText;
    public TextView cameraModelBy4gText;
    public View bottomBy4gLayout;
    public View infoBy4gLayout;
    public TextView sdcardErrorText;
    public ImageView sloganView;

    /**
     * The device the tab shows and acts on. refreshDeviceView replaces it with the stuck device.
     * onResume, BLE events and the connect-help retry also set it. Null means no device exists,
     * which refreshDeviceView draws as the empty layout.
     */
    public Device device;
    /**
     * Update helper: onResume uses it for a silent check after a Wi-Fi refresh, and ConnectTask
     * uses it to offer a device update after a successful connect.
     */
    public UpdateHandler connectHelper;
    public CameraService cameraService;
    public NetdevService netdevService;

    /**
     * Views of the local (non-cloud) panel, all looked up in initView.
     */
    public TextView cameraNameText;
    public TextView cameraExplainText;
    public TextView cameraConnButton;
    public TextView cameraModelText;
    public ImageView brandLogoImage;
    public TextView batteryLabelText;
    public TextView batteryValueText;
    public ImageView batteryIcon;
    public View bottomLayout;
    public View infoLayout;
    public ImageView recordStatusIcon;
    public TextView recordStatusText;

    /**
     * Static, so it outlives this fragment instance. GuideCallback and connect-help choice 0 set
     * it just before opening Wi-Fi settings. When ConnectTask sees it set, it discovers with a
     * null target instead of the shown device.
     */
    public static boolean isGotoDiscover;
    /**
     * Each flag asks for one connectCamera pass; connectCamera does nothing unless at least one is
     * set, and it clears all four. pendingDiscover makes a successful connect open preview.
     * pendingGuide makes discovery ignore the shown device and open the guide activity when
     * nothing is found.
     */
    public boolean pendingConnect = false;
    public boolean pendingDiscover = false;
    public boolean pendingGuide = false;
    /**
     * Blocks repeated taps on onConnectClicked while its background reachability check runs; each
     * exit path of that method sets it back to true.
     */
    public boolean actionEnabled = true;
    /**
     * Set by the sticky EventBus message. It is consumed once, in the next onResume that has no
     * connect pending, to run a silent update check.
     */
    public boolean needRefreshWifi = false;

    @Override
    public String getTitle() {
        return titleName;
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.camera_tab_fragment_layout, container, false);
    }

    @Override
    public void initData() {
        // EventBus sends the latest sticky event of a subscribed type as soon as the fragment
        // registers, so onStickyMsgReceive may run during this call. onDestroy unregisters.
        EventBus.getDefault().register(this);
        TextView helpText = (TextView) findViewById(R.id.add_camera_help);
        // Only acts when the layout has the help view and it holds text. The builder colours the
        // text's links orange, and a tap on a link passes its url to onHelpLinkClicked.
        if (helpText != null && !TextSpanUtils.isEmpty(helpText.getText().toString())) {
            new LinkSpanBuilder().setColor(ContextCompat.getColor(baseActivity, R.color.orange_f29157))
                    .setText(helpText.getText().toString())
                    .into(helpText)
                    .setOnLinkClick((text, url) -> onHelpLinkClicked(text, url));
        }
    }

    @Override
    public void initView() {
        // The services are fetched before anything else because onResume, refreshDeviceView and
        // the tasks dereference them; refreshDeviceView returns early while cameraService is still
        // null.
        cameraService = DalterexSDK.getModule(CameraService.class);
        netdevService = DalterexSDK.getModule(NetdevService.class);

        connectHelper = new UpdateHandler(baseActivity);

        cameraNameText = (TextView) findViewById(R.id.tv_camera_name);
        cameraNameBy4gText = (TextView) findViewById(R.id.tv_camera_name_by4g);
        cameraExplainText = (TextView) findViewById(R.id.tv_camera_explain);
        cameraConnButton = (TextView) findViewById(R.id.btn_camera_conn);
        camera4gConnText = (TextView) findViewById(R.id.tv_4g_camera_conn);
        camera4gConnIcon = (ImageView) findViewById(R.id.iv_4g_camera_conn);
        cameraConnBy4gButton = findViewById(R.id.btn_camera_conn_by4g);

        remoteCheckButton = findViewById(R.id.btn_camera_remote_check);
        remoteSimmgrButton = findViewById(R.id.btn_camera_remote_simmgr);
        cloudAlbumButton = findViewById(R.id.btn_camera_cloud_album);
        cloudTrackButton = findViewById(R.id.btn_camera_cloud_track);
        cloudMoreButton = findViewById(R.id.btn_camera_cloud_more);

        brandLogoImage = (ImageView) findViewById(R.id.iv_camera_brand_logo);
        sloganView = (ImageView) findViewById(R.id.tv_camera_slogan);
        cameraModelText = (TextView) findViewById(R.id.tv_camera_model);
        cameraModelBy4gText = (TextView) findViewById(R.id.tv_camera_model_by4g);
        batteryLabelText = (TextView) findViewById(R.id.tv_camera_battery);
        batteryValueText = (TextView) findViewById(R.id.tv_camera_battery_value);
        batteryIcon = (ImageView) findViewById(R.id.iv_camera_battery);
        bottomLayout = findViewById(R.id.ll_camera_bottom);
        bottomBy4gLayout = findViewById(R.id.ll_camera_bottom_by4g);
        infoLayout = findViewById(R.id.ll_camera_info);
        infoBy4gLayout = findViewById(R.id.ll_camera_info_by4g);
        recordStatusIcon = (ImageView) findViewById(R.id.iv_record_status);
        recordStatusText = (TextView) findViewById(R.id.tv_record_status);

        // Every listener here is this fragment, so all these clicks go through onClick and are
        // told apart by view id.
        findViewById(R.id.ll_add_guide).setOnClickListener(this);
        findViewById(R.id.bar_my_camera).setOnClickListener(this);
        findViewById(R.id.bar_add_camera).setOnClickListener(this);
        findViewById(R.id.btn_add_camera).setOnClickListener(this);
        findViewById(R.id.btn_camera_conn).setOnClickListener(this);
        findViewById(R.id.btn_camera_conn_by4g).setOnClickListener(this);

        findViewById(R.id.btn_camera_remote_check).setOnClickListener(this);
        findViewById(R.id.btn_camera_remote_simmgr).setOnClickListener(this);
        findViewById(R.id.btn_camera_cloud_album).setOnClickListener(this);
        findViewById(R.id.btn_camera_cloud_track).setOnClickListener(this);
        findViewById(R.id.btn_camera_cloud_more).setOnClickListener(this);

        findViewById(R.id.tv_camera_help).setOnClickListener(this);

        ViewUtils.setOnClickListener(this, findViewById(R.id.tv_platform_live));
        ViewUtils.setOnClickListener(this, findViewById(R.id.tv_edog_entrance));

        findViewById(R.id.tv_title_emtpy).setOnClickListener(this);
        findViewById(R.id.empty_camera_layout).setOnClickListener(this);

        // observeForever is not tied to a lifecycle, so these two observers stay registered until
        // onDestroy removes the same instances.
        LiveDataBus.INSTANCE.with("device_name_for_user").observeForever(deviceNameObserver);
        LiveDataBus.INSTANCE.with("ble_device_connect_state").observeForever(deviceConnectStateObserver);
    }

    @Override
    public void onClick(View view) {
        // Dispatches each click by view id. The connect and add buttons first pass the
        // network-permission check, then run their action through
        // PermissionUtils.runWithPermission.
        switch (view.getId()) {
            case R.id.bar_my_camera:
                Intent intent = new Intent(baseActivity, CameraListActivity.class);
                baseActivity.startActivity(intent);
                break;
            // The action-bar add button goes straight to the guide (showAddDeviceDialog(false)).
            // The big add button first tries to connect (true) and opens the guide only when
            // discovery finds nothing.
            case R.id.bar_add_camera:
                if (NetPermissionChecker.checkNetPermission(baseActivity, true, false)) {
                    PermissionUtils.runWithPermission(baseActivity, () -> onAddCameraClicked());
                }
                break;
            case R.id.btn_add_camera:
                if (NetPermissionChecker.checkNetPermission(baseActivity, true, false)) {
                    PermissionUtils.runWithPermission(baseActivity, () -> onAddCameraWithGuideClicked());
                }
                break;
            // The play icon is wired in updateActionButtons and shares this connect path with both
            // connect buttons.
            case R.id.btn_camera_conn:
            case R.id.btn_camera_conn_by4g:
            case R.id.iv_into_device_play:
                if (NetPermissionChecker.checkNetPermission(baseActivity, true, false)) {
                    PermissionUtils.runWithPermission(baseActivity, () -> onConnectClicked());
                }
                break;
            case R.id.tv_platform_live:
                PlatformLiveLauncher.launch(baseActivity, AppModeUtils.getPlatformLiveArg(device), AppModeUtils.getPlatformLiveArg(device));
                break;
            case R.id.tv_edog_entrance:
                Navigator.openEdog(baseActivity);
                break;
            case R.id.btn_camera_remote_check:
            case R.id.btn_camera_remote_simmgr:
            case R.id.btn_camera_cloud_album:
            case R.id.btn_camera_cloud_track:
            case R.id.btn_camera_cloud_more:
                onCloudItemClicked(view);
                break;
            // The add-guide bubble. Tapping it, or the 6-second timer in refreshDeviceView that
            // fakes this click, stores false so refreshDeviceView stops showing it.
            case R.id.ll_add_guide:
                PreferenceStore.put("need_guide_add_camera_tagboolean", Boolean.FALSE);
                view.setVisibility(View.GONE);
                break;
            case R.id.tv_camera_help:
                // Acts only when a device is shown, it is not connected, and the failure marker is
                // visible; ConnectTask shows that marker after discovery finds nothing. Any result
                // from the dialog sets pendingConnect and opens Wi-Fi settings, so the next
                // onResume retries the connect.
                if (device != null && !device.isConnected()) {
                    View failedMarker = findViewById(R.id.iv_camera_conn_exp_right);
                    if (failedMarker.getVisibility() == View.VISIBLE) {
                        new BottomConnectHelpDialog(baseActivity, new ResultCallback() {
                            @Override
                            public Object onResult(Object param) {
                                pendingConnect = true;
                                NetPermissionChecker.openWifiSettings(baseActivity);
                                return null;
                            }
                        }).showDialog(baseActivity);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabFragmentAppear() {
        // Asks the cloud service to re-check the shown device each time the tab becomes visible;
        // it is skipped while no device is set or the service is not yet fetched.
        if (device != null && netdevService != null) {
            netdevService.checkStatus(device.devUuid, false);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in initData and initView; the two LiveDataBus observers
        // would otherwise stay registered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        LiveDataBus.INSTANCE.with("device_name_for_user").removeObserver(deviceNameObserver);
        LiveDataBus.INSTANCE.with("ble_device_connect_state").removeObserver(deviceConnectStateObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the static UpdateHandler flag is set, it is cleared and the whole auto-connect
        // block is skipped for this resume; the status check at the end still runs.
        if (UpdateHandler.isForUpdateConnentDevWifi) {
            UpdateHandler.isForUpdateConnentDevWifi = false;
        } else {
            // This local shadows the field until the end of the else block. An unconnected device
            // on the current Wi-Fi becomes the shown device, and a connect is requested unless its
            // devType is 11 or isOtherLogin is true. For an already connected device,
            // pendingConnect is set only when auto-preview is on and the app came back from the
            // background. ConnectTask then skips connecting and auto-preview reopens
            // CameraPreviewActivity.
            Device device = cameraService.getDeviceOfCurWiFi();
            if (device != null) {
                if (device.isNotConnected()) {
                    this.device = device;
                    if (device.devType != 11) {
                        if (!device.isOtherLogin()) {
                            pendingConnect = true;
                        }
                    }
                } else {
                    if (AppModeUtils.isAutoPreview() && MainActivity.isHasSwitchToBg) {
                        pendingConnect = true;
                    }
                }
            }
            // connectCamera consumes every pending request. Only when none is pending does a
            // flagged Wi-Fi refresh run its silent update check, and only once.
            if (isGotoDiscover || pendingConnect || pendingDiscover) {
                connectCamera();
            } else {
                if (needRefreshWifi) {
                    needRefreshWifi = false;
                    connectHelper.checkUpdateSilently(false);
                }
            }
        }

        // Cleared on every resume, so one trip to the background triggers the auto-preview
        // reconnect at most once.
        MainActivity.isHasSwitchToBg = false;
        // Uses the field again, so this re-checks whichever device the block above left in place.
        if (device != null) {
            netdevService.checkStatus(device.devUuid, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshDeviceView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyMsgReceive(CameraEBusMsg<?> msg) {
        // Because a sticky event can arrive during register(), the handler first checks that the
        // host activity and this fragment are still alive.
        if (baseActivity == null ||
                baseActivity.isFinishingOrDestroyed() ||
                isDestroy())
            return;

        switch (msg.msgId) {
            // The event is removed from the sticky store so the next registration does not receive
            // it again. It only marks needRefreshWifi; the work happens in the next onResume.
            case 589836:
                EventBus.getDefault().removeStickyEvent(msg);
                needRefreshWifi = true;
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg<?> msg) {
        // Each of these message ids triggers a full refreshDeviceView rebuild.
        switch (msg.msgId) {
            case 264452:
            case 264453:
            case 264454:
            case 264705:
            case 590081:
                refreshDeviceView();
                break;
            case 589832:
                // Updates only the SD-card warning of the shown device. It uses the same
                // visibility rule and text as refreshDeviceView.
                TextView sdcardErrorText = (TextView) findViewById(R.id.tv_sdcard_error);
                sdcardErrorText.setVisibility(device.status.isStorageCanWork() ? View.GONE : View.VISIBLE);
                sdcardErrorText.setText(DeviceStatusText.getStorageText(getContext(), device));
                break;
            // Repeats the record-status block of refreshDeviceView. When the device's capability
            // set lacks record-status support, the text shows the connection state instead of the
            // recording state.
            case 264449:
                recordStatusIcon.setImageDrawable(getResources().getDrawable(device.recordInfo.isStarted ? R.drawable.home_ic_rec : R.drawable.home_ic_un_rec));
                boolean recordSupported = AppComponent.getInstance().capabilityMgr.get(device).isRecordStatusSupported();
                if (!recordSupported) {
                    recordStatusText.setText(device.isConnected() ? R.string.comm_exp_camera_connected : R.string.comm_exp_camera_offline);
                } else {
                    recordStatusText.setText(device.recordInfo.isStarted ? R.string.comm_msg_rec_on_success : R.string.comm_msg_rec_off_success);
                }
                break;
            case 263426:
                // Shows the long toast, then rebuilds the view so the buttons and panels return to
                // their offline state.
                toastLong(R.string.comm_msg_camera_disconnect);
                refreshDeviceView();
                break;
            case 265730:
                // The message carries a cloud record. Its local image replaces the brand logo only
                // when brand and model both match the shown device and the file exists on disk.
                if (!isDestroy()) {
                    DeviceCloud dbDev = (DeviceCloud) msg.param;
                    if (device.brand.equals(dbDev.brand) && device.model.equals(dbDev.model)) {
                        File file = dbDev.isLocalExist();
                        if (file != null && file.exists()) {
                            brandLogoImage.setImageURI(Uri.fromFile(file));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the whole screen from the stuck device. The order matters: the empty state comes
     * first, then the image, name and model, then the panel choice, then the connected or offline
     * details, then the asanicam colour overrides, and finally the action buttons.
     */
    public final void refreshDeviceView() {
        if (cameraService == null) {
            return;
        }
        // Overwrites any device set earlier by onResume or a BLE event with the stuck device from
        // cameraService.
        device = cameraService.getStickDevice();

        // Runs before the null check so that mgdvrpro mode can switch to its empty theme when no
        // device exists.
        updateEmptyState(device);
        ViewUtils.setVisible(AppModeUtils.isPlatformLiveVisible(device), findViewById(R.id.tv_platform_live));
        ViewUtils.setVisible(AppModeUtils.isEdogVisible(device), findViewById(R.id.tv_edog_entrance));

        // With no device the empty layout is shown and the method returns; all code below relies
        // on device being non-null.
        if (device == null) {
            findViewById(R.id.tv_title_emtpy).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_camera_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bar_my_camera).setVisibility(View.GONE);
            findViewById(R.id.bar_add_camera).setVisibility(View.GONE);
            findViewById(R.id.exist_camera_layout).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.tv_title_emtpy).setVisibility(View.GONE);
            findViewById(R.id.empty_camera_layout).setVisibility(View.GONE);
            findViewById(R.id.bar_my_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.bar_add_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.exist_camera_layout).setVisibility(View.VISIBLE);
        }

        // The cloud record is looked up by uuid first; if that finds nothing, it is looked up by
        // model, but only when the model is not empty. updateDeviceImage repeats the same lookup.
        DeviceCloud cloudDev = cameraService.devCloudDao.getByDeviceCloudUuid(device.devUuid);
        if (cloudDev == null && !StringUtils.isEmpty(device.model)) {
            cloudDev = cameraService.devCloudDao.getByDeviceCloudModel(device.model);
        }

        updateDeviceImage();

        // The preference defaults to true, so the bubble shows until it is dismissed once. The
        // animation moves it vertically from -5 to 5 px. CycleInterpolator(6) over 6000 ms gives
        // six swings, one per second. After 6000 ms the delayed runnable clicks the bubble, which
        // stores false and hides it. Each refresh while the preference is still true schedules one
        // more timer.
        if (PreferenceStore.get("need_guide_add_camera_tagboolean", Boolean.TRUE).booleanValue()) {
            TranslateAnimation swingAnimation = new TranslateAnimation(0, 0, -5, 5);
            // 设置循环
            swingAnimation.setInterpolator(new CycleInterpolator(6));
            swingAnimation.setDuration(6 * 1000);
            findViewById(R.id.ll_add_guide).setAnimation(swingAnimation);
            findViewById(R.id.ll_add_guide).setVisibility(View.VISIBLE);
            baseActivity.runDelayed(new Runnable() {
                @Override
                public void run() {
                    onClick(findViewById(R.id.ll_add_guide));
                }
            }, 6 * 1000);
        }

        // The model text stays empty unless the device has a model and the app mode allows showing
        // it.
        String cameraModelStr = "";
        if (device.model != null && AppModeUtils.isShowModel(device)) cameraModelStr = device.model;

        String cameraNameStr;
        // An empty device name falls back to the app name. Other names are cut by
        // TextUtils.truncate with a limit of 22, the same limit onBleNameChanged uses.
        if (StringUtils.isEmpty(device.deviceName)) {
            cameraNameStr = getString(R.string.app_name);
        }else {
            cameraNameStr = TextUtils.truncate(device.deviceName, 22);
        }

        // The slogan shows only in gocam mode. The check below reads that visibility, so gocam
        // also hides the model text.
        sloganView.setVisibility(DalterexSDK.appMode == AppMode.gocam ? View.VISIBLE : View.GONE);
        cameraModelText.setText(cameraModelStr);
        cameraModelBy4gText.setText(cameraModelStr);
        cameraNameText.setText(cameraNameStr);

          // These modes, and gocam through the slogan check, hide the model text and reset the
          // logo to the default image. This overrides any cloud image that updateDeviceImage set
          // just above.
          if (DalterexSDK.appMode == AppMode.hpmizhi ||
                  DalterexSDK.appMode == AppMode.mufuvideo ||
                  DalterexSDK.appMode == AppMode.finalcamx ||
                  sloganView.getVisibility() == View.VISIBLE) {
            cameraModelText.setVisibility(View.GONE);
            brandLogoImage.setImageResource(R.drawable.home_img_camera);
        }
        // 摄像头
        if (cloudDev != null && cloudDev.isNetdev()) {
            bottomLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            bottomBy4gLayout.setVisibility(View.VISIBLE);
            infoBy4gLayout.setVisibility(View.VISIBLE);
            boolean isSync = netdevService.isNeedSyncToDevice(device);
            findViewById(R.id.tv_binder_sync).setVisibility(isSync ? View.VISIBLE : View.GONE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(cameraNameStr);
            ssb.append(" ");
            if (cloudDev.isOnline()) {
                ssb.append(TextSpanUtils.colored(getRString(R.string.devnet_msg_remote_online), R.color.color_green_29a662));
            } else {
                if (cloudDev.status == 3) {
                    ssb.append(TextSpanUtils.colored(getRString(R.string.devnet_msg_remote_standby), R.color.color_orange_eb6100));
                } else {
                    ssb.append(getRString(R.string.devnet_msg_remote_offline));
                }
            }
            cameraNameBy4gText.setText(ssb);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            bottomBy4gLayout.setVisibility(View.GONE);
            infoBy4gLayout.setVisibility(View.GONE);
        }

        // Connected: the buttons change to "into camera". When useType is 2 or direct-play mode is
        // on, only the connection info shows. Otherwise the record block shows: SD-card warning,
        // battery (hidden when getBatteryStatus() is negative) and record state.
        if (device.isConnected()) {
            cameraConnButton.setText(R.string.comm_btn_into_camera);
            camera4gConnText.setText(R.string.comm_btn_into_camera);
            camera4gConnIcon.setBackgroundResource(R.drawable.home_ic_m_cammer2);
            cameraNameBy4gText.setText(cameraNameStr + " " + getRString(R.string.comm_exp_camera_connected));
            if (device.useType == 2 || AppModeUtils.isDirectPlayMode()) {
                findViewById(R.id.ll_conn_info_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_rec_info_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_battery_layout).setVisibility(View.GONE);
                cameraExplainText.setText(R.string.comm_exp_camera_connected);
                cameraExplainText.setTextColor(getResources().getColor(R.color.color_font_normal));
                findViewById(R.id.iv_camera_conn_exp_left).setBackgroundResource(R.drawable.round_camera_online_green);
            } else {
                findViewById(R.id.ll_conn_info_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_rec_info_layout).setVisibility(View.VISIBLE);

                sdcardErrorText = (TextView) findViewById(R.id.tv_sdcard_error);
                sdcardErrorText.setVisibility(device.status.isStorageCanWork() ? View.GONE : View.VISIBLE);
                sdcardErrorText.setText(DeviceStatusText.getStorageText(getContext(), device));
                findViewById(R.id.ll_battery_layout).setVisibility(device.status.getBatteryStatus() < 0 ? View.GONE : View.VISIBLE);

                recordStatusIcon.setImageDrawable(getResources().getDrawable(device.recordInfo.isStarted ? R.drawable.home_ic_rec : R.drawable.home_ic_un_rec));
                boolean recordSupported = AppComponent.getInstance().capabilityMgr.get(device).isRecordStatusSupported();
                if (!recordSupported) {
                    recordStatusText.setText(device.isConnected() ? R.string.comm_exp_camera_connected : R.string.comm_exp_camera_offline);
                } else {
                    recordStatusText.setText(device.recordInfo.isStarted ? R.string.comm_msg_rec_on_success : R.string.comm_msg_rec_off_success);
                }

                updateBatteryView();
            }
        } else {
            // Offline: the connection info shows in grey, and the SD-card and battery rows are
            // hidden because their values may be stale.
            findViewById(R.id.ll_conn_info_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_rec_info_layout).setVisibility(View.GONE);

            cameraConnButton.setText(R.string.comm_btn_conn_camera);
            camera4gConnText.setText(R.string.comm_btn_conn_camera);
            camera4gConnIcon.setBackgroundResource(R.drawable.home_ic_m_cammer);
            cameraExplainText.setText(R.string.comm_exp_camera_offline);
            cameraExplainText.setTextColor(getResources().getColor(R.color.color_A0A6B0));
            findViewById(R.id.iv_camera_conn_exp_left).setBackgroundResource(R.drawable.round_camera_offline_gray);
            findViewById(R.id.tv_sdcard_error).setVisibility(View.GONE);
            findViewById(R.id.ll_battery_layout).setVisibility(View.GONE);
        }

        // asanicam restyles the status text, the connect button and the bottom bar by online
        // state. It must stay after the branches above, whose text and colours it overrides.
        if (AppModeUtils.isAppModeIn(AppMode.asanicam)) {
            boolean isOnline = device.isConnected();
            cameraExplainText.setText(isOnline ? R.string.label_online : R.string.label_offline);
            cameraExplainText.setBackgroundColor(ContextCompat.getColor(cameraExplainText.getContext(), isOnline ? R.color.color_33CB63 : R.color.red_e50011));
            cameraExplainText.setTextColor(ContextCompat.getColor(cameraExplainText.getContext(), R.color.white_full));
            cameraConnButton.setTextColor(ContextCompat.getColor(cameraConnButton.getContext(), isOnline ? R.color.white_full : R.color.color_font_normal));
            DrawableHelper.setStartDrawable(cameraConnButton.getContext(), cameraConnButton, isOnline ? R.drawable.ic_camera_wifi_on : R.drawable.ic_camera_wifi_off);
            ViewGroup layout = (ViewGroup) findViewById(R.id.ll_camera_bottom);
            if (layout != null) {
                layout.setBackgroundColor(ContextCompat.getColor(cameraExplainText.getContext(), isOnline ? R.color.darkgrey : R.color.dark_gray_1));
            }
        }

        // Runs last because it chooses between the connect button and the play icon using the
        // final connected state.
        updateActionButtons();
    }

    /**
     * Only mgdvrpro mode uses this, and only while the fragment is visible to the user. It casts
     * the host to MainActivity to report the state. With no device it hides the action bar and
     * paints the root black; otherwise it restores the themed background.
     */
    public final void updateEmptyState(Device device) {
        if (DalterexSDK.appMode != AppMode.mgdvrpro) {
            return;
        }
        if (!getUserVisibleHint()) return;
        boolean isEmpty = device == null;
        ((MainActivity)baseActivity).setEmptyState(isEmpty);
        ViewUtils.setVisible(!isEmpty, findViewById(R.id.acitonbar_layout));
        if (isEmpty) {
            rootView.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.black_full));
        }else {
            rootView.setBackgroundResource(R.drawable.activity_bg_theme);
        }
    }

    /**
     * Uses the local image of the device's cloud record (looked up by uuid, then by model) when
     * isLocalExist returns a file. Otherwise it falls back to the refrigerator drawable for
     * useType 2 and the camera drawable for anything else. Callers must make sure device is
     * non-null.
     */
    public final void updateDeviceImage() {
        DeviceCloud cloudDev = cameraService.devCloudDao.getByDeviceCloudUuid(device.devUuid);
        if (cloudDev == null && !StringUtils.isEmpty(device.model)) {
            cloudDev = cameraService.devCloudDao.getByDeviceCloudModel(device.model);
        }

        if (cloudDev != null) {
            File file = cloudDev.isLocalExist();
            if (file != null) {
                brandLogoImage.setImageURI(Uri.fromFile(file));
                return;
            }
        }

        int imgResId = device.useType == 2 ? R.drawable.car_refrigerator : R.drawable.home_img_camera;
        brandLogoImage.setImageResource(imgResId);
    }

    public final void updateActionButtons() {
        // Listeners are set again on every refresh. The play icon goes through onClick to the same
        // onConnectClicked path as the connect button.
        ViewUtils.setOnClickListener(view -> {
                    onDeviceMoreClicked(view);
                }
                , findViewById(R.id.iv_device_more));
        ViewUtils.setOnClickListener(this, findViewById(R.id.iv_into_device_play));
        // The play icon replaces the connect button only in direct-play mode while the device is
        // connected; the two views are never shown at the same time.
        boolean isOnline = AppModeUtils.isDirectPlayMode() && device.isConnected();
        ViewUtils.setVisible(!isOnline, cameraConnButton);
        ViewUtils.setVisible(isOnline, findViewById(R.id.iv_into_device_play));
    }

    public final void updateBatteryView() {
        // The label and value visibility are reset first because the charging case below changes
        // both; without the reset, a device that stopped charging would keep the charging label
        // and hidden value.
        batteryLabelText.setText(R.string.setting_table_name_battery);
        batteryValueText.setVisibility(View.VISIBLE);
        // When percent is not supported, the value text keeps whatever it last held.
        if (AppModeUtils.isBatteryPercentSupported(device)) {
            batteryValueText.setText(device.status.batteryCapactiy + "%");
        }
        // Codes not listed leave the icon unchanged. Charging (5) hides the value text until the
        // next update.
        switch (device.status.getBatteryStatus()) {
            case 0:
                batteryIcon.setImageResource(R.drawable.battery_full_gray);
                break;
            case 8:
                batteryIcon.setImageResource(R.drawable.battery_high_gray);
                break;
            case 1:
                batteryIcon.setImageResource(R.drawable.battery_med_gray);
                break;
            case 2:
                batteryIcon.setImageResource(R.drawable.battery_low_gray);
                break;
            case 3:
                batteryIcon.setImageResource(R.drawable.battery_empty_gray);
                break;
            case 4:
                batteryIcon.setImageResource(R.drawable.battery_exhausted_red);
                break;
            case 5:
                batteryIcon.setImageResource(R.drawable.battery_charge_green);
                batteryLabelText.setText(R.string.setting_table_name_battery_charging);
                batteryValueText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public final void onCloudItemClicked(View view) {
        // Both the internet check and the session check must pass; either one can end the click
        // with its own prompt.
        if (!NetworkChecker.checkInternetRequired(baseActivity)) return;
        if (!SessionChecker.check(getActivity(), null)) {
            return;
        }
        // The server time, not the phone clock, is compared with the device's last access time in
        // the not-bound case below.
        long currentDate = DalterexSDK.getModule(AccountService.class).getServerTime();
        DeviceCloud cloudDev = netdevService.getDeviceCloud(device);
        // Bound devices open only for the owner or a share user. Each button id maps to one screen
        // that receives the cloud record through IntentExtras. The "more" button opens a bottom
        // dialog instead, leaves intent null and starts nothing.
        if (cloudDev.isBinded()) {
            // 绑定后
            if (!cloudDev.isBindMyslef() && !cloudDev.isShareUser()) {
                toastLong(R.string.devnet_msg_noright);
                return;
            }
            Intent intent = null;
            if (view.getId() == R.id.btn_camera_remote_check) {
                intent = new Intent(baseActivity, NetdevPreviewRtmpActivity.class);
            } else if (view.getId() == R.id.btn_camera_remote_simmgr) {
                intent = new Intent(baseActivity, NetdevSimmgrActivity.class);
            } else if (view.getId() == R.id.btn_camera_cloud_album) {
                intent = new Intent(baseActivity, CloudAlbumActivity.class);
            } else if (view.getId() == R.id.btn_camera_cloud_track) {
                intent = new Intent(baseActivity, NetdevTrackListActivity.class);
            } else if (view.getId() == R.id.btn_camera_cloud_more) {
                BottomNetdevMoreDialog dialog = new BottomNetdevMoreDialog(baseActivity, cloudDev);
                dialog.showDialog();
            }
            if (intent != null) {
                IntentExtras.putDeviceCloud(intent, cloudDev);
                baseActivity.startActivity(intent);
            }
            return;
        }
        // Math.abs makes a timestamp ahead of the server count too. Example: last access 5 minutes
        // before server time gives 300,000 ms, which is not above 600,000, so the bind prompt
        // appears. At 11 minutes (660,000 ms) only the "not bound" hint shows.
        if (Math.abs(currentDate - device.lastAccessDate) > 600 * 1000L) { // 10min
            ConfirmDialog dlg = DialogFactory.createHintDialog(baseActivity, getString(R.string.devnet_msg_nobind), "dlg_hint_nobind");
            dlg.setLeftButtonText(getString(R.string.comm_btn_confirm));
            dlg.show(baseActivity);
        } else {
            ConfirmDialog bindDialog = DialogFactory.createConfirmDialog(getContext(), getString(R.string.devnet_bind_confirm), "dlg_confirm_bind_account");
            bindDialog.setRightButtonText(baseActivity.getString(R.string.comm_btn_confirm));
            // Confirming runs the bind on a worker thread through onBindDeviceConfirmed, which
            // then syncs cert info on success.
            bindDialog.setOnRightClickListener(confirmView -> {
                onBindDeviceConfirmed(bindDialog, confirmView);
            });
            bindDialog.show();
        }
    }

    public final void onConnectClicked() {
        // Ignored while no device is shown or an earlier tap's check is still running.
        if (device == null || !actionEnabled) {
            return;
        }
        actionEnabled = false;
        // useType 2 opens the refrigerator screen with the device's BSSID and name instead of any
        // camera connection.
        if (device.useType == 2) {
            Intent intent = new Intent(getContext(), RefrigeratorHomeActivity.class);
            RefrigeratorHomeActivity.locale = ConfigMgr.appInfo.curLocale;
            intent.putExtra("ref_is_add", false);
            intent.putExtra("bssid", device.getBssid());
            intent.putExtra("dev_name", device.getDeviceName());
            startActivity(intent);
            actionEnabled = true;
            return;
        }
        // An already connected device goes straight to preview: devType 11 opens the TUTK preview,
        // any other type the standard one.
        if (device.isConnected()) {
            DebugLog.mark();
            if (device.devType == 11) {// TUTK
                startActivity(new Intent(baseActivity, TutkCameraPreviewActivity.class));
            }else {
                startActivity(new Intent(baseActivity, CameraPreviewActivity.class));
            }
            actionEnabled = true;
            return;
        }

        // Reachability is checked off the main thread. It counts as reachable when the device is
        // connected or the phone is on the device's SSID. If reachable, pendingDiscover plus
        // connectCamera connects the device and then opens preview. If not, and the network
        // checker is ready, pendingConnect is set and Wi-Fi settings open, so onResume reconnects
        // on return.
        new BackgroundTask<Object, Object>() {
            @Override
            public Object doInBackground(Object param) {
                if (device.isConnected()) {
                    // 直连
                    deviceReachable = true;
                } else {
                    // 热点连接状态检测
                    if (cameraService.isDeviceNetworkConnected(device.ssid)) {
                        // 连接摄像头Wifi
                        deviceReachable = true;
                    } else {
                        deviceReachable = false;
                    }
                }
                return null;
            }

            // Set in doInBackground and read in onPostExecute of the same task instance.
            boolean deviceReachable = false;

            @Override
            public void onPostExecute(Object o) {
                if (deviceReachable) {
                    pendingDiscover = true;
                    connectCamera();
                } else {
                    if (NetPermissionChecker.checkReady()) {
                        pendingConnect = true;
                        NetPermissionChecker.openWifiSettings(baseActivity);
                    }
                }
                // Re-enabled after both outcomes, and also when checkReady fails and nothing else
                // happens.
                actionEnabled = true;
            }
        }.execute();
    }

    /**
     * Called after a successful bind. The cert info is sent only when the device is connected and
     * a command sender exists. In every other case, or when the command fails, certSent stays
     * false and a hint dialog asks the user to sync later. The view is rebuilt in every case.
     */
    public final void syncCertInfo() {
        new BackgroundTask() {

            boolean certSent;

            @Override
            public Object doInBackground(Object param) {
                if (device.isConnected() && cameraService.cmdSender != null) {
                    certSent = cameraService.cmdSender.setDevCertinfo(device).isSuccess();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                if (!certSent) {
                    ConfirmDialog dialog = DialogFactory.createHintDialog(baseActivity, getString(R.string.devnet_msg_certinfo_need_sync), "dlg_hint_nobind");
                    dialog.setLeftButtonText(getString(R.string.comm_btn_confirm));
                    dialog.show(baseActivity);
                }
                refreshDeviceView();
            }
        }.execute();
    }

    public final void showAddDeviceDialog(boolean isConnecting) {
        // In wolfbox mode the user first picks a device type. Index 1 opens the refrigerator add
        // flow; any other choice follows the same camera path as the other modes.
        if (DalterexSDK.appMode == AppMode.wolfbox) {
            BottomSelectDialog dialog = new BottomSelectDialog((BaseActivity) getContext(), (bottomSelectDialog, data, select) -> {
                bottomSelectDialog.dismiss();
                if (select == 1) {
                    Intent intent = new Intent(getContext(), RefrigeratorHomeActivity.class);
                    RefrigeratorHomeActivity.locale = ConfigMgr.appInfo.curLocale;
                    intent.putExtra("ref_is_add", true);
                    startActivity(intent);
                } else {
                    if (isConnecting) {
                        if (NetPermissionChecker.checkReady()) {
                            pendingGuide = true;
                            connectCamera();
                        }
                    } else {
                        if (NetPermissionChecker.checkReady()) {
                            Intent intent = new Intent(baseActivity, CameraGuideActivity.class);
                            baseActivity.startActivityForResult(intent, 2001);
                        }
                    }
                }
            }, -1, getResources().getStringArray(R.array.add_dev_type));
            dialog.setTitleText(getString(R.string.add_dev_type_title));
            dialog.showDialog();
        } else {
            // With isConnecting, pendingGuide makes connectCamera discover with a null target, and
            // ConnectTask opens the guide only when nothing is found. Without it, the guide opens
            // at once with request code 2001. Both are gated by checkReady.
            if (isConnecting) {
                if (NetPermissionChecker.checkReady()) {
                    pendingGuide = true;
                    connectCamera();
                }
            } else {
                if (NetPermissionChecker.checkReady()) {
                    Intent intent = new Intent(baseActivity, CameraGuideActivity.class);
                    baseActivity.startActivityForResult(intent, 2001);
                }
            }
        }
    }

    private void onAddCameraClicked() {
        showAddDeviceDialog(false);
    }

    private void onAddCameraWithGuideClicked() {
        showAddDeviceDialog(true);
    }

    private void onDeviceMoreClicked(View view) {
        // Shows the info dialog for the currently shown device.
        BottomDeviceInfoDialog dialog = new BottomDeviceInfoDialog(baseActivity, device);
        dialog.showDialog();
    }

    private void onHelpLinkClicked(String text, String url) {
        // Casts the host to BaseActivity to open the tapped link's URL.
        NetPermissionChecker.openUrl((BaseActivity) getActivity(), url);
    }

    /**
     * Result handler of the guide dialog opened from connect-help choice 2. It sets the static
     * isGotoDiscover and opens Wi-Fi settings, so the next onResume discovers with a null target.
     * It reaches the activity through the task's fragment.
     */
    private class GuideCallback implements ResultCallback {
        private final ConnectTask task;
        GuideCallback(ConnectTask task) {
            this.task = task;
        }

        @Override
        public Object onResult(Object param) {
            CameraTabFragment.isGotoDiscover = true;
            NetPermissionChecker.openWifiSettings(task.fragment.baseActivity);
            return null;
        }
    }

    public final void connectCamera() {
        // Does nothing unless some request is pending.
        if (!isGotoDiscover &&
                !pendingConnect &&
                !pendingDiscover &&
                !pendingGuide) {
            return;
        }
        // The flags are copied into locals and cleared before the task starts. A resume that
        // happens while the task runs then finds no flags and does not start a second connect for
        // the same request.
        boolean isGotoDiscoverPara = isGotoDiscover;
        boolean pendingConnectPara = pendingConnect;
        boolean pendingDiscoverPara = pendingDiscover;
        boolean pendingGuidePara = pendingGuide;
        isGotoDiscover = false;
        pendingConnect = false;
        pendingDiscover = false;
        pendingGuide = false;
        // The loading dialog shows only when no device is shown or it is not connected. The
        // timeout is 45 s with no device and 30 s otherwise. ConnectTask dismisses it when it
        // finishes.
        if (device == null || !device.isConnected()) {
            cameraConnButton.setText(R.string.comm_btn_connecting);
            camera4gConnText.setText(R.string.comm_btn_connecting);
            String msg = getContext().getString(R.string.comm_btn_connecting);
            dialog = LoadingDialog.create(getContext(), msg, true);
            dialog.showWithTimeout(baseActivity, device == null ? 45 : 30);
        }

        // The W18 tool is initialised at most once per process, guarded by the static W18State
        // flag, and only in the sargo and Viidure modes.
        if (!W18State.w18DVToolApiInited &&
                (DalterexSDK.appMode == AppMode.sargo ||
                        DalterexSDK.appMode == AppMode.Viidure)) {
            W18DVToolApi.initTool(AppComponent.getInstance().context);
            W18State.w18DVToolApiInited = true;
        }

        // The constructor order is isGotoDiscover, pendingGuide, pendingDiscover, pendingConnect,
        // which differs from the order of the fields above.
        new ConnectTask(this, isGotoDiscoverPara, pendingGuidePara, pendingDiscoverPara, pendingConnectPara).execute();
    }

    /**
     * Runs one discover-and-connect pass using a copy of the request flags. It keeps the
     * discovered device in its own field, which onPostExecute, onConnectHelpResult and
     * SdcardFormatTask read.
     */
    private class ConnectTask extends BackgroundTask<Object, Device> {
        private final CameraTabFragment fragment;
        private final boolean isGotoDiscover;
        private final boolean pendingGuide;
        private final boolean pendingDiscover;
        private final boolean pendingConnect;
        private Device device;

        public ConnectTask(CameraTabFragment fragment, boolean isGotoDiscover, boolean pendingGuide, boolean pendingDiscovery, boolean pendingConnect) {
            this.fragment = fragment;
            this.isGotoDiscover = isGotoDiscover;
            this.pendingGuide = pendingGuide;
            this.pendingDiscover = pendingDiscovery;
            this.pendingConnect = pendingConnect;
        }

        @Override
        public Device doInBackground(Object param) {
            DebugLog.start();
            NetworkMgr networkMgr = DalterexSDK.getModule(PhoneService.class).netMgr;
            // Polls every 300 ms for up to 5 s. Example: after 16 sleeps 200 ms remain, and the
            // 17th sleep brings the count to -100, so the loop ends after about 5.1 s and logs the
            // timeout. Discovery goes ahead anyway.
            int mills = 5 * 1000;
            while (mills > 0 && !networkMgr.isWifiConnected()) {
                SleepHelper.sleep(300);
                mills -= 300;
            }
            if (mills <= 0) {
                Logger.warn(fragment.TAG, "check wifi connected time out.");
            }
            DebugLog.mark();
            // The start time is taken after the Wi-Fi wait, so the 1100 ms minimum below covers
            // only the pause and discovery.
            long startTime = System.currentTimeMillis();
            SleepHelper.sleep(300);
            // A null target asks for discovery without naming a device; it is used for the guide
            // and the static discover request. Otherwise the fragment's shown device is sought.
            device = fragment.cameraService.deviceDiscover(isGotoDiscover || pendingGuide ? null : fragment.device);
            // Before connecting, a found but unconnected device gets a fresh global setting table
            // built for it. The connected-text hook runs only if the connect succeeds.
            if (device != null && !device.isConnected()) {
                DalterexSDK.settingTable = SettingTableFactory.getInstance().create(device);
                fragment.cameraService.deviceConnect(device);
                if (device.isConnected()) {
                    DisplayTextHelper.onDeviceConnected(fragment.getContext(), device);
                }
            }
            // When a loading dialog exists, the task is padded to at least 1100 ms after
            // startTime. Example: discovery took 400 ms, so it sleeps 700 ms more.
            if (fragment.dialog != null) {
                DelayHelper.sleep(1100 - (System.currentTimeMillis() - startTime));
            }
            return device;
        }

        @Override
        public void onPostExecute(Device device) {
            // Nothing runs, and the loading dialog is not dismissed, once the fragment is
            // destroyed.
            if (fragment.isDestroy()) return;
            fragment.refreshDeviceView();
            // The failure marker is hidden first and shown again only when discovery found
            // nothing; the help link in onClick depends on it.
            fragment.findViewById(R.id.iv_camera_conn_exp_right).setVisibility(View.GONE);
            // Nothing found: a guide request opens the guide activity. Otherwise the failure
            // marker shows, along with a help dialog whose choices reuse this task's copied flags.
            if (this.device == null) {
                DebugLog.stop();
                if (pendingGuide) {
                    Intent intent = new Intent(fragment.baseActivity, CameraGuideActivity.class);
                    fragment.baseActivity.startActivityForResult(intent, 2001);
                } else {
                    fragment.findViewById(R.id.iv_camera_conn_exp_right).setVisibility(View.VISIBLE);
                    new BottomConnectHelpDialog(fragment.baseActivity,
                            value -> onConnectHelpResult(isGotoDiscover, pendingDiscover, pendingConnect, value))
                            .showDialog(fragment.baseActivity);
                }
            } else if (!this.device.isConnected()) {
                // A device was found but the connect failed; only a toast is shown.
                fragment.toastLong(R.string.comm_msg_camera_conncet_failed);
            } else if (DalterexSDK.appMode == AppMode.looking && this.device.status.isTFSlowNeedFormat()) {
                // In looking mode, a connected device whose card is slow offers a format instead
                // of the normal success path.
                ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(fragment.getContext(), fragment.getString(R.string.comm_lable_sdcard_slow_need_format), "showConfirmDialog");
                confirmDialog.setLeftButtonText(fragment.getString(R.string.comm_btn_cancel));
                confirmDialog.setRightButtonText(fragment.getString(R.string.storage_btn_dev_sdcard_format));
                confirmDialog.setOnRightClickListener(format -> {
                    onFormatConfirmed(confirmDialog, format);
                });
                confirmDialog.show(fragment.baseActivity);
            } else {
                // On success the device becomes the stuck device first, so the later
                // refreshDeviceView calls show it.
                fragment.cameraService.setDeviceStick(this.device);

                // A discover request opens preview directly. Any other request shows the success
                // toast, offers an update (unless the user cancelled one manually) and sets up the
                // RTSP demuxer. It then opens the standard preview only in auto-preview mode.
                if (pendingDiscover) {
                    // The preview screen follows the type of the device this task connected.
                    if (this.device.devType == 11) {
                        fragment.startActivity(new Intent(fragment.baseActivity, TutkCameraPreviewActivity.class));
                    } else {
                        fragment.startActivity(new Intent(fragment.baseActivity, CameraPreviewActivity.class));
                    }
                } else {
                    fragment.toastShort(R.string.comm_msg_camera_conncet_success);
                    if (!UpdateHandler.isCancelByManual && fragment.connectHelper.hasDeviceUpdate(this.device)) {
                        fragment.connectHelper.checkUpdate(false, this.device);
                    }
                    fragment.cameraService.initRtspDemuxer(fragment.getContext());

                    if (AppModeUtils.isAutoPreview()) {
                        DebugLog.mark();
                        fragment.startActivity(new Intent(fragment.baseActivity, CameraPreviewActivity.class));
                    }
                }
            }
            // Dismissed after every outcome above, including the ones that open a dialog or
            // another screen.
            if (fragment.dialog != null) {
                fragment.dialog.dismiss();
            }
        }

        /**
         * The result must be an Integer; a null would throw on unboxing. 0 reopens
         * Wi-Fi settings, 1 retries at once, 2 opens the guide dialog.
         */
        private Object onConnectHelpResult(boolean isGotoDiscover, boolean pendingDiscover, boolean pendingConnect, Object result) {
            // Choice 0 restores the copied discover flag and turns a discover or connect request
            // into pendingConnect before opening Wi-Fi settings, so onResume retries. This
            // callback comes only from the branch where discovery found nothing, so choice 1 sets
            // the fragment's device to null. The retry then discovers with a null target, and
            // connectCamera uses the 45-second dialog timeout.
            Integer value = (Integer) result;
            if (value == 0) {
                CameraTabFragment.isGotoDiscover = isGotoDiscover;
                fragment.pendingConnect = pendingDiscover || pendingConnect;
                NetPermissionChecker.openWifiSettings(fragment.baseActivity);
            } else if (value == 1) {
                fragment.device = device;
                fragment.pendingConnect = true;
                fragment.connectCamera();
            } else if (value == 2) {
                if (NetPermissionChecker.checkReady()) {
                    new CameraGuideDialog(fragment.baseActivity, new GuideCallback(this)).showDialog();
                }
            }
            return null;
        }

        private void onFormatConfirmed(ConfirmDialog confirmDialog, View view) {
            // The confirm dialog closes first. The format then runs in the background behind a
            // loading dialog with a 5-second timeout.
            confirmDialog.dismiss();
            LoadingDialog loadingDialog = LoadingDialog.create(fragment.getContext(), fragment.getString(R.string.comm_wait_simple), true);
            loadingDialog.showWithTimeout(fragment.baseActivity, 5);
            new SdcardFormatTask(this, loadingDialog).execute();
        }
    }

    /**
     * Formats the SD card of the device the ConnectTask connected. A running recording is stopped
     * before the format and restarted after it.
     */
    private class SdcardFormatTask extends BackgroundTask<Object, Integer> {
        private final ConnectTask task;
        private final LoadingDialog loadingDialog;

        public SdcardFormatTask(ConnectTask task, LoadingDialog loadingDialog) {
            this.task = task;
            this.loadingDialog = loadingDialog;
        }

        @Override
        public Integer doInBackground(Object param) {
            boolean isRecording = false;
            // Recording is stopped first and given 1 s to settle. The format command runs with
            // argument 1. Recording restarts after 2 s more, but only if it was running before.
            if (task.device.recordInfo.isStarted) {
                isRecording = true;
                task.fragment.cameraService.cmdSender.setMediaRecordStatus(task.device, false);
                SleepHelper.sleep(1000);
            }

            CmdResult result = task.fragment.cameraService.cmdSender.setDeviceSdcardFormat(task.device, 1);

            if (isRecording) {
                SleepHelper.sleep(2000);
                task.fragment.cameraService.cmdSender.setMediaRecordStatus(task.device, true);
            }

            // The command's result code is handed to onPostExecute, where 0 means the format
            // succeeded.
            return result.code;
        }

        @Override
        public void onPostExecute(Integer code) {
            loadingDialog.dismiss();
            // The task's device was formatted; the fragment's device and card text field may be
            // unset here, as this branch skips setDeviceStick.
            task.fragment.findViewById(R.id.tv_sdcard_error).setVisibility(task.device.status.isStorageCanWork() ? View.GONE : View.VISIBLE);
            // Any non-zero code shows the failure toast.
            task.fragment.toastShort(code.intValue() != 0 ? R.string.storage_msg_dev_sdcard_format_fail : R.string.storage_msg_dev_sdcard_format_success);
        }
    }

    /**
     * Kept in fields so onDestroy can remove the same observer instances that initView added.
     */
    public Observer<Object> deviceNameObserver = o -> onBleNameChanged(o);
    public final Observer<Object> deviceConnectStateObserver = o -> onBleConnectStateChanged(o);

    private void onBleNameChanged(Object o) {
        // The payload is expected to be a pair of name and BLE device. Any cast or other exception
        // is logged and the event is dropped. An empty name or a null device leaves everything
        // unchanged.
        try {
            BleDevice device = (BleDevice) ((ResultPair) o).getSecond();
            if (device != null) {
                String deviceName = (String) ((ResultPair) o).getFirst();
                if (!StringUtils.isEmpty(deviceName)) {
                    cameraService.deviceBleUpdateName(device, deviceName);
                    cameraNameText.setText(TextUtils.truncate(deviceName, 22));
                }
            }
        }catch (Exception e) {
            Logger.error(TAG,e);
        }
    }

    private void onBleConnectStateChanged(Object o) {
        // Other payload types are ignored. On connect, the BLE device is resolved to a camera
        // device, marked connected and the view rebuilt. On disconnect, the shown device is marked
        // offline only when its BSSID equals the BLE device's MAC.
        if (o instanceof BleDeviceConnectState) {
            BleDeviceConnectState state = (BleDeviceConnectState) o;
            BleDevice device = state.bleDevice;
            Logger.warn(TAG, "on state = " + o + ",dev:" + device.getName() + ",isconnected:" + state.isConnected);
            if (state.isConnected) {
                this.device = cameraService.deviceBleDiscover(device);
                if (this.device != null) {
                    this.device.status.isConnected = true;
                    refreshDeviceView();
                }
            } else if (this.device != null && this.device.getBssid().equals(device.getMac())) { // 蓝牙已经断开
                    this.device.status.isConnected = false;
                    refreshDeviceView();
            }
        }
    }

    private void onBindDeviceConfirmed(ConfirmDialog confirmDialog, View view) {
        confirmDialog.dismiss();
        // The bind runs on its own named thread. On success it shows a toast and calls
        // syncCertInfo, which starts its own background task. A failure shows the network-error
        // toast.
        new NamedThread("bindDevice") {
            @Override
            public void vrun() {
                if (netdevService.clouddevNao.doBindDevice(device)) {
                    toastLong(R.string.comm_bind_success);
                    syncCertInfo();
                } else {
                    toastLong(R.string.comm_network_err);
                }
            }
        }.start();
    }
}
