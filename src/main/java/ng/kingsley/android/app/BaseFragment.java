package ng.kingsley.android.app;

import android.app.Fragment;

/**
 * Base of the framework (non-support) fragments.
 */
public abstract class BaseFragment extends Fragment {
}
