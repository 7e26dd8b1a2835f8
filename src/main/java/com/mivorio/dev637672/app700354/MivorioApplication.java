/*
 * Keeps the running Application in a static field, so code that has no Context can still reach
 * one; getInstance returns null until onCreate has run.
 */
package com.mivorio.dev637672.app700354;

import android.app.Application;

/**
 * The manifest's Application; the static helpers use the running instance as their Context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MivorioApplication getInstance() {
        return instance;
    }
}
