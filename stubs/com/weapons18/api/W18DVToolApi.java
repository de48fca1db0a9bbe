/*
 * Stand-in for the W18 dashcam tool library (a vendor library no registry serves): keeps the
 * context it is set up with.
 */
package com.weapons18.api;

import android.content.Context;

public class W18DVToolApi {

    private static Context context;

    public static void initTool(Context ctx) {
        context = ctx.getApplicationContext();
    }

}
