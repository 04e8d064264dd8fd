/*
 * getComponent returns null until onCreate has run createComponent, and subclasses decide what
 * type C the component has.
 */
package ng.kingsley.android.app;

import android.app.Application;

import ng.kingsley.android.dagger.HasComponent;

/**
 * Builds the application's component once, in onCreate, and hands it to every screen and service.
 */
public abstract class BaseApplication<C> extends Application implements HasComponent<C> {
    private C mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mComponent = createComponent();
    }

    protected abstract C createComponent();

    @Override
    public C getComponent() {
        return mComponent;
    }
}
