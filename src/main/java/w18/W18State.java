package w18;

/**
 * Whether the W18 tool is set up in this process.
 */
public class W18State {
    public static boolean w18DVToolApiInited = false;
}
