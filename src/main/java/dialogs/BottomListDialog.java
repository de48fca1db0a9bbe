/*
 * Builds a list dialog anchored to the bottom of the screen, with one TextView row per string, and
 * passes the index of the tapped row to the subclass's onPick. The dialog stays open after a tap
 * unless onPick dismisses it.
 */
package dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.base.R;

import java.util.List;

/**
 * A list of choices at the bottom of the screen, the selected one marked, under an optional
 * title; a tap picks the choice.
 */
public abstract class BottomListDialog extends BaseDialog {

    public BottomListDialog(Activity activity, String tag, List<String> items, int selected) {
        super(activity, tag);
        setContentView(R.layout.dialog_bottom_select);
        // getWindow can return null, so the gravity is set only when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        ViewGroup list = findViewById(R.id.ll_choices);
        for (int i = 0; i < items.size(); i++) {
            // Copied to an effectively final local so that each row's lambda captures its own
            // index; for example, the third row reports 2.
            int which = i;
            TextView row = new TextView(activity);
            row.setText(items.get(i));
            row.setPadding(32, 24, 32, 24);
            // Marks only the row at selected; -1, or an index past the end of the list, marks
            // none.
            row.setSelected(i == selected);
            row.setBackgroundResource(R.drawable.row_selector_bg_radius0);
            row.setOnClickListener(v -> onPick(which));
            list.addView(row);
        }
    }

    protected abstract void onPick(int which);

    public void setTitleText(String title) {
        TextView view = findViewById(R.id.tv_title);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
    }

    /** Shows the dialog unless the activity is going away. */
    public void showDialog(Activity activity) {
        show(activity);
    }
}
