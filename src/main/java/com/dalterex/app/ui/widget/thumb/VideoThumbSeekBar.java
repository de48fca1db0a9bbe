/*
 * Vertical view with a 120-pixel strip of THUMBS equal-width frames above a seek bar. setVideoPath
 * reads the video once with MediaMetadataRetriever to size the bar in milliseconds and fill the
 * strip. It then wires the bar so that drags report their position.
 */
package com.dalterex.app.ui.widget.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.function.Consumer;

import utils.IoUtils;
import utils.NumberUtils;

/**
 * A video's timeline: a strip of THUMBS frames over its length and a seek bar; moving the bar
 * hands its position (ms) on.
 */
public class VideoThumbSeekBar extends LinearLayout {

    public static final int THUMBS = 5;

    private final LinearLayout strip;
    private final SeekBar seekBar;

    public VideoThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        strip = new LinearLayout(context);
        // The height of 120 is in pixels, not dp.
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, 120));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVideoPath(String path, Consumer<Long> onSeek) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration metadata is in milliseconds, so the bar runs from 0 to the video's
            // length and any progress value is a time in ms.
            long duration = NumberUtils.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            seekBar.setMax((int) duration);
            // Old frames are removed first, so a second call replaces the strip instead of adding
            // to it.
            strip.removeAllViews();
            for (int i = 0; i < THUMBS; i++) {
                ImageView thumb = new ImageView(getContext());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // getFrameAtTime takes microseconds, hence the factor 1000. For a 10000 ms video
                // the frames come from 0, 2, 4, 6 and 8 s, so the very end is never sampled;
                // OPTION_CLOSEST_SYNC picks the nearest key frame.
                Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / THUMBS, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                thumb.setImageBitmap(frame);
                strip.addView(thumb, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        } finally {
            IoUtils.release(retriever);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are reported; a setProgress call from code does not reach
                // onSeek.
                if (fromUser) {
                    onSeek.accept((long) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
