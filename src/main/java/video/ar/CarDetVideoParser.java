/*
 * Decodes the video track of an MP4 file with MediaCodec and runs the ObjDetLib detector on every
 * other decoded frame, collecting car and lane-line results per analyzed frame and saving them
 * through WebCallback once decoding ends. loadModel must succeed first, since shouldAnalyze
 * refuses while modelReady is false. startAnalysis then resets the result maps, opens the
 * extractor and decoder and drives runDecodeLoop, which hands sampled frames to inferenceFrame and
 * reports progress to the ArListener. loadModel and startAnalysis lock the instance, while the
 * volatile pause and detection flags let another thread steer a running loop.
 */
package video.ar;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Range;

import com.dalterex.libs.ar.ObjDetLib;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import utils.CodecHelper;
import utils.FileUtils;
import utils.Logger;
import utils.ThreadUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarDetVideoParser {
    public static final String WEIGHT_FILE_NAME = "data-8n.dat";
    public static final String NETWORK_FILE_NAME = "data-8n.pat";
    public static final String SRC_FILE_NAME = "donggan_today.m4a";
    public static final String FLAG_FILE_MAKETYPE_OVERLAY = "AR";

    /**
     * Replaced in startAnalysis when the track reports a rate between 1 and 239. Half of it goes
     * to saveArInfo, matching the one-in-two frame sampling: 30 fps gives 15 stored results per
     * second.
     */
    public int frameRate = 30;

    public final int laneLineCount = 2;
    /**
     * Number of detection slots copied out of the detector for each frame, also passed to
     * loadArModel.
     */
    public static final int FRAME_MAX_DET_NUM = 10;
    public final int carTrackCount = 2;
    /**
     * Keyed by resultIndex, which grows only on successful detections, so keys run 0, 1, 2 in
     * insertion order even when frames are skipped or fail.
     */
    public final Map<Integer, LaneLineData> laneLineMap = new LinkedHashMap<>();
    public final Map<Integer, List<CarInfoData>> carInfoMap = new LinkedHashMap<>();
    public int resultIndex = 0;

    public ObjDetLib detector;
    /**
     * Read without the lock by shouldAnalyze, so volatile makes a finished load visible to other
     * threads.
     */
    public volatile boolean modelReady = false;

    public long durationUs;
    public int width;
    public int height;
    /**
     * Percentage of the stream fed to the decoder; maxProgress holds the highest value already
     * sent to the listener.
     */
    public int progress = 0;
    public int maxProgress = 0;
    public int currentTimeMs = 0;
    public boolean analyzing = false;
    public volatile boolean detecting = false;
    /**
     * Only has an effect while detecting is also true.
     */
    public volatile boolean paused = false;

    public ArListener listener;
    public String cacheDir;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object.
     */
    public static volatile CarDetVideoParser carDetectVideoParser;

    public CarDetVideoParser() {

    }

    public static CarDetVideoParser getInstance() {
        if (carDetectVideoParser == null) {
            synchronized (CarDetVideoParser.class) {
                if (carDetectVideoParser == null) {
                    carDetectVideoParser = new CarDetVideoParser();
                }
            }
        }

        return carDetectVideoParser;
    }

    public static int findVideoTrack(MediaExtractor extractor) {
        // The first video track is used; -1 when there is none.
        int nTracks = extractor.getTrackCount();
        for (int i = 0; i < nTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // The "video/" prefix matches any video codec MIME type.
            if (mime.startsWith("video/")) {
                Logger.debug(TAG, " video track " + i + " ,mime:" + mime + ",format:" + format);
                return i;
            }
        }
        return -1;
    }

    /**
     * Feeds compressed samples into the decoder and drains decoded frames until a buffer with the
     * end-of-stream flag comes out. It configures and starts the decoder itself, and on exit stops
     * the detector, saves both maps and deletes the temp path.
     */
    public final void runDecodeLoop(MediaCodec decoder, MediaExtractor extractor, MediaFormat mediaFormat) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        boolean inputEOS = false;
        boolean outputEOS = false;

        // These dimensions are later passed to detectImg with every raw frame, so they describe
        // the layout of the decoded buffers.
        width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        Logger.info(TAG, "mediaFormat width：" + width + " height：" + height);

        long startTime = System.currentTimeMillis();
        detector.startDet(width, height);

        decoder.configure(mediaFormat, null, null, 0 /* Decoder */);
        decoder.start();

        // A 10 ms wait per dequeue keeps the loop moving between input and output instead of
        // blocking on either.
        long timeoutUs = 10000L;
        int decodeCount = 0;
        int inferenceCount = 0;
        while (!outputEOS) {
            // While paused, neither input nor output advances; the loop polls every 100 ms until
            // paused or detecting is cleared.
            if (paused && detecting) {
                ThreadUtils.sleep(100L);
                continue;
            }

            if (!inputEOS) {
                int inputBufIndex = decoder.dequeueInputBuffer(timeoutUs);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = decoder.getInputBuffer(inputBufIndex);

                    int sampleSize = extractor.readSampleData(dstBuf, 0 /* offset */);
                    // A negative size means the extractor has no more samples; an empty buffer
                    // with the end-of-stream flag makes the decoder eventually emit its own
                    // end-of-stream output.
                    if (sampleSize < 0) {
                        decoder.queueInputBuffer(inputBufIndex, 0 /* offset */, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEOS = true;
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();
                        currentTimeMs = (int) (presentationTimeUs / 1000);
                        // Multiplying by 100 before dividing keeps precision, and the durationUs
                        // check avoids dividing by zero when the duration could not be read.
                        // Example: 5,000,000 us of 20,000,000 us gives 25.
                        if (presentationTimeUs > 0 && durationUs > 0) {
                            progress = (int) (presentationTimeUs * 100 / durationUs);
                        }
                        decoder.queueInputBuffer(inputBufIndex, 0 /* offset */, sampleSize,
                                presentationTimeUs, 0 /* flags */);

                        extractor.advance();
                    }
                }
            }

            int outputBufIndex = decoder.dequeueOutputBuffer(info, timeoutUs);
            // This status carries no buffer; its index is negative, so the block below is skipped
            // for it.
            if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = decoder.getOutputFormat();
                Logger.info(TAG, "the output format " + newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
            }
            if (outputBufIndex >= 0) {
                // The end-of-stream buffer may still hold data, so it goes through the size check
                // like any other.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEOS = true;
                }
                boolean doRender = (info.size > 0);
                if (doRender) {
                    // Odd-numbered frames are released without inference. Decoded frames 0, 2, 4
                    // become inference numbers 0, 1, 2.
                    if ((decodeCount % 2) != 0) {
                        decoder.releaseOutputBuffer(outputBufIndex, true/* render */);
                    } else {
                        if (ObjDetLib.isDebugArDet) {
                            Logger.info(TAG, "ai inference frame index：" + decodeCount);
                        }
                        ByteBuffer buffer = decoder.getOutputBuffer(outputBufIndex);
                        // The copy holds the raw decoder output in the codec's color format, which
                        // is what detectImg receives.
                        byte[] arr = new byte[buffer.remaining()];
                        buffer.get(arr);
                        inferenceFrame(arr, inferenceCount);
                        // The listener hears only rising percentages, and only on inferred frames.
                        if (progress > maxProgress) {
                            maxProgress = progress;
                            listener.onProgress(curAnalyzingVideoPath, progress);
                        }
                        inferenceCount++;

                        decoder.releaseOutputBuffer(outputBufIndex, true/* render */);
                    }

                    decodeCount++;
                }
            }
        }

        detector.stopDet();
        Logger.info(TAG, "car ar stop, cost(ms):" + (System.currentTimeMillis() - startTime) +
                " landDataMap.size = " + laneLineMap.size() + " carDataMap.size = " + carInfoMap.size());
        WebCallback.saveArInfo(arInfoPath, frameRate / 2, laneLineMap, carInfoMap);
        FileUtils.delete(arTempPath);
    }

    public synchronized void destroy() {
        Logger.info(TAG, "destroy.");
    }

    /**
     * Caps width and height at the largest sizes the decoder reports for the MIME type, preferring
     * CodecHelper's lookup and falling back to the codec's own info. Only the upper bounds are
     * applied: a 4096-wide format with an upper width of 1920 becomes 1920.
     */
    public final void clampFormatSize(MediaCodec codec, MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        String mime = format.getString(MediaFormat.KEY_MIME);

        MediaCodecInfo info = CodecHelper.findCodecInfo(mime);
        if (info == null) {
            info = codec.getCodecInfo();
        }
        MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mime);
        MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
        Range<Integer> widths = videoCaps.getSupportedWidths();
        Range<Integer> heights = videoCaps.getSupportedHeights();
        Logger.debug(TAG, "fixMediaFormatByWidth:" + widths + " " + heights);

        width = width > widths.getUpper() ? widths.getUpper() : width;
        height = height > heights.getUpper() ? heights.getUpper(): height;

        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);
    }

    /**
     * Runs detection on one raw frame and, when it succeeds, stores copies of the detector's car
     * slots and lane data under the next resultIndex.
     */
    public final void inferenceFrame(byte[] src, int index) {
        long nowMs = System.currentTimeMillis();
        boolean res = detectFrame(src, width, height);
        if (ObjDetLib.isDebugArDet) {
            Logger.info(TAG, "inferenceFrame:end, cost:"
                    + (System.currentTimeMillis() - nowMs) + "，det result:" + res);
        }
        if (res) {
            // New objects are filled from the detector's slots through cloneFrom before being
            // stored.
            CarInfoData[] carInfoArray = new CarInfoData[FRAME_MAX_DET_NUM];
            for (int i = 0; i < FRAME_MAX_DET_NUM; i++) {
                carInfoArray[i] = new CarInfoData();
                carInfoArray[i].cloneFrom(detector.carInfoArray[i]);
            }
            List<CarInfoData> tmpList = new ArrayList<>();
            for (int i = 0; i < FRAME_MAX_DET_NUM; i++) {
                CarInfoData carInfoData = carInfoArray[i];
                // Every slot was just constructed, so this check passes each time and the list
                // always holds FRAME_MAX_DET_NUM entries.
                if (carInfoData != null) {
                    tmpList.add(carInfoData);
                    // Doubling the inference number gives back the decoded frame number, since
                    // only even frames are inferred.
                    carInfoData.setFrameIndex(index * 2);
                    carInfoData.setTimeMs(currentTimeMs);
                }
            }
            carInfoMap.put(resultIndex, tmpList);

            LaneLineData cloneLand = new LaneLineData();
            cloneLand.cloneFrom(detector.laneLineData);
            cloneLand.setFrameIndex(index * 2);
            cloneLand.setTimeMs(currentTimeMs);
            laneLineMap.put(resultIndex, cloneLand);

            resultIndex++;
        }
    }

    /**
     * True unless the path ends in "mp4" in any case, and also true for paths containing "_AR_".
     * For example "clip.MP4" is supported and "trip_AR_1.mp4" is not.
     */
    public final boolean isUnsupportedFile(String path) {
        return !path.toLowerCase().endsWith("mp4") || path.contains("_" + FLAG_FILE_MAKETYPE_OVERLAY + "_");
    }

    public static class DetectResult {
        public List<CarInfoData> cars;
        public LaneLineData laneLine;
    }

    private static final String TAG = "CarDetVideoParser";
    /**
     * Set when startAnalysis begins and cleared in its finally block; the path is also removed
     * from queueAnalyzingPath there.
     */
    public static String curAnalyzingVideoPath;
    public static Set<String> queueAnalyzingPath = Collections.synchronizedSet(new HashSet<String>());
    public String arTempPath;
    public String arInfoPath;

    /**
     * Checks run in order: model loaded, supported file, then no saved AR info yet.
     */
    public boolean shouldAnalyze(String rootDir, String filePath) {
        if (!modelReady) {
            Logger.info(TAG, "model has not init, can't do detect, return.");
            return false;
        }
        if (isUnsupportedFile(filePath)) {
            Logger.info(TAG, "unSupport:" + filePath);
            return false;
        }
        // The first returned path is where the AR info for this video is saved; if it exists, the
        // video was already analyzed.
        String[] info = WebCallback.getArInfoPaths(rootDir, filePath);
        if (new File(info[0]).exists()) {
            Logger.info(TAG, " exist, ar info from :" + info[0]);
            return false;
        }
        return true;
    }

    /**
     * Loads the model at most once. If file preparation or the model load fails, modelReady stays
     * false and a later call tries again.
     */
    public synchronized void loadModel(String rootDir, String cacheDir) {
        if (!modelReady) {
            Logger.info(TAG, "start to load ar model.");

            String video = rootDir + SRC_FILE_NAME;
            if (!WebCallback.prepareModelFiles(video, cacheDir,
                    NETWORK_FILE_NAME, WEIGHT_FILE_NAME)) {
                Logger.error(TAG, "handle network File failed.");
                return;
            }
            Logger.info(TAG, "handle network File success.");

            // A new detector is built only when none has a loaded model; modelReady then mirrors
            // isLoadModel.
            if (detector == null || !detector.isLoadModel) {
                detector = new ObjDetLib();
                detector.loadArModel(cacheDir, FRAME_MAX_DET_NUM);
                modelReady = detector.isLoadModel;
                String networkPath = cacheDir + NETWORK_FILE_NAME;
                String weightPath = cacheDir + WEIGHT_FILE_NAME;
                // Both model files are removed from cacheDir after loading, so each load attempt
                // relies on prepareModelFiles writing them again.
                FileUtils.delete(networkPath);
                FileUtils.delete(weightPath);
                Logger.info(TAG, "load ar done.");
            }
        }
    }

    /**
     * Being synchronized, only one analysis runs per instance at a time. The finally block always
     * releases the codec and extractor, resets progress and calls onEnd, even when decoding
     * throws.
     */
    public synchronized void startAnalysis(String rootDir, String curDir, String cacheDir,
                                           String filePath, ArListener listener) {
        String[] info = WebCallback.getArInfoPaths(rootDir, filePath);
        arInfoPath = info[0];
        arTempPath = info[1];
        this.cacheDir = cacheDir;
        analyzing = true;
        Logger.info(TAG, "start phrase ar info from :" + filePath);

        laneLineMap.clear();
        carInfoMap.clear();
        resultIndex = 0;
        currentTimeMs = 0;
        durationUs = 0;

        this.listener = listener;
        this.listener.onStart(filePath);
        curAnalyzingVideoPath = filePath;

        MediaCodec codec = null;
        MediaExtractor extractor = null;
        try {
            File videoFile = new File(filePath);
            extractor = new MediaExtractor();
            extractor.setDataSource(videoFile.getPath());
            int mVideoTrackIndex = findVideoTrack(extractor);
            if (mVideoTrackIndex < 0) {
                throw new InvalidParameterException("no video track found:" + filePath);
            }
            extractor.selectTrack(mVideoTrackIndex);
            MediaFormat format = extractor.getTrackFormat(mVideoTrackIndex);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            try {
                // Duration and frame rate are read in their own try block, so a missing key only
                // logs; durationUs then stays 0 and no progress is computed.
                durationUs = format.getLong(MediaFormat.KEY_DURATION);
                int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (frameRate > 0 && frameRate < 240) {
                    this.frameRate = frameRate;
                }
                Logger.info(TAG, "found durationUs:" + durationUs + ", fRate:" + frameRate + "/frameRate:" + this.frameRate);
            } catch (Exception ex) {
                Logger.error(TAG, "get mediaFormat info failed.");
            }
            // On a decode failure the format's size is clamped to the codec's limits and decoding
            // is tried once more; a second failure reaches the outer catch.
            try {
                runDecodeLoop(codec, extractor, format);
            } catch (Exception e) {
                Logger.info(TAG, "try fixMediaFormat", e);
                clampFormatSize(codec, format);
                runDecodeLoop(codec, extractor, format);
            }
        } catch (Exception err) {
            Logger.logException(TAG, err);
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
            curAnalyzingVideoPath = null;
            queueAnalyzingPath.remove(filePath);
            maxProgress = 0;
            progress = 0;
            // onEnd reports whether the AR info file exists after the run.
            boolean exist = new File(arInfoPath).exists();
            this.listener.onEnd(filePath, exist);
            analyzing = false;
            // This 200 ms pause happens while the lock is still held, so a queued startAnalysis
            // waits for it.
            ThreadUtils.sleep(200L);
        }
    }

    /**
     * onStart fires before decoding, onProgress on each rising percentage, and onEnd after every
     * run, including failed ones.
     */
    public interface ArListener {
        void onStart(String path);

        void onProgress(String path, int progress);

        void onEnd(String path, boolean isDetectedPath);
    }

    /**
     * Setting detecting enables the pause check in the decode loop. These two take no lock, so
     * they act while an analysis holds it.
     */
    public void startDetect(int width, int height) {
        detecting = true;
        detector.startDet(width, height);
    }

    /**
     * Clearing detecting also lets a paused decode loop continue.
     */
    public void stopDetect() {
        detector.stopDet();
        detecting = false;
    }

    /**
     * A true result from the detector makes inferenceFrame store this frame's results.
     */
    public boolean detectFrame(byte[] data, int w, int h) {
        return detector.detectImg(data, w, h);
    }
}
