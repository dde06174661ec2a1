/*
 * Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle 1.1.1),
 * which the support library 28 activities extend but which no registry reached here serves. Only
 * the types that the supertypes of ReactActivity name, so that the app compiles.
 */
package android.arch.lifecycle;

public class ViewModelStore {
    /**
     * Empty here; the library's clear calls onCleared on each stored ViewModel.
     */
    public final void clear() {
    }
}
