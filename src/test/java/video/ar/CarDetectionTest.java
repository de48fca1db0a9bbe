/*
 * Exercises the AR detector and the video analysis that feeds it, under Robolectric. The first
 * test drives ObjDetLib directly: model loading, the fixed array of ten CarInfoData slots that
 * detectImg clears and reuses, and how long lane lines stay valid after lastValidTime. The second
 * builds a model zip and a ten-frame 64x36 video in a temporary folder, then runs
 * CarDetVideoParser.startAnalysis on its own thread against Robolectric's shadow extractor and
 * codec. It checks the listener events and the JSON result that the analysis writes. The third
 * round-trips CarInfoData and LaneLineData through their JSON, including malformed fields.
 */
package video.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dalterex.libs.ar.ObjDetLib;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The detector runs on the stand-in native library, built into target/native. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarDetectionTest.TimedExtractor.class)
public class CarDetectionTest {

    /**
     * One YUV 4:2:0 frame of 64x36 is 2304 luma bytes plus two quarter-size chroma planes, 3456
     * bytes in all.
     */
    private static final int FRAME_BYTES = 64 * 36 * 3 / 2;
    /**
     * About 1/30 s in microseconds, matching the 30 fps set on the video format.
     */
    private static final long FRAME_US = 33_333;

    /** Robolectric's extractor with sample times: one frame each FRAME_US. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Samples advanced so far on this extractor; 0 until the first advance().
         */
        private int sample;

        @Implementation
        protected boolean advance() {
            // Counted before the real advance, so getSampleTime() then reports the sample just
            // moved to: 0, 33,333, 66,666 and so on.
            sample++;
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            return sample * FRAME_US;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detectorKeepsItsSlotsAndHoldsLaneLines() throws Exception {
        ObjDetLib lib = new ObjDetLib();
        File model = tmp.newFolder("model");
        // A model folder that does not exist leaves the library unloaded.
        lib.loadArModel(tmp.getRoot() + "/missing", 10);
        assertFalse(lib.isLoadModel);
        lib.loadArModel(model.getPath() + "/", 10);
        // Once loaded, a later load with another path leaves isLoadModel true.
        lib.loadArModel("/elsewhere", 10);
        assertTrue(lib.isLoadModel);
        // Sizes the session for the 64x36 frames of FRAME_BYTES.
        lib.startDet(64, 36);

        // An all-zero frame with no recent lane lines gives false.
        assertFalse(lib.detectImg(new byte[FRAME_BYTES], 0, FRAME_BYTES));
        CarInfoData[] slots = lib.carInfoArray;
        assertEquals(10, slots.length);
        slots[3].setValid(true);
        // Lane lines seen 500 ms ago still count: the next detection returns true with them valid,
        // while the car slots are cleared and remain the same array.
        lib.laneLineData.lastValidTime = System.currentTimeMillis() - 500;
        assertTrue(lib.detectImg(new byte[FRAME_BYTES], 0, FRAME_BYTES));
        assertSame(slots, lib.carInfoArray);
        assertFalse(slots[3].isValid());
        assertTrue(lib.laneLineData.isValid());

        // At 1500 ms the lane lines are too old, so the hold ends somewhere between 500 and 1500
        // ms.
        lib.laneLineData.lastValidTime = System.currentTimeMillis() - 1500;
        assertFalse(lib.detectImg(new byte[FRAME_BYTES], 0, FRAME_BYTES));
        assertFalse(lib.laneLineData.isValid());
        lib.stopDet();
    }

    @Test
    public void videoAnalysisWritesTheArInfo() throws Exception {
        String root = tmp.getRoot().getPath() + "/";
        String cache = tmp.newFolder("cache").getPath() + "/";
        // The model archive holds the network and weight files, each containing just its own name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(root + CarDetVideoParser.SRC_FILE_NAME))) {
            for (String name : new String[]{CarDetVideoParser.NETWORK_FILE_NAME, CarDetVideoParser.WEIGHT_FILE_NAME}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        CarDetVideoParser parser = new CarDetVideoParser();
        String video = root + "2024_0501_083000_F.mp4";
        // No video qualifies before a model is loaded.
        assertFalse(parser.shouldAnalyze(root, video));
        parser.loadModel(root, cache);
        ObjDetLib detector = parser.detector;
        // A second loadModel keeps the first detector, which the later asserts go on using.
        parser.loadModel(root, cache);
        assertTrue(parser.modelReady && detector.isLoadModel);
        assertSame(detector, parser.detector);
        // After loading, the weight file is not left unpacked in the cache folder.
        assertFalse(new File(cache + CarDetVideoParser.WEIGHT_FILE_NAME).exists());

        // arPaths[0] is where the JSON result is read from; arPaths[1] is a file that the analysis
        // removes once it ends.
        String[] arPaths = WebCallback.getArInfoPaths(root, video);
        // Once the model is ready, only an .mp4 that is not itself an _AR_ output qualifies.
        assertFalse(parser.shouldAnalyze(root, root + "clip.avi"));
        assertFalse(parser.shouldAnalyze(root, root + "clip_AR_1.mp4"));
        assertTrue(parser.shouldAnalyze(root, video));

        // An audio track, then ten frames of a 64x36 video, and a decoder that passes each frame on.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[16]);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 36);
        // Ten frames long at 33,333 µs each, so progress is reported against ten frames.
        format.setLong(MediaFormat.KEY_DURATION, 10 * FRAME_US);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[10 * FRAME_BYTES]);
        // The decoder copies each input buffer to its output, so the detector sees the zero bytes
        // of the track.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES,
                (in, out) -> out.put(in)));
        // Created beforehand so that the later check proves the analysis deleted it.
        new File(arPaths[1]).getParentFile().mkdirs();
        new File(arPaths[1]).createNewFile();
        // Lane lines were just seen, so the detector holds them through this short video.
        detector.laneLineData.lastValidTime = System.currentTimeMillis();
        // Synchronized because the listener runs on the analysis thread while this thread reads
        // the list.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CarDetVideoParser.ArListener listener = new CarDetVideoParser.ArListener() {
            @Override public void onStart(String path) {
                events.add("start");
            }

            @Override public void onProgress(String path, int progress) {
                events.add(String.valueOf(progress));
            }

            @Override public void onEnd(String path, boolean isDetectedPath) {
                events.add("end " + isDetectedPath);
            }
        };
        // The analysis starts paused, and ending the detection session from another thread lets
        // it go on.
        parser.paused = true;
        parser.startDetect(64, 36);
        Thread analysis = new Thread(() -> parser.startAnalysis(root, root, cache, video, listener));
        analysis.setDaemon(true);
        analysis.start();
        // Waits up to 5 s for onStart, so that stopDetect below meets an analysis that is already
        // running.
        for (int i = 0; i < 500 && !events.contains("start"); i++) {
            Thread.sleep(10);
        }
        Thread resume = new Thread(parser::stopDetect);
        resume.setDaemon(true);
        resume.start();
        // stopDetect must return within 5 s even though the analysis is waiting.
        resume.join(5000);
        assertFalse(resume.isAlive());
        analysis.join(10000);

        // Frames 0, 2, 4, 6 and 8 of ten are analysed, each reporting (index + 1) * 100 / 10, and
        // the end reports a detected path.
        assertEquals("[start, 10, 30, 50, 70, 90, end true]", events.toString());
        assertFalse(new File(arPaths[1]).exists());
        // With the result written, the same video no longer qualifies.
        assertFalse(parser.shouldAnalyze(root, video));
        JSONObject info = new JSONObject(new String(Files.readAllBytes(new File(arPaths[0]).toPath()), StandardCharsets.UTF_8));
        // Every other frame of the 30 fps video gives a frame rate of 15 and five lane entries.
        assertEquals(15, info.getInt("frameRate"));
        assertEquals(5, info.getJSONArray("lane").length());
        LaneLineData lane = LaneLineData.fromJson(info.getJSONArray("lane").getJSONObject(2));
        assertTrue(lane.isValid());
        // Entry 2 is frame 4, again every other frame.
        assertEquals(4, lane.getFrameIndex());
        List<CarInfoData> cars = CarInfoData.fromJson(info.getJSONArray("car").getJSONArray(2));
        assertEquals(10, cars.size());
        assertEquals(4, cars.get(0).getFrameIndex());
        // The written cars are copies, not the detector's reused slots.
        assertNotSame(detector.carInfoArray[0], cars.get(0));
        // Blank frames leave all eight lane point values at 0.
        assertArrayEquals(new float[8], lane.points, 0f);
    }

    @Test
    public void resultsRoundTripThroughTheirJson() throws Exception {
        CarInfoData car = new CarInfoData();
        car.setTimeMs(120);
        car.setLeftTopX(12.5f);
        car.setRelativeSpeed(30f);
        car.setType(CarInfoData.DET_OTHER_TYPE);
        car.setValid(true);
        // relativeSpeed is not carried by the JSON and comes back as 0.
        CarInfoData back = CarInfoData.fromJson(car.toJson());
        assertEquals(12.5f, back.getLeftTopX(), 0f);
        assertEquals(0f, back.getRelativeSpeed(), 0f);
        assertEquals(CarInfoData.DET_OTHER_TYPE, back.getType());
        assertTrue(back.isValid());
        // An unparsable RBX keeps leftTopX but drops the type to 0 and marks the car invalid,
        // rather than throwing.
        CarInfoData broken = CarInfoData.fromJson(car.toJson().put("RBX", "wide"));
        assertEquals(12.5f, broken.getLeftTopX(), 0f);
        assertEquals(0, broken.getType());
        assertFalse(broken.isValid());
        // A non-object entry in the array becomes an invalid car instead of failing the whole
        // list.
        List<CarInfoData> list = CarInfoData.fromJson(new org.json.JSONArray().put(car.toJson()).put("x"));
        assertTrue(list.get(0).isValid() && !list.get(1).isValid());

        LaneLineData lane = new LaneLineData();
        lane.points[5] = 3.5f;
        lane.setTimeMs(66);
        lane.setValid(true);
        lane.lastValidTime = 99;
        // lastValidTime is not part of the JSON, so it comes back as 0.
        LaneLineData laneBack = LaneLineData.fromJson(lane.toJson());
        assertEquals(3.5f, laneBack.points[5], 0f);
        assertTrue(laneBack.isValid());
        assertEquals(0, laneBack.lastValidTime);
        JSONObject badLane = lane.toJson();
        // A non-number in the points array marks the lane invalid, while timeMs still comes
        // through.
        badLane.getJSONArray("points").put(2, "x");
        LaneLineData laneBroken = LaneLineData.fromJson(badLane);
        assertEquals(66, laneBroken.timeMs);
        assertFalse(laneBroken.isValid());
    }
}
