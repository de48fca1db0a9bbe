/*
 * Drags the top or bottom edge, then widens or narrows the box equally on both sides to the width
 * calculateWidth gives for the new height. If a side then leaves the bounds while the moved edge
 * would not, that side is snapped back, the other side follows, and the moved edge is re-derived.
 */
package constraint;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import cropedge.Anchor;

import cropmath.MathUtils;

public class HorizontalHandle extends HandleStrategy {

    public Anchor anchor;

    public HorizontalHandle(Anchor anchor) {
        // The second anchor is null, so computeDistance only ever substitutes the touch y.
        super(anchor, null);
        this.anchor = anchor;
    }

    /**
     * 移动上/下边后，按比例同时调整左右两边
     */
    @Override
    public void applyResize(float x, float y, float offset, @NonNull RectF crop, float aspectRatio) {
        anchor.adjustCoordinate(x, y, crop, aspectRatio, offset);
        final float left = Anchor.LEFT.getCoordinate();
        final float right = Anchor.RIGHT.getCoordinate();
        // If calculateWidth returns 200 and the current width is 160, halfSize is 20, so left
        // moves out by 20 and right moves out by 20.
        float halfSize = (MathUtils.calculateWidth(Anchor.getHeight(), offset) - Anchor.getWidth()) / 2F;
        Anchor.LEFT.setCoordinate(left - halfSize);
        Anchor.RIGHT.setCoordinate(right + halfSize);

        final boolean leftLimited = Anchor.LEFT.isOutsideMargin(crop, aspectRatio);
        if (leftLimited && !anchor.wouldLeaveBounds(Anchor.LEFT, crop, offset)) {
            Anchor.RIGHT.offset(-Anchor.LEFT.snapToRect(crop));
            // Re-derives the dragged edge from the corrected width.
            anchor.adjustToAspectRatio(offset);
        }
        // This check runs after the left correction, so it sees the shifted right edge.
        final boolean rightLimited = Anchor.RIGHT.isOutsideMargin(crop, aspectRatio);
        if (rightLimited && !anchor.wouldLeaveBounds(Anchor.RIGHT, crop, offset)) {
            Anchor.LEFT.offset(-Anchor.RIGHT.snapToRect(crop));
            anchor.adjustToAspectRatio(offset);
        }
    }

}
