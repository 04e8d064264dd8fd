/*
 * Singleton-scoped Dagger component built on ApplicationModule that merges the inject methods of
 * ApplicationComponent and AuthGraph into one graph.
 */
package ng.cloudware.nescrow.services.dagger;

import dagger.Component;

import javax.inject.Singleton;

import ng.cloudware.nescrow.module.auth.dagger.AuthGraph;
import ng.kingsley.android.dagger.components.ApplicationComponent;
import ng.kingsley.android.dagger.modules.ApplicationModule;

@Singleton
@Component(modules = ApplicationModule.class)
public interface AppComponent extends ApplicationComponent, AuthGraph {
}
