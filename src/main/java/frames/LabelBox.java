/*
 * Holds one label's text and box as plain mutable fields with no checks; FrameProcessor.preprocess
 * drops boxes with empty text or non-positive size.
 */
package frames;

/**
 * One label of a frame: its text and its box, in data units.
 */
public class LabelBox {
    public String text;
    public int left;
    public int top;
    public int width;
    public int height;

    public LabelBox(String text, int left, int top, int width, int height) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
