/*
 * Sets the JVM default locale and the resources' configuration locale, so both formatted texts and
 * resource lookups follow the chosen language.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Puts the app in its chosen language.
 */
public class LocaleHelper {

    /** The language of the app's resources and of new texts. */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateConfiguration(context, context.getResources().getConfiguration(), locale);
    }

    @SuppressWarnings("deprecation")
    public static void updateConfiguration(Context context, Configuration configuration, Locale locale) {
        // The passed Configuration is changed in place before being applied to the context's
        // resources.
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
