/*
 * Draws speech-bubble bitmaps with text for the labels of one LabelFrame at a time, scaling frame
 * coordinates down to view pixels. setDataUrl builds a DataSet that loads frames in the
 * background, setPosition turns a playback position into a frame index through rate, and onDraw
 * renders that frame's labels. setBubble, a nonzero setMax and setRate should all be in place
 * before positions arrive, since onDraw divides by maxValue and setPosition divides by rate.
 */
package com.pribelio.alglib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import frames.LabelBox;
import frames.LabelFrame;

public class AlgView extends View {

    public Context context;
    public DataSet dataSet;
    public Bitmap markOne;
    public Bitmap markTwo;
    public Bitmap markThree;
    public Bitmap markFour;
    public Bitmap bubbleSmall;
    public Bitmap bubbleLarge;
    public Bitmap bubbleMedium;
    public Paint paint;
    public LabelFrame currentFrame;
    /**
     * Divisor from frame coordinates to view pixels; with 2, a 400-unit box is drawn 200 pixels
     * tall.
     */
    public float maxValue;
    /**
     * Position units per frame: a position of 3.0 with rate 0.5 selects frame 6.
     */
    public float rate;
    /**
     * Counts consecutive calls that passed over an empty frame; cleared once a frame is shown.
     */
    public int repeatCount = 0;


    public AlgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public AlgView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public void advance() {
        if (currentFrame != null) {
            currentFrame.reset();
        }
        // postInvalidate also works when called off the UI thread.
        postInvalidate();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ffffff"));
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setBubble has supplied the bubbles and setPosition has chosen a
        // frame.
        if (bubbleSmall==null) {
            return;
        }
        if (currentFrame == null) {
            return;
        }
        for (int i = 0; i < currentFrame.count; i++) {
            LabelBox label = currentFrame.labels.get(i);
            int left = (int) (label.left / maxValue);
            int top = (int) (label.top / maxValue);
            int width = (int) (label.width / maxValue);
            int height = (int) (label.height / maxValue);
            // Taken from the scaled height before any clamping below; it moves the bubble's bottom
            // edge a tenth of the box height below the box top.
            int offset = height / 10;


            Rect dstRect;
            Bitmap bitmap;
            // The size class uses the unscaled height: above 420 is large, above 280 up to 420 is
            // medium, the rest small. Example with maxValue 2 and height 600: height 300, offset
            // 30, clamped to 520/2 = 260, so w 130 and downLine 260*12/40 = 78, giving a rect 260
            // wide and 78 tall ending 30 pixels below the box top.
            if (label.height > 420) {
                bitmap = bubbleLarge;
                int x = (int) (520 / maxValue);
                int y = top + offset;
                if (label.height > 520) {
                    height = x;
                }
                int w = height / 2;
                int midLine = left + width / 2;
                int barHeight = w * 2;
                int downLine = barHeight*12/40;
                dstRect = new Rect(midLine - w, y - downLine, midLine + w, y);
            } else if (label.height <= 420 && label.height > 280) {
                bitmap = bubbleMedium;
                int y = top + offset;
                int w = height / 2;
                int midLine = left + width / 2;
                int barHeight = w * 2;
                int downLine = barHeight*12/40;
                dstRect = new Rect(midLine - w, y - downLine, midLine + w, y);
            } else {
                bitmap = bubbleSmall;
                int x = (int) (220 / maxValue);
                int y = top + offset;
                // Small boxes are raised to the size of a 220-unit box, so a bubble never shrinks
                // below that; larger small boxes keep their own height.
                if (label.height < 220) {
                    height = x;
                }
                int w = height / 2;
                int midLine = left + width / 2;
                int barHeight = w * 2;
                int downLine = barHeight*12/40;
                dstRect = new Rect(midLine - w, y - downLine, midLine + w, y);
            }
            // A bubble that would rise above the view is pushed down by the overshoot, keeping its
            // height.
            if (dstRect.top < 0) {
                int diff = 0 - dstRect.top;
                dstRect.top = 0;
                dstRect.bottom += diff;
            }
            canvas.drawBitmap(bitmap, null, dstRect, null);

            // Text size is half the bubble height, and the baseline sits 1.1 text heights below
            // the bubble top.
            float textH = (dstRect.bottom - dstRect.top) / 2;
            paint.setTextSize(textH);
            paint.setStrokeWidth(6f);
            // Seven-character labels start a full text height in from the left edge, all others
            // half that.
            if (label.text.length() == 7) {
                canvas.drawText(label.text, dstRect.left + textH, dstRect.top + (textH) * 11 / 10, paint);
            } else {
                canvas.drawText(label.text, dstRect.left + textH / 2, dstRect.top + (textH) * 11 / 10, paint);
            }
        }
    }


    public void setBubble( Bitmap small, Bitmap large,Bitmap medium) {
        this.bubbleSmall = small;
        this.bubbleLarge = large;
        this.bubbleMedium = medium;

    }

    /**
     * Replaces the data set; the new DataSet starts loading at once and reports its frame count
     * through countListener.
     */
    public void setDataUrl(String url, DataSet.CountListener countListener) {
        if (dataSet != null) {
            dataSet = null;
        }
        dataSet = new DataSet(url, countListener);
    }

    public void setMark(Bitmap one, Bitmap two, Bitmap three, Bitmap four) {
        this.markOne = one;
        this.markTwo = two;
        this.markThree = three;
        this.markFour = four;
    }

    public void setMax(float value) {
        this.maxValue = value;
        // Only a starting size; onDraw sets its own size for each bubble.
        paint.setTextSize(75 / value);
        postInvalidate();
    }

    public void setPosition(float position) {
        if (dataSet != null) {
            int index = (int) (position / rate);
            // size() stays 0 until loading finishes, so earlier positions only trigger a redraw;
            // positions past the last frame reset the current one instead.
            if (index < dataSet.size()) {
                LabelFrame frame = dataSet.groups.get(index);
                // an empty frame is skipped up to four times before it is drawn
                if (frame.count == 0 && repeatCount < 4) {
                    repeatCount++;
                    return;
                }
                currentFrame = frame;
                repeatCount = 0;
            } else if (currentFrame != null) {
                currentFrame.reset();
            }
            postInvalidate();
        }

    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
