/*
 * One shared instance works on frames in two steps: preprocess trims each frame's labels in place,
 * and process then sets each frame's count to the labels left, so they are called in that order.
 */
package frames;

import java.util.Iterator;
import java.util.List;

/**
 * Prepares loaded label frames for drawing.
 */
public class FrameProcessor {

    private static final FrameProcessor INSTANCE = new FrameProcessor();

    public static FrameProcessor getInstance() {
        return INSTANCE;
    }

    /** Drops the labels that have no text or no area. */
    public void preprocess(List<LabelFrame> frames) {
        for (LabelFrame frame : frames) {
            // Removing through the iterator lets the list shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<LabelBox> it = frame.labels.iterator();
            while (it.hasNext()) {
                LabelBox label = it.next();
                if (label.text.isEmpty() || label.width <= 0 || label.height <= 0) {
                    it.remove();
                }
            }
        }
    }

    /** Sets each frame's count to the labels it has left, so that all of them are drawn. */
    public void process(List<LabelFrame> frames) {
        for (LabelFrame frame : frames) {
            frame.count = frame.labels.size();
        }
    }
}
