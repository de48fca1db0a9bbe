/*
 * Small text helpers that get colours through DalterexSDK's context.
 */
package toolkit;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.dalterex.app.core.modules.base.DalterexSDK;

public class TextSpanUtils {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so "  " is empty.
        return text == null || text.trim().isEmpty();
    }

    /** The text in the colour colorRes. */
    public static CharSequence colored(String text, int colorRes) {
        SpannableString span = new SpannableString(text);
        // colorRes is a resource id, resolved to a colour int at call time; the span runs from 0
        // to text.length(), so it colours the whole text.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(DalterexSDK.getContext(), colorRes)), 0,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
