package text;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * The text shown for a setting's value: the app's string of that name, else the value itself.
 */
public class DisplayTextHelper {

    public static String getDisplayText(String value) {
        Context context = DalterexSDK.getContext();
        int id = value == null || !value.matches("[A-Za-z_][A-Za-z0-9_]*") ? 0
                : context.getResources().getIdentifier(value, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : value;
    }
}
