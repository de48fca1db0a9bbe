/*
 * Binds each of the nine crop handles to a single strategy instance created with the enum, so
 * state such as a strategy's anchor pair is shared by every use of that handle. Corner strategies
 * get the vertical anchor first and the horizontal one second, which is the order computeDistance
 * relies on.
 */
package constraint;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import cropedge.Anchor;

/**
 * 4个角、4条边和1个中心，共9个手柄，每个手柄对应一种拖动策略
 */
public enum ResizeHandle {
    TOP_LEFT(new CornerHandle(Anchor.TOP, Anchor.LEFT)),
    TOP_RIGHT(new CornerHandle(Anchor.TOP, Anchor.RIGHT)),
    BOTTOM_LEFT(new CornerHandle(Anchor.BOTTOM, Anchor.LEFT)),
    BOTTOM_RIGHT(new CornerHandle(Anchor.BOTTOM, Anchor.RIGHT)),
    LEFT(new VerticalHandle(Anchor.LEFT)),
    TOP(new HorizontalHandle(Anchor.TOP)),
    RIGHT(new VerticalHandle(Anchor.RIGHT)),
    BOTTOM(new HorizontalHandle(Anchor.BOTTOM)),
    CENTER(new CenterHandle());

    //手柄对应的拖动策略
    public HandleStrategy strategy;

    ResizeHandle(HandleStrategy strategy) {
        this.strategy = strategy;
    }

    public void resizeWith(float touchX, float touchY, float offset, @NonNull RectF crop, float aspectRatio) {
        strategy.applyResize(touchX, touchY, offset, crop, aspectRatio);
    }

    /**
     * Skips the offset logic; the base version moves the paired anchors with ratio 1.0f, and
     * CenterHandle overrides it.
     */
    public void resize(float x, float y, @NonNull RectF bounds, float aspectRatio) {
        strategy.resize(x, y, bounds, aspectRatio);
    }
}
