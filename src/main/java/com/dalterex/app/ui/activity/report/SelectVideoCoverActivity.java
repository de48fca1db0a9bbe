/*
 * Shows a video chosen by path and lets the user scrub it with a thumbnail seek bar. The displayed
 * frame can be saved as a screenshot, and the report screen then opens with the video and those
 * screenshots. Frames come from one MediaMetadataRetriever opened in initData, and showFrameAt
 * keeps the last decoded frame in currentFrame, which is what the screenshot button saves. The
 * screenshot count is capped by a ReportConfig reloaded from preferences on every resume. Album
 * event-bus messages can add items to the same adapter, and those items count toward the cap.
 */
package com.dalterex.app.ui.activity.report;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.widget.thumb.VideoThumbSeekBar;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import adapter.ThumbAdapter;

import report.ReportConfig;

import toast.ToastUtils;

import utils.ClickUtils;
import utils.FileUtils;
import utils.IoUtils;
import misc.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.ThumbItem;

import org.greenrobot.eventbus.ThreadMode;

import utils.ImageSaver;
import tools.TrackFormatter;

import report.ReportLauncher;

public class SelectVideoCoverActivity extends AbsActionbarActivity {
    public static final String KEY_SRC_VIDEO_PATH = "key_src_video_path";
    public String videoPath;
    public TextView tvTitle;
    public TextView tvSelectDesc;
    public ImageView ivCover;
    public VideoThumbSeekBar videoThumbSeekBar;
    public TextView tvScreenshot;
    public TextView tvToReportPage;
    public ThumbAdapter thumbAdapter;

    public AlbumService albumService;
    public MediaMetadataRetriever metadataRetriever;
    public Bitmap currentFrame;
    public ReportConfig reportConfig;
    /**
     * Pre-incremented before each save and never reset, so file suffixes run _1, _2, … for the
     * life of the activity, including attempts whose save failed.
     */
    public int screenshotIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_cover);
        // Must run before initData, which opens the retriever and sets the title from videoPath.
        readIntent();
        initViews();
        // Listeners use views found in initViews, so this order matters; reportConfig is only
        // loaded in onResume, which runs before any click can arrive.
        bindListeners();
        initData();
    }

    public final void readIntent() {
        videoPath = getIntent().getStringExtra(KEY_SRC_VIDEO_PATH);
    }

    public final void bindListeners() {
        tvScreenshot.setOnClickListener(this::onScreenshotClick);
        tvToReportPage.setOnClickListener(this::onReportClick);
    }

    public final void initViews() {
        initActionbar(0, false);

        tvTitle = findViewById(R.id.tv_title);
        tvSelectDesc = findViewById(R.id.tv_select_desc);
        ivCover = findViewById(R.id.iv_cover);
        videoThumbSeekBar = findViewById(R.id.video_thumb_seek_bar);
        RecyclerView recyclerView = findViewById(R.id.rv_select_thumb);
        tvScreenshot = findViewById(R.id.tv_screenshot);
        tvToReportPage = findViewById(R.id.tv_to_report_page);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        thumbAdapter = new ThumbAdapter();
        recyclerView.setAdapter(thumbAdapter);
    }

    private void onScreenshotClick(View view) {
        // Clicks within 1000 ms of the previous one are dropped.
        if (ClickUtils.isDoubleClick(tvScreenshot, 1000L)) return;
        // Items already in the adapter, including those added from album messages, count toward
        // the limit.
        if (thumbAdapter.getItems().size() >= reportConfig.maxCount) {
            ToastUtils.show(String.format(Locale.getDefault(), "最多可截取%d张", reportConfig.maxCount));
            return;
        }
        // showFrameAt leaves currentFrame null when no frame decodes, and onDestroy recycles it;
        // either way there is nothing to save.
        if (currentFrame == null || currentFrame.isRecycled()) return;
        String path = TrackFormatter.buildPath("_" + (++screenshotIndex));
        // The adapter gets the item only when the save succeeds; the path is also registered with
        // the album's local resource service.
        if (ImageSaver.save(currentFrame, path, false)) {
            albumService.localResService.newFileSave(path);
            thumbAdapter.addItem(new ThumbItem(path));
        }
    }

    private void onReportClick(View view) {
        List<ThumbItem> thumbItems = thumbAdapter.getItems();
        // Requires minCount ≤ screenshots ≤ maxCount; outside that range the click does nothing
        // and shows no message.
        if (thumbItems.size() < reportConfig.minCount
                || thumbItems.size() > reportConfig.maxCount) return;
        List<String> pathList = new ArrayList<>();
        // The video path is always first, followed by screenshot paths in adapter order, so two
        // screenshots give a list of three.
        pathList.add(videoPath);
        for (ThumbItem item : thumbItems) {
            pathList.add(item.path);
        }
        ReportLauncher.launch(this, pathList);
    }

    public final void initData() {
        // Unregistered in onDestroy, so album messages stop once the activity is gone.
        EventBus.getDefault().register(this);
        albumService = DalterexSDK.getModule(AlbumService.class);
        metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoPath);

        tvTitle.setText(FileUtils.fileName(videoPath));
        videoThumbSeekBar.setVideoPath(videoPath, this::onThumbSeek);
        // Asks for 1 microsecond, i.e. the sync frame nearest the start of the video.
        showFrameAt(1L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMsgReceive(AlbumEBusMsg event) {
        // Messages arriving while the screen is closing are ignored, so the adapter is not
        // touched.
        if (isDestroyed() || isFinishing()) return;
        int msgId = event.msgId;
        switch (msgId) {
            case 198916:
                // param is cast to String; every other message id is ignored.
                thumbAdapter.addFromAlbum((String) event.param);
                break;
        }
    }

    @Override
    public void onDestroy() {
        IoUtils.release(metadataRetriever);
        EventBus.getDefault().unregister(this);
        if (currentFrame != null) {
            // Nulling the field after recycling makes the screenshot guard treat the frame as
            // absent.
            currentFrame.recycle();
            currentFrame = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //从本地读取保存的上次配置
        reportConfig = JsonUtils.fromJson(ReportConfig.class,
                PreferenceStore.getString("reportFileInfo_tagstring", ""));
        if (reportConfig == null) {
            reportConfig = new ReportConfig();
        }
        tvSelectDesc.setText(String.format(Locale.getDefault(), "最多可截取%d张", reportConfig.maxCount));
    }

    private void onThumbSeek(Long position) {
        // Scales the seek-bar position by 1000 into the microsecond unit getFrameAtTime takes;
        // e.g. 2500 becomes 2,500,000 µs, which is 2.5 s.
        showFrameAt(position * 1000L);
    }

    public final void showFrameAt(long position) {
        // OPTION_CLOSEST_SYNC returns the key frame nearest the requested time, so the shown frame
        // can differ from the exact seek point; a null result clears currentFrame but leaves
        // ivCover on the old image.
        currentFrame = metadataRetriever.getFrameAtTime(position, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (currentFrame != null) {
            ivCover.setImageBitmap(currentFrame);
        }
    }
}
