/*
 * Starts a Mint reporting session once the base application has run its own onCreate, and builds
 * the app-wide Dagger component from an ApplicationModule that wraps this application.
 */
package ng.cloudware.nescrow.services;

import com.splunk.mint.Mint;

import ng.cloudware.nescrow.services.dagger.AppComponent;
import ng.cloudware.nescrow.services.dagger.DaggerAppComponent;
import ng.kingsley.android.app.BaseApplication;
import ng.kingsley.android.dagger.modules.ApplicationModule;

public class SimpleApplication extends BaseApplication<AppComponent> {
    @Override
    public void onCreate() {
        super.onCreate();
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
    }

    @Override
    protected AppComponent createComponent() {
        // Supplies the AppComponent type that BaseApplication is parameterised with; the module is
        // given this instance so that context-dependent bindings resolve to the application.
        return DaggerAppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }
}
