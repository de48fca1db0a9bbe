/*
 * Gets images, photos and videos for a caller: a permission check runs first, then one of four
 * activity-result helpers built on the same ActivityResultCaller starts. Each public method pairs
 * a granted action, which starts a picker and hands its result straight to the callback, with
 * refusal actions that call the callback with null. takePhoto differs in that it asks for CAMERA
 * through permissionHelper. That helper can also hand back a pending request, so that a dialog can
 * send the user to the app's settings page.
 */
package app.flow;

import launcher.CameraCapture;
import launcher.CameraPermissionHelper;
import launcher.DocumentPicker;
import launcher.MultiImagePicker;
import launcher.PermissionRequest;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultCaller;

import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.List;

import callback.ResultCallback;
import ui.DialogFactory;
import helper.PermissionUtils;
import dialogs.ConfirmDialog;

/**
 * 多媒体获取，选择:
 * <p>
 * 1: pickMultipleImages()
 * 2: pickImage()
 * 3: takePhoto()
 * 4: pickVideo()
 */
public class MediaPicker {

    public final Context context;
    public final DocumentPicker documentPicker;
    public final CameraCapture mediaPicker;
    public final MultiImagePicker multiPicker;
    public final CameraPermissionHelper permissionHelper;

    /**
     * The context is used for permission checks and dialogs. showCameraDeniedDialog casts it to
     * BaseActivity, so it must be one for the camera refusal path to work.
     */
    public MediaPicker(Context context, ActivityResultCaller caller) {
        this.context = context;
        this.documentPicker = new DocumentPicker(caller);
        this.mediaPicker = new CameraCapture(caller);
        this.multiPicker = new MultiImagePicker(caller);
        this.permissionHelper = new CameraPermissionHelper(caller);
    }

    /**
     * 调用系统多选图片选择器
     */
    public void pickMultipleImages(ResultCallback<List<Uri>> cb) {
        PermissionUtils.withPermission(context,
                () -> pickMultipleImagesGallery(cb),
                () -> cancelMultiPick(cb));
    }

    /**
     * 调用系统图片选择器
     */
    public void pickImage(ResultCallback<Uri> cb) {
        PermissionUtils.withPermission(context,
                () -> pickImageGallery(cb),
                () -> cancelImagePick(cb));
    }

    /**
     * 调用系统相机拍照
     */
    public void takePhoto(ResultCallback<Uri> cb) {
        // There are three outcomes: a grant opens the camera, a refusal with a pending request
        // shows the settings dialog, and the last handler delivers null.
        permissionHelper.request(Manifest.permission.CAMERA,
                () -> takePhotoCamera(cb),
                req -> showCameraDeniedDialog(cb, req),
                () -> cancelCameraPick(cb));
    }

    /**
     * 调用系统视频选择器
     */
    public void pickVideo(ResultCallback<Uri> cb) {
        PermissionUtils.withPermission(context,
                () -> pickVideoGallery(cb),
                () -> cancelVideoPick(cb));
    }

    private void pickMultipleImagesGallery(ResultCallback<List<Uri>> cb) {
        // deliverList passes the picker's list to cb unchanged.
        multiPicker.pick("image/*", list -> deliverList(cb, list));
    }

    private void pickImageGallery(ResultCallback<Uri> cb) {
        documentPicker.pick("image/*", cb::invoke);
    }

    private void takePhotoCamera(ResultCallback<Uri> cb) {
        mediaPicker.capture(cb::invoke);
    }

    private void pickVideoGallery(ResultCallback<Uri> cb) {
        documentPicker.pick("video/*", cb::invoke);
    }

    private void showCameraDeniedDialog(ResultCallback<Uri> cb,
                                        PermissionRequest req) {
        // Only the right button is wired here, to onSettingsClicked; the left button keeps
        // whatever behaviour the dialog itself gives it.
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(context,
                "你已拒绝相机权限，请到设置页面中手动打开？",
                "PermissionDialog");
        dialog.setLeftButtonText(context.getString(R.string.comm_btn_cancel));
        dialog.setRightButtonText(context.getString(R.string.comm_btn_confirm));
        dialog.setOnRightClickListener(v -> onSettingsClicked(req, dialog, cb, v));
        dialog.show((BaseActivity) context);
    }

    public static void onSettingsClicked(PermissionRequest req,
                                         ConfirmDialog dialog,
                                         ResultCallback<Uri> cb,
                                         View v) {
        // The pending request is cancelled before the dialog is dismissed, and the app's settings
        // page opens, where the permission can be granted. This path always delivers null, since
        // no photo is taken.
        req.cancel();

        dialog.dismiss();
        v.getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", v.getContext().getPackageName(), null)));
        cb.invoke(null);
    }

    public static void deliverList(ResultCallback<List<Uri>> cb, List<Uri> list) {
        cb.invoke(list);
    }

    /**
     * Each cancel helper reports a refusal as a null result, which ImageCropLauncher.crop treats
     * as nothing to crop.
     */
    public static void cancelMultiPick(ResultCallback<List<Uri>> cb) {
        cb.invoke(null);
    }

    public static void cancelImagePick(ResultCallback<Uri> cb) {
        cb.invoke(null);
    }

    public static void cancelCameraPick(ResultCallback<Uri> cb) {
        cb.invoke(null);
    }

    public static void cancelVideoPick(ResultCallback<Uri> cb) {
        cb.invoke(null);
    }
}
