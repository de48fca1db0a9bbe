/*
 * Models the crop window as four enum constants whose mutable coordinates are static shared state,
 * so only one window exists at a time. Handles move an edge with adjustCoordinate, which snaps it
 * to the image bounds and keeps a minimum size. With a fixed ratio, adjustToAspectRatio sets the
 * dependent edge from the other axis, and wouldLeaveBounds checks beforehand whether snapping one
 * edge would push another out. MathUtils supplies the width or height for a ratio.
 */
package cropedge;

import android.graphics.RectF;

import cropmath.MathUtils;

/**
 * The four edges of the crop window, each with its coordinate: x for LEFT and RIGHT, y for TOP
 * and BOTTOM. The handles move them.
 */
public enum Anchor {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The crop window is kept at least this many pixels each way. */
    public static final float MIN_SIZE = 40f;

    /**
     * Enum constants are singletons, so this coordinate is effectively global; two crop views open
     * at once would share it.
     */
    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    private boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    private float boundIn(RectF bounds) {
        switch (this) {
            case LEFT:
                return bounds.left;
            case TOP:
                return bounds.top;
            case RIGHT:
                return bounds.right;
            default:
                return bounds.bottom;
        }
    }

    /** Whether the value lies past the bound's side or within the margin inside it. */
    private boolean nearOrPast(float value, RectF bounds, float margin) {
        // inside is the distance from the bound toward the window's middle: value minus bound for
        // LEFT and TOP, and bound minus value for RIGHT and BOTTOM. A negative result means the
        // value is past the bound. For example, LEFT with bounds.left 10 and margin 6: x 14 gives
        // 4, which is below 6, so the edge snaps.
        float inside = (this == LEFT || this == TOP) ? value - boundIn(bounds) : boundIn(bounds) - value;
        return inside < margin;
    }

    /**
     * Moves the edge to the touch (x for a side, y for the top or bottom): onto the bound's side
     * when it comes within the margin of it or past it, and no nearer the opposite edge than the
     * smallest window the ratio allows.
     */
    public void adjustCoordinate(float x, float y, RectF bounds, float margin, float aspectRatio) {
        float value = isVertical() ? x : y;
        if (nearOrPast(value, bounds, margin)) {
            value = boundIn(bounds);
        }
        // The minimum window keeps MIN_SIZE on its shorter side at the ratio. For ratio 2,
        // minWidth is 80 and minHeight is 40; for 0.5, minWidth is 40 and minHeight is 80.
        float minWidth = Math.max(MIN_SIZE, MIN_SIZE * aspectRatio);
        float minHeight = Math.max(MIN_SIZE, MIN_SIZE / aspectRatio);
        switch (this) {
            case LEFT:
                // The size limit is applied after the snap, so when both apply, the size limit
                // wins over the bound.
                value = Math.min(value, RIGHT.coordinate - minWidth);
                break;
            case TOP:
                value = Math.min(value, BOTTOM.coordinate - minHeight);
                break;
            case RIGHT:
                value = Math.max(value, LEFT.coordinate + minWidth);
                break;
            default:
                value = Math.max(value, TOP.coordinate + minHeight);
        }
        coordinate = value;
    }

    /** Moves the edge so that the window has the ratio, keeping the opposite edge. */
    public void adjustToAspectRatio(float aspectRatio) {
        switch (this) {
            case LEFT:
                // Width follows height: with height 100 and ratio 1.5, LEFT goes to RIGHT minus
                // 150.
                coordinate = RIGHT.coordinate - MathUtils.calculateWidth(getHeight(), aspectRatio);
                break;
            case TOP:
                // Height follows width: with width 160 and ratio 2, TOP goes to BOTTOM minus 80.
                coordinate = BOTTOM.coordinate - MathUtils.calculateHeight(getWidth(), aspectRatio);
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + MathUtils.calculateWidth(getHeight(), aspectRatio);
                break;
            default:
                coordinate = TOP.coordinate + MathUtils.calculateHeight(getWidth(), aspectRatio);
        }
    }

    /** Whether the edge is past the bound's side or within the margin inside it. */
    public boolean isOutsideMargin(RectF bounds, float margin) {
        return nearOrPast(coordinate, bounds, margin);
    }

    /** Puts the edge on the bound's side; returns how far it moved. */
    public float snapToRect(RectF bounds) {
        float old = coordinate;
        coordinate = boundIn(bounds);
        // The result is signed: it is positive when the edge moved right or down. For example,
        // LEFT at 5 snapping to 0 returns -5.
        return coordinate - old;
    }

    /**
     * Whether this edge would leave the bounds if the other-way edge snapped to them, its
     * opposite edge moved back by as much, and this edge then followed the ratio.
     */
    public boolean wouldLeaveBounds(Anchor edge, RectF bounds, float aspectRatio) {
        // moved is how far edge would travel to its bound. grown doubles it to count the opposite
        // edge moving back too, with the sign flipped for LEFT and TOP so that growth is positive.
        // For example, TOP at 20 with bounds.top 0 gives moved -20 and grown 40, so the LEFT case
        // uses height plus 40. edge must lie on the other axis, because grown is added to that
        // axis's size.
        float moved = edge.boundIn(bounds) - edge.coordinate;
        float grown = (edge == LEFT || edge == TOP) ? -2 * moved : 2 * moved;
        switch (this) {
            case LEFT:
                return RIGHT.coordinate - MathUtils.calculateWidth(getHeight() + grown, aspectRatio) < bounds.left;
            case TOP:
                return BOTTOM.coordinate - MathUtils.calculateHeight(getWidth() + grown, aspectRatio) < bounds.top;
            case RIGHT:
                return LEFT.coordinate + MathUtils.calculateWidth(getHeight() + grown, aspectRatio) > bounds.right;
            default:
                return TOP.coordinate + MathUtils.calculateHeight(getWidth() + grown, aspectRatio) > bounds.bottom;
        }
    }
}
