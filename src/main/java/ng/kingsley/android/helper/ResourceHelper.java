/*
 * Built by the dependency graph through its @Inject constructor, which receives the Application
 * from ApplicationModule.
 */
package ng.kingsley.android.helper;

import android.app.Application;

import javax.inject.Inject;

/**
 * Holds the application whose resources it reads.
 */
public class ResourceHelper {
    private final Application mContext;

    @Inject
    public ResourceHelper(Application context) {
        mContext = context;
    }
}
