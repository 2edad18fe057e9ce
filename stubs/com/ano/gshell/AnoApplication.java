package com.ano.gshell;

import android.app.Application;

/**
 * Stand-in for the app shell library's Application base class: a plain Application.
 */
public class AnoApplication extends Application {
}
