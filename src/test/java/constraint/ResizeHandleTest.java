/*
 * Drags each ResizeHandle over a window held in the four Anchor edges and checks that it keeps the
 * 4:3 ratio inside a 1000 by 1000 bound, snapping to that bound within a 10-unit margin. The
 * handle reads and writes the edges through the Anchor constants, so each case resets all four
 * with window() before the drag and reads them back with assertWindow() to within 0.01.
 */
package constraint;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cropedge.Anchor;

@RunWith(RobolectricTestRunner.class)
public class ResizeHandleTest {

    private static final RectF BOUNDS = new RectF(0, 0, 1000, 1000);
    private static final float RATIO = 4 / 3f;
    private static final float MARGIN = 10;

    private static void window(float left, float top, float right, float bottom) {
        Anchor.LEFT.setCoordinate(left);
        Anchor.TOP.setCoordinate(top);
        Anchor.RIGHT.setCoordinate(right);
        Anchor.BOTTOM.setCoordinate(bottom);
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, Anchor.LEFT.getCoordinate(), 0.01f);
        assertEquals(top, Anchor.TOP.getCoordinate(), 0.01f);
        assertEquals(right, Anchor.RIGHT.getCoordinate(), 0.01f);
        assertEquals(bottom, Anchor.BOTTOM.getCoordinate(), 0.01f);
    }

    @Test
    public void handlesKeepTheRatioAndTheBounds() {
        window(100, 100, 500, 400);
        // The corner goes to (700, 500), but a 600-wide window needs 600 * 3/4 = 450 of height, so
        // the bottom lands at 550 rather than 500.
        ResizeHandle.BOTTOM_RIGHT.resizeWith(700, 500, RATIO, BOUNDS, MARGIN);
        assertWindow(100, 100, 700, 550);

        window(100, 100, 500, 400);
        // Width 700 would need height 525, which, centred on 250, pushes the top past 0; the
        // height stops at 500 (0 to 500) and the width follows at 500 * 4/3 = 666.67.
        ResizeHandle.RIGHT.resizeWith(800, 0, RATIO, BOUNDS, MARGIN);
        assertWindow(100, 0, 766.67f, 500);

        window(100, 100, 500, 400);
        // Centring the 400-wide window on x 950 would put its right edge at 1150, so it is pushed
        // back to 600..1000 with its size and vertical place kept.
        ResizeHandle.CENTER.resizeWith(950, 250, RATIO, BOUNDS, MARGIN);
        assertWindow(600, 100, 1000, 400);
    }

    @Test
    public void snappingRefitsOnlyWhileTheWindowStaysInside() {
        // The corner's following edge leaves the bounds: it snaps back, the dragged edge refits.
        window(100, 400, 500, 700);
        // At x 995 the width is 895 and the height 671.25, which puts the bottom at 1071.25; the
        // bottom snaps to 1000, giving height 600, and the right edge refits to 100 + 800 = 900.
        ResizeHandle.BOTTOM_RIGHT.resizeWith(995, 500, RATIO, BOUNDS, MARGIN);
        assertWindow(100, 400, 900, 1000);

        // A side drag whose top would snap, but whose width could then not follow: no snap.
        window(5, 5, 605, 455);
        // Left snaps from 3 to 0, so the width is 605 and the height 453.75, centred on 230, which
        // puts the top at 3.125 although that is within the margin.
        ResizeHandle.LEFT.resizeWith(3, 0, RATIO, BOUNDS, MARGIN);
        assertWindow(0, 3.125f, 605, 456.875f);

        // A drag to the far side stops at the smallest window.
        window(100, 100, 500, 400);
        ResizeHandle.TOP.resizeWith(0, 900, RATIO, BOUNDS, MARGIN);
        // The top cannot pass the bottom at 400; it stops MIN_SIZE above it.
        assertEquals(400 - Anchor.MIN_SIZE, Anchor.TOP.getCoordinate(), 0.01f);
    }
}
