/*
 * Keeps the running Application in a static field that is set in onCreate.
 */
package com.velretec.valleza;

import android.app.Application;

public final class App
        extends Application {
    public static App instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }
}
