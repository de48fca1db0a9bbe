/*
 * Drives MediaPicker and ImageCropLauncher inside a Robolectric MainActivity and answers the
 * activities they start with canned results. Each test first grants or denies permissions on the
 * application, builds the helper before the activity starts, asks for a pick, and then feeds a
 * result back through the shadow activity. Every callback value lands in the shared results list
 * in call order. The crop tests write a real PNG, run UCropActivity on the intent the launcher
 * started, pass its result back, and decode the output file to check its size.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity activity;
    /**
     * Holds every value handed to a pick callback, in order, so tests read results by index. JUnit
     * makes a new test instance per test, so the list starts empty each time.
     */
    private final List<Object> results = new ArrayList<>();

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The host activity, with the parts made before it starts, as the activity result API needs. */
    private <T> T host(java.util.function.Function<MainActivity, T> make) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // activity is replaced on every call, so answer and the shadow lookups always act on the
        // newest host.
        activity = controller.get();
        T part = make.apply(activity);
        controller.start().resume();
        return part;
    }

    /**
     * Takes the next start-for-result request, delivers code and data to it, and returns its
     * intent so callers can check the type or action asked for. If nothing was started, started is
     * null and reading its intent throws.
     */
    private Intent answer(int code, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, code, data);
        return started.intent;
    }

    @Test
    public void pickImagesAndVideosWithThePermission() {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MediaPicker picker = host(a -> new MediaPicker(a, a));
        Uri image = Uri.parse("content://media/external/images/1");

        // Each pick is answered before the next one starts, because answer consumes the next
        // queued request.
        picker.pickImage(results::add);
        assertEquals("image/*", answer(Activity.RESULT_OK, new Intent().setData(image)).getType());
        picker.pickVideo(results::add);
        assertEquals("video/*", answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://v/2"))).getType());
        picker.pickMultipleImages(results::add);
        Intent many = new Intent();
        many.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(image)));
        many.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/external/images/2")));
        // Two ClipData items are sent back, and the picker hands the callback one list holding
        // both Uris.
        answer(Activity.RESULT_OK, many);

        assertEquals(image, results.get(0));
        assertEquals(Uri.parse("content://v/2"), results.get(1));
        assertEquals(2, ((List<?>) results.get(2)).size());
    }

    @Test
    public void withoutThePermissionPicksDeliverNull() {
        // No grant is made here, so both picks fail the permission check and each callback
        // receives null.
        MediaPicker picker = host(a -> new MediaPicker(a, a));

        picker.pickImage(results::add);
        picker.pickMultipleImages(results::add);

        assertEquals(2, results.size());
        assertNull(results.get(0));
        assertNull(results.get(1));
    }

    @Test
    public void takePhotoWithTheCameraOrAskForIt() {
        grant(Manifest.permission.CAMERA);
        MediaPicker picker = host(a -> new MediaPicker(a, a));
        picker.takePhoto(results::add);
        // The returned Intent is empty, yet the callback still gets a Uri under the app's provider
        // authority, so that Uri does not come from the result data.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(Activity.RESULT_OK, new Intent()).getAction());
        assertEquals("com.dalterex.app.provider", ((Uri) results.get(0)).getAuthority());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // A new host is built after the denial, and activity now points to it for the permission
        // and dialog lookups.
        MediaPicker refused = host(a -> new MediaPicker(a, a));
        refused.takePhoto(results::add);
        // The permission result is sent by hand, with -1 as the grant value, which is
        // PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        // The dialog's right button makes the callback receive null and opens this app's details
        // page in system settings, which is checked by its action and the package in its data Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(2, results.size());
        assertNull(results.get(1));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG into the temporary folder and
     * returns its file Uri. The file name is fixed and newFile fails on an existing file, so this
     * can run only once per test.
     */
    private Uri picture(int width, int height) throws Exception {
        File file = tmp.newFile("src.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Runs the whole crop path. It picks an image and answers with source, then peeks at the crop
     * intent so the request stays queued. It runs UCropActivity on that intent and hands its
     * result back through answer, which consumes that same request. Finally it decodes the file
     * behind the first result.
     */
    private Bitmap crop(ImageCropLauncher.CropType type, Uri source) {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ImageCropLauncher launcher = host(a -> new ImageCropLauncher(a, a, type));
        launcher.pickImage(results::add);
        answer(Activity.RESULT_OK, new Intent().setData(source));
        Intent cropIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        answer(shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return BitmapFactory.decodeFile(((Uri) results.get(0)).getPath());
    }

    @Test
    public void avatarsAreCroppedSquare() throws Exception {
        Bitmap avatar = crop(ImageCropLauncher.CropType.AVATAR, picture(100, 60));
        // A 100 by 60 source cropped square keeps the shorter side, giving 60 by 60.
        assertEquals(60, avatar.getWidth());
        assertEquals(60, avatar.getHeight());
    }

    @Test
    public void backgroundsAreCropped375To270AndACancelDeliversNothing() throws Exception {
        Bitmap bg = crop(ImageCropLauncher.CropType.BG, picture(100, 100));
        // A 375 to 270 ratio on a 100-pixel width gives a height of 100 × 270 / 375 = 72.
        assertEquals(100, bg.getWidth());
        assertEquals(72, bg.getHeight());

        results.clear();
        ImageCropLauncher launcher = host(a -> new ImageCropLauncher(a, a, ImageCropLauncher.CropType.BG));
        launcher.pickImage(results::add);
        // Cancelling the pick gives no callback at all and starts no cropper, unlike the picker,
        // which delivers null.
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(results.isEmpty());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }
}
