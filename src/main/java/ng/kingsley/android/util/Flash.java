/*
 * Raises messages without needing an activity, using the Application from the graph, so code that
 * holds no screen can show a toast.
 */
package ng.kingsley.android.util;

import android.app.Application;
import android.support.annotation.StringRes;
import android.widget.Toast;

import javax.inject.Inject;

/**
 * Shows short toasts on the application's context.
 */
public class Flash {
    private final Application mContext;

    @Inject
    public Flash(Application context) {
        mContext = context;
    }

    /**
     * The int overload takes a string resource id, which Toast resolves to text.
     */
    public void s(@StringRes int message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void s(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
