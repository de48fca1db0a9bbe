/*
 * Resizes the box from a corner. pickAnchors decides which anchor follows the touch and which one
 * is derived from the ratio; if the derived anchor leaves the bounds, it is snapped back and the
 * first anchor is derived again.
 */
package constraint;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import cropedge.Anchor;
import cropedge.AnchorPair;

/**
 * 角落手柄
 */

public class CornerHandle extends HandleStrategy {
    public CornerHandle(Anchor firstAnchor, Anchor secondAnchor) {
        super(firstAnchor, secondAnchor);
    }

    /**
     * 移动主锚点，再按比例校正被带动的锚点
     */
    @Override
    public void applyResize(float x, float y, float offset, @NonNull RectF crop, float aspectRatio) {

        // This is the strategy's shared pair, reordered in place by pickAnchors.
        final AnchorPair pair = pickAnchors(x, y, offset);
        final Anchor firstAnchor = pair.first;
        final Anchor secondAnchor = pair.second;

        // firstAnchor： 滑动的锚点
        // secondAnchor: 被带动的锚点，按比例更新
        firstAnchor.adjustCoordinate(x, y, crop, aspectRatio, offset);
        // This step must come after the first anchor moves, because it is derived from the updated
        // box.
        secondAnchor.adjustToAspectRatio(offset);

        if (secondAnchor.isOutsideMargin(crop, aspectRatio)) {
            // 被带动的锚点越界时贴回边界
            secondAnchor.snapToRect(crop);
            // 再按比例校正滑动的锚点
            firstAnchor.adjustToAspectRatio(offset);
        }
    }

}
