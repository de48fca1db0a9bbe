/*
 * Builds a message dialog from dialog_confirm: the left button always dismisses it, and the right
 * button is shown only when asked for and does nothing until setOnRightClickListener gives it a
 * listener, which must dismiss the dialog itself if it should close.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalterex.base.R;

/**
 * A message with a left button, which closes it, and a right button, whose listener acts (and
 * closes it when it wants); a hint has the left button only.
 */
public class ConfirmDialog extends BaseDialog {

    private final TextView leftButton;
    private final TextView rightButton;

    public ConfirmDialog(Context context, String message, String tag, boolean withRightButton) {
        super(context, tag);
        // Must come before the findViewById calls below, which look for their views in this
        // layout.
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        leftButton.setOnClickListener(v -> dismiss());
        rightButton.setVisibility(withRightButton ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
