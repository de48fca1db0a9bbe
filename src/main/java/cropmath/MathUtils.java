/*
 * Converts between width, height and aspect ratio (width over height); Anchor uses these sums to
 * size the crop window.
 */
package cropmath;

/**
 * Aspect-ratio sums of the crop window.
 */
public final class MathUtils {

    /** Width over height of the rectangle. */
    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        // A zero height gives Infinity or NaN in float arithmetic rather than an exception; for
        // example, 100 divided by 0 is Infinity.
        return (right - left) / (bottom - top);
    }

    /** The width that gives the ratio at this height. */
    public static float calculateWidth(float height, float aspectRatio) {
        return height * aspectRatio;
    }

    /** The height that gives the ratio at this width. */
    public static float calculateHeight(float width, float aspectRatio) {
        return width / aspectRatio;
    }
}
