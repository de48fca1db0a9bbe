/*
 * Checks the video-cover screen, which shows a frame of a local video and lets the user take
 * screenshots for a report. ShadowMediaMetadataRetriever feeds it a duration and frames, and an
 * optional saved config sets how many screenshots are allowed. Screenshots and album events fill a
 * thumbnail adapter. The report button forwards the video path followed by the screenshot paths.
 */
package com.dalterex.app.ui.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import report.ReportLauncher;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectVideoCoverTest {

    /**
     * The file name part of this path is what the title must show.
     */
    private static final String VIDEO = "/sdcard/DCIM/2024_0501_083000_F.MP4";

    private final Bitmap first = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);

    private ActivityController<SelectVideoCoverActivity> controller;

    @After
    public void close() {
        controller.destroy();
    }

    private SelectVideoCoverActivity open(String config) {
        if (config != null) {
            PreferenceStore.putString("reportFileInfo_tagstring", config);
        }
        // The video lasts 10000 ms. One 16×9 frame sits at time 1, and five more at 0, 2,000,000 …
        // 8,000,000, which are microseconds by the retriever's frame-time convention.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 1, first);
        for (long t = 0; t < 10_000_000; t += 2_000_000) {
            ShadowMediaMetadataRetriever.addFrame(VIDEO, t, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVideoCoverActivity.class)
                .putExtra(SelectVideoCoverActivity.KEY_SRC_VIDEO_PATH, VIDEO);
        controller = Robolectric.buildActivity(SelectVideoCoverActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void screenshotsGoToTheAlbumAndTheReport() {
        SelectVideoCoverActivity activity = open(null);
        assertEquals("2024_0501_083000_F.MP4", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(16, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_cover)).getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.tv_screenshot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One screenshot adds one thumbnail. Its file is non-empty and is also registered with the
        // album service.
        assertEquals(1, activity.thumbAdapter.getItems().size());
        String shot = activity.thumbAdapter.getItems().get(0).path;
        assertTrue(new File(shot).length() > 0);
        assertTrue(DalterexSDK.getModule(AlbumService.class).localResService.files.contains(shot));

        activity.findViewById(R.id.tv_to_report_page).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        // The video path comes first in the report list and the screenshot second.
        assertEquals(VIDEO, report.getStringArrayListExtra(ReportLauncher.EXTRA_PATHS).get(0));
        assertEquals(shot, report.getStringArrayListExtra(ReportLauncher.EXTRA_PATHS).get(1));

        // An album event adds its path as a further thumbnail, giving two items.
        EventBus.getDefault().post(new AlbumEBusMsg(198916, "/sdcard/other.jpg"));
        assertEquals(2, activity.thumbAdapter.getItems().size());
    }

    @Test
    public void theSavedConfigBoundsTheScreenshots() {
        // The config sets maxCount 1, and the description shows that limit.
        SelectVideoCoverActivity activity = open("{\"minCount\":2,\"maxCount\":1}");
        assertEquals("最多可截取1张", ((TextView) activity.findViewById(R.id.tv_select_desc)).getText().toString());

        activity.findViewById(R.id.tv_screenshot).performClick();
        // One screenshot plus one album item are already held. Clearing the view tag stored under
        // the button's own ID lets the next click through, and that screenshot is refused with the
        // maxCount message.
        activity.thumbAdapter.addFromAlbum("/sdcard/late.jpg");
        activity.findViewById(R.id.tv_screenshot).setTag(R.id.tv_screenshot, null);
        activity.findViewById(R.id.tv_screenshot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多可截取1张", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_to_report_page).performClick();
        // Under this config the report page is not started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
