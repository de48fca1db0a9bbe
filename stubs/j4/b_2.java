/*
 * Stand-in for LoadSir's LoadService (not served): shows a state view over its target (added on
 * top of the target when it is a view group) and removes it on success.
 */
package j4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class b_2<T> {

    /** A state view (loading, error...) that LoadSir can show. */
    public interface StateView {
        View onCreateView(Context context, c_2.OnReloadListener onReload);
    }

    private final View target;
    private final c_2.OnReloadListener onReload;
    private View shown;

    b_2(View target, c_2.OnReloadListener onReload) {
        this.target = target;
        this.onReload = onReload;
    }

    /** Shows the state view of the given class (which has a no-argument constructor). */
    public void c(Class<? extends StateView> type) {
        d();
        try {
            shown = type.getDeclaredConstructor().newInstance().onCreateView(target.getContext(), onReload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Success: the state view goes and the target shows. */
    public void d() {
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }
}
