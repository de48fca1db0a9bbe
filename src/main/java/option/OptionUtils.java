/*
 * Linear search that ignores case, e.g. indexOf({"1MIN","3MIN"}, "3min") is 1; a null array or a
 * null value gives -1.
 */
package option;

/**
 * Lookups in a setting's option list.
 */
public class OptionUtils {

    /** The index of value in options (ignoring case), or -1. */
    public static int indexOf(String[] options, String value) {
        if (options != null && value != null) {
            for (int i = 0; i < options.length; i++) {
                if (value.equalsIgnoreCase(options[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
