/*
 * Sets a drawable at its own size on the start side and clears top, end and bottom; start is the
 * right side in right-to-left layouts.
 */
package uihelper;

import android.content.Context;
import android.widget.TextView;

public class DrawableHelper {

    /** Puts the drawable before the view's text. */
    public static void setStartDrawable(Context context, TextView view, int resId) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(resId), null, null, null);
    }
}
