/*
 * Wraps the native "cardet" library for per-frame vehicle and lane detection on YUV images.
 * loadArModel loads the model once, and startDet passes the frame size and the current debug flag
 * to the native start call. Each detectImg call clears and then reuses one array of ten
 * CarInfoData entries and one LaneLineData object, which allDet fills in place; callers read the
 * results from those public fields. When lane lines drop out, detectImg reports them as valid for
 * up to one second after the last real detection. stopDet ends native detection.
 */
package com.dalterex.libs.ar;

import androidx.annotation.Keep;

import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import utils.Logger;

@Keep
public class ObjDetLib {
    private static final String TAG = "ObjDetLib";
    /**
     * Shared by all instances. It is read when startDet runs, so a change takes effect in native
     * code only on the next start, while detectImg checks it on every frame to decide whether to
     * log timing.
     */
    public static boolean isDebugArDet;
    public static boolean isSimpleDebug;
    /**
     * Allocated on the first detectImg call and reused for every frame after that, so references
     * taken from it are overwritten by the next frame.
     */
    public CarInfoData[] carInfoArray = null;
    public LaneLineData laneLineData = new LaneLineData();
    public boolean isLoadModel = false;
    /**
     * Counts detectImg calls since the last startDet, and is used only in the debug log.
     */
    private long frameCount = 0;

    static {
        System.loadLibrary("cardet");
    }

    private native boolean start(int width, int height, boolean isDebugArDet);

    private native boolean stop();

    private native boolean loadModel(String modelDir, int maxObj);

    /**
     * Writes its results into the given objects rather than returning them, so callers must pass
     * non-null, preallocated storage.
     */
    public native boolean allDet(byte[] yuvArray, int rotateType, int frameSize, CarInfoData[] carInfoArray, LaneLineData laneLineData);

    public boolean detectImg(byte[] yuvArray, int rotateType, int frameSize) {
        // Lazy setup also recovers when a caller has set either field to null between frames.
        if (this.carInfoArray == null) {
            this.carInfoArray = new CarInfoData[10];
            for (int i = 0; i < carInfoArray.length; i++) {
                carInfoArray[i] = new CarInfoData();
            }
        }
        if (this.laneLineData == null) {
            this.laneLineData = new LaneLineData();
        }
        // clear only drops each entry's valid flag, so an entry not filled this frame still holds
        // the old box and distance but reads as invalid.
        for (CarInfoData info : carInfoArray) {
            info.clear();
        }
        laneLineData.clear();
        final long start = System.currentTimeMillis();
        boolean result = allDet(yuvArray, rotateType, frameSize, carInfoArray, laneLineData);
        frameCount++;
        long now = System.currentTimeMillis();
        if (laneLineData.isValid()) {
            laneLineData.lastValidTime = now;
        } else {
            // keep the last lane lines valid for a short time after detection drops out
            if (now - laneLineData.lastValidTime < 1000) {
                result = true;
                laneLineData.setValid(true);
            }
        }
        if(isDebugArDet) {
            // Measures allDet together with the bookkeeping after it, not the native call alone.
            long delay = System.currentTimeMillis() - start;
            Logger.warn(TAG, "frame det done frame count:" + frameCount + ", is valid:" + result + ",cost:" + delay);
        }
        return result;
    }

    /**
     * The synchronized flag check means the model is loaded at most once per instance, even if
     * several threads call this; a failed load leaves the flag clear, so a later call tries again.
     * One trailing slash is dropped, e.g. "/data/m/" becomes "/data/m".
     */
    public synchronized void loadArModel(String modelDir,int maxObj) {
        if(!isLoadModel) {
            if (modelDir.endsWith("/")) {
                modelDir = modelDir.substring(0, modelDir.length()-1);
            }
            isLoadModel = loadModel(modelDir, maxObj);
            Logger.warn(TAG, "load model, max det obj:"+maxObj);
        }
    }

    public void startDet(int width, int height) {
        Logger.warn(TAG, "start det.");
        start(width, height, isDebugArDet);
        // Reset after the native start, so the first frame of a run logs count 1.
        frameCount = 0;
    }

    public void stopDet() {
        stop();
        Logger.warn(TAG, "det stopped");
    }

}
