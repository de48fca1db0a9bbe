/*
 * ClickableSpan base that draws with the configured colour and underline; subclasses still supply
 * onClick.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in a text, in its colour and maybe underlined; linkType tells the links apart.
 */
public abstract class LinkSpan extends ClickableSpan {

    public int linkType;
    private int textColor;
    private boolean underline;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is 0 until setTextColor is called, and Android draws 0 as fully transparent.
        ds.setColor(textColor);
        ds.setUnderlineText(underline);
    }
}
