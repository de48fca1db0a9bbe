/*
 * LoadSir callback whose view is a centred loading text on a white background.
 */
package pagestate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;

import com.kingja.loadsir.callback.Callback;

/**
 * The page's loading state: a view saying the page is loading; a tap loads it again.
 */
public class PageEvent extends Callback {

    @Override
    public View onCreateView(Context context, Callback.OnReloadListener onReload) {
        TextView view = new TextView(context);
        view.setText(R.string.web_page_loading);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(context.getColor(R.color.white_full));
        // The method reference passes the tapped view to onReload, so a tap anywhere on the text
        // asks for a reload.
        view.setOnClickListener(onReload::onReload);
        return view;
    }
}
