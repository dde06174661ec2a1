/*
 * Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle 1.1.1),
 * which the support library 28 activities extend but which no registry reached here serves. Only
 * the members that the supertypes of ReactActivity use, so that the app compiles and MainActivity
 * loads.
 */
package android.arch.lifecycle;

/**
 * No observers or events, unlike the library's Lifecycle.
 */
public abstract class Lifecycle {
    public abstract State getCurrentState();

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
