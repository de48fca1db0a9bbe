/*
 * Checks DataLoader and AlgView against label text read from local files and from a local
 * HttpServer. Each line of LABELS is one frame, and each label in it is a text followed by four
 * numbers, the fourth being its height. load and count turn the asynchronous callbacks into plain
 * values using a latch with a ten-second limit. draw records what onDraw paints through a Canvas
 * subclass.
 */
package com.pribelio.alglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import frames.LabelFrame;

@RunWith(RobolectricTestRunner.class)
public class AlgViewTest {

    /**
     * Three frames: the first with labels A, BB and C, an empty second, and a third whose only
     * box, D, has no area.
     */
    private static final String LABELS = "1 3 A 100 100 200 500 BB 400 100 200 300 C 700 100 100 100\n"
            + "0\n"
            + "1 1 D 0 0 0 50\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stop() {
        // Stops the server after each test so its port is released.
        if (server != null) server.stop(0);
    }

    private String serve() throws Exception {
        // Port 0 takes any free port, and serve returns the base URL with the port it got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[]{"/part", "/whole"}) {
            server.createContext(path, exchange -> {
                byte[] body = LABELS.getBytes(StandardCharsets.UTF_8);
                // Both paths send the same body, /part with 206 and /whole with 200, so each
                // status is checked as a success.
                exchange.sendResponseHeaders(path.equals("/part") ? 206 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private File file(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Object[] load(String url) throws Exception {
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        new DataLoader().load(url, (code, frames) -> {
            result[0] = code;
            result[1] = frames;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    private static int count(AlgView view, String url) throws Exception {
        int[] count = {-1};
        CountDownLatch done = new CountDownLatch(1);
        // The callback receives the number of frames the view loaded.
        view.setDataUrl(url, n -> {
            count[0] = n;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return count[0];
    }

    /** What the view draws: each bubble (by its size) with its place, and each text. */
    private static List<String> draw(AlgView view, Bitmap medium, Bitmap large) {
        List<String> drawn = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                // Bubbles are told apart by bitmap identity, and any other bitmap is counted as
                // small; each entry carries the destination Rect.
                drawn.add((bitmap == large ? "large " : bitmap == medium ? "medium " : "small ") + dst.toShortString());
            }

            @Override public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    @Test
    public void labelsLoadAndDrawAsBubbles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlgView view = new AlgView(activity);
        Bitmap small = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        Bitmap medium = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        // setBubble takes its bitmaps in the order small, large, medium.
        view.setBubble(small, large, medium);
        view.setMax(1);
        view.setRate(40);
        // The view loads 3 frames whether the source is a 206 reply or a local path.
        assertEquals(3, count(view, serve() + "/part"));
        assertEquals(3, count(view, file(LABELS).getPath()));

        view.setPosition(0);
        // At position 0 the labels of the first frame are drawn as bubbles by size, each followed
        // by its text. A, whose height is 500, gets large; BB at 300 gets medium; C at 100 gets
        // small.
        assertEquals("[large [-50,0][450,150], A, medium [350,40][650,130], BB, small [640,44][860,110], C]",
                draw(view, medium, large).toString());

        // Marks alone draw nothing: only bubbles are drawn.
        AlgView marked = new AlgView(activity);
        marked.setMark(small, small, small, small);
        marked.setMax(1);
        marked.setRate(40);
        assertEquals(3, count(marked, file(LABELS).getPath()));
        marked.setPosition(0);
        assertTrue(draw(marked, medium, large).isEmpty());

        // Frame 1 has no labels, nor has frame 2 once its box without area is dropped.
        LabelFrame shown = view.currentFrame;
        // Calling setPosition(40) again on the same frame raises repeatCount from 1 to 4; moving
        // on to 80 resets it to 0.
        for (int i = 1; i <= 4; i++) {
            view.setPosition(40);
            assertEquals(i, view.repeatCount);
        }
        view.setPosition(80);
        assertEquals(0, view.repeatCount);
        view.setPosition(0);
        view.setPosition(400);
        assertEquals(0, shown.count);
    }

    @Test
    public void theLoaderReadsItsLineFormatAndReportsFailures() throws Exception {
        // Two labels on one line; the second label has text y and height 8, its fourth number.
        Object[] two = load(file("1 2 x 1 2 3 4 y 5 6 7 8").getPath());
        assertEquals(0, two[0]);
        LabelFrame frame = ((List<LabelFrame>) two[1]).get(0);
        assertEquals("y", frame.labels.get(1).text);
        assertEquals(8, frame.labels.get(1).height);

        // The middle line gives its label only three numbers, so the result code is 2 and only the
        // one frame before it is kept.
        Object[] broken = load(file("0\n1 1 x 1 2 3\n0").getPath());
        assertEquals(2, broken[0]);
        assertEquals(1, ((List<?>) broken[1]).size());
        // A missing file also gives code 2.
        assertEquals(2, load(tmp.getRoot() + "/none.txt")[0]);
        Object[] whole = load(serve() + "/whole");
        assertEquals(0, whole[0]);
        assertEquals(3, ((List<?>) whole[1]).size());
    }
}
