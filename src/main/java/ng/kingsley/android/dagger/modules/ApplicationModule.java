/*
 * Tells the dependency graph how to supply two singletons: the Application given at construction
 * and one Gson built on first request. The generated factories call these two methods.
 */
package ng.kingsley.android.dagger.modules;

import android.app.Application;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application itself and the Gson instance that the helpers share.
 */
@Module
public class ApplicationModule {
    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplicationContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }
}
