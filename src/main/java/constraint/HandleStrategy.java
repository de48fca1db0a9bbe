/*
 * Base for crop-box handle strategies. Each strategy holds up to two anchors and one reusable
 * AnchorPair, whose order pickAnchors rewrites before a subclass moves the anchors in applyResize.
 * All coordinates live in the shared Anchor constants, so every strategy reads and changes the
 * same box.
 */
package constraint;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import cropedge.Anchor;
import cropedge.AnchorPair;

import cropmath.MathUtils;

/**
 * 裁剪框手柄的拖动策略
 */
public abstract class HandleStrategy {

    public Anchor firstAnchor;
    public Anchor secondAnchor;
    /**
     * A single instance serves both pickAnchors and resize, so a swap made by pickAnchors stays in
     * effect for later resize calls.
     */
    public AnchorPair pair;

    public HandleStrategy(Anchor firstAnchor, Anchor secondAnchor) {
        this.firstAnchor = firstAnchor;
        this.secondAnchor = secondAnchor;

        this.pair = new AnchorPair(firstAnchor, secondAnchor);
    }

    /**
     * 按拖动后裁剪框的宽高比与给定值比较，确定主锚点和次锚点
     */
    public AnchorPair pickAnchors(float touchX, float touchY, float offset) {
        float distance = computeDistance(touchX, touchY);
        // The value compared is the calculateAspectRatio result for the box after the move. When
        // it exceeds offset, the roles swap and the second anchor leads.
        if (distance > offset) {
            pair.first = secondAnchor;
            pair.second = firstAnchor;
        } else {
            pair.first = firstAnchor;
            pair.second = secondAnchor;
        }
        return pair;
    }

    /**
     * 计算锚点移动到给定位置后裁剪框的宽高比
     */
    public final float computeDistance(float x, float y) {
        // Touch x replaces the left or right side only when that side is the second anchor, and
        // touch y replaces the top or bottom only when it is the first anchor. For example,
        // TOP_LEFT at (10, 20) gives left 10 and top 20.
        final float left = secondAnchor == Anchor.LEFT ? x : Anchor.LEFT.getCoordinate();
        final float top = firstAnchor == Anchor.TOP ? y : Anchor.TOP.getCoordinate();
        final float right = secondAnchor == Anchor.RIGHT ? x : Anchor.RIGHT.getCoordinate();
        final float bottom = firstAnchor == Anchor.BOTTOM ? y : Anchor.BOTTOM.getCoordinate();

        return MathUtils.calculateAspectRatio(left, top, right, bottom);
    }


    public abstract void applyResize(float x, float y, float offset, @NonNull RectF crop, float aspectRatio);

    public void resize(float x, float y, @NonNull RectF crop, float aspectRatio) {
        final AnchorPair pair = getPair();
        Anchor firstAnchor = pair.first;
        Anchor secondAnchor = pair.second;
        // Edge handles hold one null anchor, so each anchor is checked before it is moved.
        if(firstAnchor!=null) {
            firstAnchor.adjustCoordinate(x, y, crop, aspectRatio,1.0f);
        }
        if(secondAnchor!=null) {
            secondAnchor.adjustCoordinate(x, y, crop, aspectRatio,1.0f);
        }
    }

    public AnchorPair getPair() {
        return pair;
    }

}
