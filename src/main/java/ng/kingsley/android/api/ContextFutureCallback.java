/*
 * Adapts FutureCallback so that subclasses implement onComplete instead of onCompleted. The check
 * runs on every call, and a result or error that arrives after the fragment is removed is dropped
 * without notice.
 */
package ng.kingsley.android.api;

import android.support.v4.app.Fragment;

/**
 * A callback tied to a fragment: the result is handed on only while that fragment is still added,
 * so a screen that is gone is never touched.
 */
public abstract class ContextFutureCallback<T> implements FutureCallback<T> {
    private final Fragment mFragment;

    public ContextFutureCallback(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onCompleted(Exception e, T result) {
        if (mFragment.isAdded()) {
            onComplete(e, result);
        }
    }

    public abstract void onComplete(Exception e, T result);
}
