/*
 * Application subclass that adds no behaviour of its own.
 */
package com.soltara.photoeditor;

import android.app.Application;

public class MyApplication extends Application {
}
