/*
 * Lists every version in one text view and leaves the update action to the caller, whose listener
 * does not dismiss the dialog by itself; setCancelEnabled decides whether the user can back out.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.base.R;

import java.util.List;

/**
 * Tells of new versions, each with its model, version and notes, with an update button and a
 * cancel button.
 */
public class VersionDialog extends BaseDialog {

    private final View cancelButton;

    public VersionDialog(Activity activity, List<Version> versions) {
        super(activity, "version");
        setContentView(R.layout.dialog_version);
        StringBuilder text = new StringBuilder();
        for (Version v : versions) {
            // Entries after the first are set off by a blank line; e.g. A 1.2 with notes "fixes"
            // and B 2.0 without give "A 1.2\nfixes\n\nB 2.0", and an empty list gives empty text.
            text.append(text.length() > 0 ? "\n\n" : "").append(v.model).append(' ').append(v.version);
            if (v.desc != null && !v.desc.isEmpty()) {
                text.append('\n').append(v.desc);
            }
        }
        ((TextView) findViewById(R.id.tv_versions)).setText(text);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> cancel());
    }

    public void setUpdateListener(View.OnClickListener listener) {
        findViewById(R.id.btn_update).setOnClickListener(listener);
    }

    /** A forced update has no way to cancel. */
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        setCancelable(enabled);
    }
}
