package ng.kingsley.android.dagger;

/**
 * Lets callers obtain a component of type C from the object that holds it.
 */
public interface HasComponent<C> {

    /**
     * Entry point method for implementors in order to provide a component of type {@code <C>}
     */
    C getComponent();
}
