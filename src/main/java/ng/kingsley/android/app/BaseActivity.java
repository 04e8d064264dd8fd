/*
 * Gives screens two helpers: swapping fragments in the layout's container, and fetching the
 * dependency component that the Application holds, cast to the type asked for.
 */
package ng.kingsley.android.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import ng.kingsley.android.R;
import ng.kingsley.android.dagger.HasComponent;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Puts the fragment into the layout's container view, in place of the one shown there.
     */
    protected void addSupportFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        // replace removes whatever is shown in R.id.container, so the activity's layout must
        // include a view with that id.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (allowStateLoss) {
            // Lets the change go through after the state is saved, where commit would throw, at
            // the cost of the change being lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public <C> C getAppComponent(Class<C> componentType) {
        // Throws ClassCastException if the Application does not implement HasComponent or its
        // component is not of the requested type.
        return componentType.cast(((HasComponent<?>) getApplication()).getComponent());
    }
}
