package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's application class: a plain Application.
 */
public class QuickSdkApplication extends Application {
}
