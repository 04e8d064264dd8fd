/*
 * Adds two hooks to the support fragment lifecycle: onSaveViewState runs from onSaveInstanceState
 * and onRestoreViewState from onViewStateRestored. Both do nothing until a subclass overrides
 * them.
 */
package ng.kingsley.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ng.kingsley.android.dagger.HasComponent;

/**
 * Keeps its activity in mActivity from attach on, and lets subclasses save and restore the state
 * of their views.
 */
public abstract class BaseSupportFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is already set when onAttach runs; nothing here clears mActivity on detach.
        mActivity = getActivity();
    }

    public <C> C getAppComponent(Class<C> componentType) {
        // Uses getActivity rather than mActivity, so it throws NullPointerException if called
        // while the fragment is detached.
        return componentType.cast(((HasComponent<?>) getActivity().getApplication()).getComponent());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when there is no view, such as when state is saved after the view was destroyed,
        // so subclasses are not asked to read views that are gone.
        if (getView() != null) {
            onSaveViewState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Called even when savedInstanceState is null, as on first creation, so overrides must
        // accept null.
        onRestoreViewState(savedInstanceState);
    }

    /**
     * Called when the fragment's state is saved while it has a view.
     */
    public void onSaveViewState(@NonNull Bundle outState) {
    }

    /**
     * Called once the view is back, with the state saved last, or null.
     */
    protected void onRestoreViewState(@Nullable Bundle savedViewState) {
    }
}
