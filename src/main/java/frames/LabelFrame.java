/*
 * Keeps a frame's labels in a list that is never replaced, beside a separate count.
 */
package frames;

import java.util.ArrayList;
import java.util.List;

/**
 * One frame of labels: its type (0 for a frame with none), its labels, and count, how many of
 * them are drawn.
 */
public class LabelFrame {
    public int type;
    public int count;
    public final List<LabelBox> labels = new ArrayList<>();

    public LabelFrame(int type, int count) {
        this.type = type;
        this.count = count;
    }

    /** Clears the frame from view: none of its labels is drawn. */
    public void reset() {
        // The labels stay in the list; FrameProcessor.process sets count back to their number.
        count = 0;
    }
}
