package com.dalterex.app;

import android.app.Application;

/**
 * The app's start, named in the manifest.
 */
public class App extends Application {
}
