/*
 * Declares an Application subclass with no members, so it behaves exactly like
 * android.app.Application.
 */
package com.evvodor.turtletrails;

import android.app.Application;

public class TurtleTrailsApplication extends Application {
}
