/*
 * Drags the left or right edge, then moves the top and bottom apart or together evenly until the
 * height matches calculateHeight for the new width. A top or bottom edge that ends up out of
 * bounds is snapped back, unless the moved edge would leave the bounds; the opposite edge is then
 * shifted and the dragged edge recomputed.
 */
package constraint;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import cropedge.Anchor;

import cropmath.MathUtils;

/**
 * 垂直边缘
 */
public class VerticalHandle extends HandleStrategy {

    public Anchor anchor;

    public VerticalHandle(Anchor anchor) {
        // The first anchor is null, so computeDistance only substitutes the touch x.
        super(null, anchor);
        this.anchor = anchor;
    }

    /**
     * 移动左/右边后，按比例同时调整上下两边
     */
    @Override
    public void applyResize(float x, float y, float offset, @NonNull RectF crop, float aspectRatio) {
        anchor.adjustCoordinate(x, y, crop, aspectRatio, offset);
        final float top = Anchor.TOP.getCoordinate();
        final float bottom = Anchor.BOTTOM.getCoordinate();
        // For example, if calculateHeight returns 90 and the height is 100, halfSize is -5, so top
        // moves down 5 and bottom moves up 5.
        float halfSize = (MathUtils.calculateHeight(Anchor.getWidth(), offset) - Anchor.getHeight()) / 2F;
        Anchor.TOP.setCoordinate(top - halfSize);
        Anchor.BOTTOM.setCoordinate(bottom + halfSize);
        final boolean topLimited = Anchor.TOP.isOutsideMargin(crop, aspectRatio);
        if (topLimited && !anchor.wouldLeaveBounds(Anchor.TOP, crop, offset)) {
            Anchor.BOTTOM.offset(-Anchor.TOP.snapToRect(crop));
            anchor.adjustToAspectRatio(offset);
        }
        // This check is evaluated after any top correction, which may already have moved the
        // bottom edge.
        final boolean bottomLimited = Anchor.BOTTOM.isOutsideMargin(crop, aspectRatio);
        if (bottomLimited && !anchor.wouldLeaveBounds(Anchor.BOTTOM, crop, offset)) {
            Anchor.TOP.offset(-Anchor.BOTTOM.snapToRect(crop));
            anchor.adjustToAspectRatio(offset);
        }
    }

}
