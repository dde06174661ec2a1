/*
 * Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle 1.1.1),
 * which the support library 28 activities extend but which no registry reached here serves. Only
 * the members that the supertypes of ReactActivity use, so that the app compiles and MainActivity
 * loads.
 */
package android.arch.lifecycle;

import android.app.Activity;

public class ReportFragment {
    /** The real library adds a fragment that reports the activity's lifecycle; nothing observes it here. */
    public static void injectIfNeededIn(Activity activity) {
    }
}
