/*
 * Drags the whole crop box so that its center follows the touch point, keeping its width and
 * height. It shifts the shared Anchor coordinates and then pulls back any edge that ended up
 * outside the bounds, moving the opposite edge along with it.
 */
package constraint;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import cropedge.Anchor;

/**
 * 中心手柄
 */

public class CenterHandle extends HandleStrategy {

    @Override
    public void resize(float x, float y, @NonNull RectF bounds, float aspectRatio) {
        float l = Anchor.LEFT.getCoordinate(), t = Anchor.TOP.getCoordinate(), r = Anchor.RIGHT.getCoordinate(), b = Anchor.BOTTOM.getCoordinate();
        // Center of the current box. With left 0 and right 100, cL is 50, so a touch at x 70 gives
        // offsetX 20 and both side edges move 20.
        float cL = (l + r) / 2F, cT = (t + b) / 2F;
        float offsetX = x - cL;
        float offsetY = y - cT;
        Anchor.LEFT.offset(offsetX);
        Anchor.TOP.offset(offsetY);
        Anchor.RIGHT.offset(offsetX);
        Anchor.BOTTOM.offset(offsetY);
        //如果超出容器，就贴回边界，不再移动
        if (Anchor.LEFT.isOutsideMargin(bounds, aspectRatio)) {
            // At most one side per axis is corrected, and the opposite edge is shifted by the
            // value snapToRect returns.
            Anchor.RIGHT.offset(Anchor.LEFT.snapToRect(bounds));
        } else if (Anchor.RIGHT.isOutsideMargin(bounds, aspectRatio)) {
            Anchor.LEFT.offset(Anchor.RIGHT.snapToRect(bounds));
        }
        if (Anchor.TOP.isOutsideMargin(bounds, aspectRatio)) {
            Anchor.BOTTOM.offset(Anchor.TOP.snapToRect(bounds));
        } else if (Anchor.BOTTOM.isOutsideMargin(bounds, aspectRatio)) {
            Anchor.TOP.offset(Anchor.BOTTOM.snapToRect(bounds));
        }
    }

    public CenterHandle() {
        super(null, null);
    }

    /**
     * The offset is ignored, and crop serves as the bounds the box must stay inside.
     */
    @Override
    public void applyResize(float x, float y, float offset, @NonNull RectF crop, float aspectRatio) {
        resize(x, y, crop, aspectRatio);
    }

}
