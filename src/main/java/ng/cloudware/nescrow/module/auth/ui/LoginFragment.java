/*
 * Login screen that collects phone and PIN and calls Api.login. While the request runs, the form
 * is hidden and a progress view is shown. On success, control passes to the hosting AuthActivity's
 * onAuthComplete. On failure, the form comes back with a toast. The progress view's visibility
 * doubles as the "logging in" flag saved with the view state, so a recreated fragment sends the
 * request again. The signup button swaps this fragment for SignupFragment on the back stack.
 */
package ng.cloudware.nescrow.module.auth.ui;

import android.accounts.AccountManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import javax.inject.Inject;

import ng.cloudware.nescrow.module.auth.R;
import ng.cloudware.nescrow.module.auth.api.Api;
import ng.cloudware.nescrow.module.auth.api.AuthResponse;
import ng.cloudware.nescrow.module.auth.dagger.AuthGraph;
import ng.kingsley.android.api.ContextFutureCallback;
import ng.kingsley.android.app.BaseSupportFragment;

public class LoginFragment extends BaseSupportFragment implements View.OnClickListener {
    @Inject Api API;

    EditText mPhone;
    EditText mPin;
    Button mSignup;
    View mContent;
    View mProgress;
    Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects API in onCreate so it is set before any click or restored state can call
        // doLogin.
        getAppComponent(AuthGraph.class).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        mPhone = ButterKnife.findById(v, R.id.phone);
        mPin = ButterKnife.findById(v, R.id.pin);
        mSignup = ButterKnife.findById(v, R.id.signup);
        mContent = ButterKnife.findById(v, R.id.layout_content);
        mProgress = ButterKnife.findById(v, R.id.progress);
        mToolbar = ButterKnife.findById(v, R.id.toolbar);
        v.findViewById(R.id.login).setOnClickListener(this);
        mSignup.setOnClickListener(this);
        // Prefills the phone only on first creation, so text restored after recreation is not
        // overwritten by the argument.
        if (savedInstanceState == null) {
            initFromArgument();
        }
        return v;
    }

    private void initFromArgument() {
        final Bundle b = getArguments();
        mPhone.setText(b.getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Override
    protected void onRestoreViewState(@Nullable Bundle savedViewState) {
        super.onRestoreViewState(savedViewState);
        // A login that was in flight when the view state was saved is sent again, since its
        // callback belonged to the old instance.
        if (savedViewState != null && savedViewState.getBoolean("isLoggingIn", false)) {
            doLogin();
        }
    }

    @Override
    public void onSaveViewState(@NonNull Bundle outState) {
        super.onSaveViewState(outState);
        // The progress view is visible only between doLogin and its callback, so visibility marks
        // an unfinished request.
        outState.putBoolean("isLoggingIn", mProgress.getVisibility() == View.VISIBLE);
    }

    void doLogin() {
        // Disabling signup and hiding the form stop a second submit or a fragment switch while the
        // request runs.
        mSignup.setEnabled(false);
        mContent.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);

        final String phone = mPhone.getText().toString();
        final String pin = mPin.getText().toString();
        // The pin is captured as typed so AuthActivity can store it as the account password, while
        // Api sends only its hash.
        API.login(phone, pin, new ContextFutureCallback<AuthResponse>(this) {
            @Override
            public void onComplete(Exception e, AuthResponse result) {
                // The generic error text covers a null result, such as a network or decoding
                // failure. A decoded but unsuccessful reply shows the server's details instead.
                String message = getString(R.string.text_error);
                if (result != null) {
                    if (result.isSuccess()) {
                        ((AuthActivity) getActivity()).onAuthComplete(result, pin);
                        // Returns without restoring the form, because the activity finishes once
                        // onAuthComplete runs.
                        return;
                    } else {
                        message = result.getDetails();
                    }
                }

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                mSignup.setEnabled(true);
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    void gotoSignup() {
        // Detaching instead of removing keeps this fragment's state. Because of addToBackStack,
        // pressing back reattaches it and drops SignupFragment.
        final FragmentTransaction transaction = getFragmentManager()
                .beginTransaction()
                .detach(this)
                .add(R.id.container, SignupFragment.newInstance(getActivity()));
        // Shared element transitions and getTransitionName exist only from Lollipop on. Older
        // devices switch without the toolbar animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transaction.addSharedElement(mToolbar, mToolbar.getTransitionName());
        }

        transaction.addToBackStack(null)
                .commit();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login) {
            doLogin();
        } else if (id == R.id.signup) {
            gotoSignup();
        }
    }

    /**
     * Arguments are the raw extras from the launching Intent. initFromArgument reads the account
     * name from them.
     */
    public static Fragment newInstance(Bundle extras) {
        Fragment fragment = new LoginFragment();
        fragment.setArguments(extras);
        return fragment;
    }
}
