/*
 * Built by the dependency graph through its @Inject constructor, with the Application and the
 * shared Gson singleton from ApplicationModule.
 */
package ng.kingsley.android.helper;

import android.app.Application;

import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * Holds the application whose storage it uses and the Gson that writes what it keeps.
 */
public class PersistenceHelper {
    private final Application mContext;
    private final Gson mGson;

    @Inject
    public PersistenceHelper(Application context, Gson gson) {
        mContext = context;
        mGson = gson;
    }
}
