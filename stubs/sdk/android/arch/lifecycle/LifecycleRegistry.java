/*
 * Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle 1.1.1),
 * which the support library 28 activities extend but which no registry reached here serves. Only
 * the members that the supertypes of ReactActivity use, so that the app compiles and MainActivity
 * loads.
 */
package android.arch.lifecycle;

public class LifecycleRegistry extends Lifecycle {
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
    }

    /**
     * Only stores the state; the library's registry also moves its observers along.
     */
    public void markState(State state) {
        this.state = state;
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
