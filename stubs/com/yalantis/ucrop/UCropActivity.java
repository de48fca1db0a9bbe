/*
 * Stand-in for uCrop's crop screen (uCrop is not served): crops the source image to the asked
 * aspect ratio (the largest centred area), writes it to the destination as a JPEG and returns
 * RESULT_OK with it, or RESULT_ERROR with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crop runs at once with no screen, unlike uCrop's activity, which shows the image and
        // crops only when the user confirms the area they moved and zoomed.
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap image;
            try (InputStream stream = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(stream);
            }
            if (image == null) {
                throw new IOException("not an image: " + source);
            }
            float ratio = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f) / in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
            int width = image.getWidth();
            int height = Math.round(width / ratio);
            if (height > image.getHeight()) {
                height = image.getHeight();
                width = Math.round(height * ratio);
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                    width, height);
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the output URI is returned here, while uCrop's result also carries the crop's
            // aspect ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
