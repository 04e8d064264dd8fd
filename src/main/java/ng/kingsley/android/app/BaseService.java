/*
 * Lets a service fetch the application's component cast to the type it asks for; a wrong type
 * fails with ClassCastException.
 */
package ng.kingsley.android.app;

import android.app.Service;

import ng.kingsley.android.dagger.HasComponent;

public abstract class BaseService extends Service {

    public <C> C getAppComponent(Class<C> componentType) {
        return componentType.cast(((HasComponent<?>) getApplication()).getComponent());
    }
}
