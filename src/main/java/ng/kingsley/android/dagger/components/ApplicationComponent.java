package ng.kingsley.android.dagger.components;

import dagger.Component;

import ng.kingsley.android.dagger.modules.ApplicationModule;

/**
 * Application-level component built from {@link ApplicationModule}.
 */
@Component (modules = ApplicationModule.class)
public interface ApplicationComponent {
}
