/*
 * Builds a clickable, underlined span over each match of Patterns.WEB_URL in the stored text and
 * puts it in a TextView; the setters return the builder for chaining, and setText must come before
 * into.
 */
package link;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Turns the web addresses in a text into coloured links.
 */
public class LinkSpanBuilder {

    public interface OnLinkClick {
        void onClick(String text, String url);
    }

    private int color;
    private String text;
    private OnLinkClick onLinkClick;

    public LinkSpanBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public LinkSpanBuilder setText(String text) {
        this.text = text;
        return this;
    }

    /** Shows the text with its links in the view. */
    public LinkSpanBuilder into(TextView view) {
        SpannableString span = new SpannableString(text);
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            // The span reads the builder's fields when clicked or drawn, so a listener or colour
            // set after into still applies, and a null listener makes clicks do nothing.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onLinkClick != null) {
                        onLinkClick.onClick(text, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Without setColor the field is 0, and the links are drawn with that colour.
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
        // Without LinkMovementMethod the view would not pass taps to the spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public LinkSpanBuilder setOnLinkClick(OnLinkClick onLinkClick) {
        this.onLinkClick = onLinkClick;
        return this;
    }
}
