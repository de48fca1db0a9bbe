/*
 * Picks or captures an image through MediaPicker, sends it to the uCrop screen and returns the
 * cropped file's Uri. pickImage and takePhoto each build a destination Uri from a temp path and
 * pass the picked source into crop. crop starts uCrop through cropLauncher, and handleCropResult
 * turns the activity result into a callback or a logged error. cropType, fixed per instance, sets
 * the shape of the crop frame.
 */
package app.flow;

import launcher.IntentResultLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.activity.result.ActivityResultCaller;

import com.yalantis.ucrop.UCrop;

import utils.Logger;

import java.io.File;

import callback.ResultCallback;

import tools.TrackFormatter;

public class ImageCropLauncher {

    public final Context context;
    public final CropType cropType;
    public final MediaPicker picker;
    public final IntentResultLauncher cropLauncher;

    public ImageCropLauncher(Context context,
                             ActivityResultCaller caller,
                             CropType cropType) {
        this.context = context;
        this.cropType = cropType;

        this.picker = new MediaPicker(context, caller);
        this.cropLauncher = new IntentResultLauncher(caller);
    }

    public enum CropType {
        AVATAR, BG
    }

    public void pickImage(ResultCallback<Uri> callback) {
        Uri dest = Uri.fromFile(new File(TrackFormatter.getTempPath()));
        picker.pickImage(src -> crop(src, dest, callback));
    }

    public void takePhoto(ResultCallback<Uri> callback) {
        Uri dest = Uri.fromFile(new File(TrackFormatter.getTempPath()));
        picker.takePhoto(src -> crop(src, dest, callback));
    }

    public final void crop(Uri src, Uri dest, ResultCallback<Uri> cb) {
        // A cancelled or refused pick reaches here with a null source, and the early return means
        // cb is never called in that case.
        if (src == null || dest == null) return;

        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setStatusBarColor(android.graphics.Color.BLACK);
        options.setToolbarColor(android.graphics.Color.BLACK);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setToolbarWidgetColor(android.graphics.Color.WHITE);

        // The default frame is a square 1:1. BG switches to 375:270, a landscape frame about 1.39
        // wide for each 1 high, while AVATAR keeps 1:1 and only dims the area outside a circle.
        Pair<Float, Float> ratio = Pair.create(1f, 1f);
        if (cropType == CropType.AVATAR) {
            options.setCircleDimmedLayer(true);
        } else if (cropType == CropType.BG) {
            options.setCircleDimmedLayer(false);
            ratio = Pair.create(375f, 270f);
        }

        Intent intent = UCrop.of(src, dest)
                .withAspectRatio(ratio.first, ratio.second)
                .withOptions(options)
                .getIntent(context);

        cropLauncher.launch(intent, (result, data) ->
                handleCropResult(cb, result, data));
    }

    public static void handleCropResult(ResultCallback<Uri> cb,
                                        Integer result, Intent data) {
        // Only RESULT_OK delivers a Uri. An error result is logged, and any other code, such as a
        // user cancel, leaves cb uncalled.
        if (data == null) return;
        if (result == Activity.RESULT_OK) {
            cb.invoke(UCrop.getOutput(data));
        } else if (result == UCrop.RESULT_ERROR) {
            Throwable e = UCrop.getError(data);
            Logger.logException("ImgCropLauncherMgr", e);
        }
    }
}
