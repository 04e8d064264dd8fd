/*
 * Collects sign-up details, validates them, registers the account through the injected Api and
 * then activates it with the code the server returns. onCreate injects dependencies and reads the
 * mini-signup flag from the launching intent before onCreateView binds the views, so the flag is
 * ready when button visibility is set. The full form pages through a ViewFlipper with Previous and
 * Next buttons, and Sign up appears only on the last page; the mini form shows only Sign up. A
 * successful sign-up leads straight into doActivate, whose success dialog pops the back stack.
 */
package ng.cloudware.nescrow.module.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import javax.inject.Inject;

import ng.cloudware.nescrow.adapters.CountryAdapter;
import ng.cloudware.nescrow.api.Response;
import ng.cloudware.nescrow.constants.AccountContract;
import ng.cloudware.nescrow.model.AuthInfo;
import ng.cloudware.nescrow.model.Country;
import ng.cloudware.nescrow.module.auth.R;
import ng.cloudware.nescrow.module.auth.api.AccountDTO;
import ng.cloudware.nescrow.module.auth.api.Api;
import ng.cloudware.nescrow.module.auth.api.SignUpResponse;
import ng.cloudware.nescrow.module.auth.dagger.AuthGraph;
import ng.kingsley.android.api.ContextFutureCallback;
import ng.kingsley.android.app.BaseSupportFragment;
import ng.kingsley.android.util.Flash;
import ng.kingsley.android.util.Inputs;

public class SignupFragment extends BaseSupportFragment
        implements View.OnClickListener {


    /**
     * Filled by getAppComponent(AuthGraph.class).inject in onCreate, so it is null until then;
     * carries the sign-up and activation calls.
     */
    @Inject
    Api API;

    /**
     * Injected together with API; every validation message and the server's error text go through
     * its s(...) method.
     */
    @Inject
    Flash T;

    private Activity mActivity;
    /**
     * False unless the launching intent's options bundle sets the mini-signup extra; fixed after
     * onCreate and read by the button-state methods and by doSignup to pick the endpoint.
     */
    private boolean miniSignUp;

    /**
     * These view fields are bound in onCreateView and are null before it runs, so the click
     * handlers that read them work only once the view exists.
     */
    EditText mFirstname;
    EditText mLastname;
    EditText mEmail;
    EditText mPassword;
    EditText mPasswordConfirm;
    EditText mPhone;
    EditText mPin;
    EditText mPinConfirm;
    EditText mAddress;
    EditText mState;
    Spinner mCountry;
    Spinner mRole;
    /**
     * Holds the pages of the full form; its displayed child index decides which navigation buttons
     * updateButtonStates shows.
     */
    ViewFlipper mFlipper;
    View mPrevious;
    View mNext;
    EditText mAccount;
    EditText mBvn;
    Spinner mBank;

    Button mSignup;


    /**
     * Kept public and empty so the framework can recreate the fragment; setup belongs in
     * newInstance or the lifecycle methods.
     */
    public SignupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Injection runs here, before onCreateView or any click, because API and T are used on
        // those paths.
        getAppComponent(AuthGraph.class).inject(this);
        Bundle authOptions = mActivity.getIntent()
                .getBundleExtra(AuthActivity.KEY_OPTIONS);
        // A missing options bundle and a missing extra both mean the full form.
        miniSignUp = authOptions != null &&
                authOptions.getBoolean(AccountContract.EXTRA_MINI_SIGNUP, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_signup, container, false);

        mFirstname = ButterKnife.findById(v, R.id.firstname);
        mLastname = ButterKnife.findById(v, R.id.lastname);
        mEmail = ButterKnife.findById(v, R.id.email);
        mPassword = ButterKnife.findById(v, R.id.password);
        mPasswordConfirm = ButterKnife.findById(v, R.id.confirm_password);
        mPhone = ButterKnife.findById(v, R.id.phone);
        mPin = ButterKnife.findById(v, R.id.pin);
        mPinConfirm = ButterKnife.findById(v, R.id.confirm_pin);
        mAddress = ButterKnife.findById(v, R.id.address);
        mState = ButterKnife.findById(v, R.id.state);
        mCountry = ButterKnife.findById(v, R.id.country);
        mRole = ButterKnife.findById(v, R.id.role);
        mBank = ButterKnife.findById(v, R.id.bank);
        mAccount = ButterKnife.findById(v, R.id.account_number);
        mBvn = ButterKnife.findById(v, R.id.bvn);

        mFlipper = ButterKnife.findById(v, R.id.flipper);
        mPrevious = ButterKnife.findById(v, R.id.previous);
        mNext = ButterKnife.findById(v, R.id.next);
        mSignup = ButterKnife.findById(v, R.id.signup);

        v.findViewById(R.id.login).setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mSignup.setOnClickListener(this);

        // initButtonStates sets the mini layout once, and updateButtonStates acts only in full
        // mode, so calling both covers either mode.
        initButtonStates();
        updateButtonStates();

        mCountry.setAdapter(new CountryAdapter(mActivity));
        // Roles come straight from AuthInfo.Role.values(), and doSignup turns the selected item
        // back into an enum through its string form.
        mRole.setAdapter(new ArrayAdapter<>(mActivity,
                android.R.layout.simple_spinner_dropdown_item, AuthInfo.Role.values()));

        return v;
    }

    /**
     * Checks run in a fixed order, and only the first failing message is shown. The request is
     * sent only when every check passes. The full form also sends address, state, country, role,
     * bank, account number and BVN as entered, without checks.
     */
    void doSignup() {
        final String firstName = mFirstname.getText().toString();
        final String lastName = mLastname.getText().toString();
        final String email = mEmail.getText().toString();
        final String password = mPassword.getText().toString();
        // Only plus signs are removed, so "+123 45" is sent as "123 45"; a phone entered as just
        // "+" becomes empty and fails the empty-phone check.
        final String phone = mPhone.getText().toString().replace("+", "");
        final String pin = mPin.getText().toString();

        // Both names are required; one empty name is enough to stop here.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            T.s(R.string.message_emptyname);
        } else if (!Inputs.isValidEmail(email)) {
            T.s(R.string.message_emailinvalid);
        } else if (TextUtils.isEmpty(phone)) {
            T.s(R.string.message_emptyphone);
        } else if (TextUtils.isEmpty(password)) {
            T.s(R.string.message_emptypassword);
        } else if (!password.equals(mPasswordConfirm.getText().toString())){
            T.s(R.string.message_passwordmismatch);
        } else if (TextUtils.isEmpty(pin)) {
            T.s(R.string.message_emptypin);
        } else if (!pin.equalsIgnoreCase(mPinConfirm.getText().toString())) {
            T.s(R.string.message_pinmismatch);
        } else {
            // Indeterminate and not cancelable, so it stays up until the callback dismisses it.
            final Dialog progress = ProgressDialog.show(mActivity, null, getString(R.string.text_wait), true, false);

            //assemble account
            final AccountDTO account = new AccountDTO();
            account.firstName = firstName;
            account.lastName = lastName;
            account.email = email;
            account.password = password;
            account.phone = phone;
            account.pin = pin;
            account.address = mAddress.getText().toString();
            // The cast relies on CountryAdapter supplying Country items.
            account.country = (Country)mCountry.getSelectedItem();
            // Enum.valueOf needs the item's string to equal a constant name exactly; any other
            // text throws IllegalArgumentException.
            account.role = AuthInfo.Role.valueOf(mRole.getSelectedItem().toString());
            account.state = mState.getText().toString();
            account.bank = mBank.getSelectedItem().toString();
            account.accountNumber = mAccount.getText().toString();
            account.bvn = mBvn.getText().toString();

            ContextFutureCallback<SignUpResponse> callback =
                    new ContextFutureCallback<SignUpResponse>(this) {
                        @Override
                        public void onComplete(Exception e, SignUpResponse result) {
                            // The dialog is closed first, so every outcome below, including the
                            // early return, leaves no spinner on screen.
                            progress.dismiss();
                            String message = getString(R.string.text_error);
                            // A null result falls through with the generic text_error message; an
                            // unsuccessful result shows the server's details instead.
                            if (result != null) {
                                if (result.isSuccess()) {
                                    // Activation uses the email as entered and the code returned
                                    // by sign-up; no message is shown here because doActivate
                                    // reports its own outcome.
                                    doActivate(account.email, result.getActivationCode());
                                    return;
                                } else {
                                    message = result.getDetails();
                                }
                            }

                            T.s(message);
                        }
                    };
            // The mini form sends only the fields it asks for.
            if (miniSignUp) {
                API.signUpMini(account, callback);
            } else {
                API.signUp(account, callback);
            }
        }
    }

    /**
     * Sends the email and token to the activation call behind a progress dialog. On success a
     * non-cancelable dialog appears, and its button pops the back stack. On failure the dialog
     * shows the server details, or text_error when there is no result. Retry calls this method
     * again with the same arguments, and Cancel leaves the form as it is.
     */
    private void doActivate(final String email, final String token) {
        final Dialog progress = ProgressDialog.show(
                mActivity, null, getString(R.string.message_activating));
        API.activateAccount(email, token,
                new ContextFutureCallback<Response>(this) {
                    @Override
                    public void onComplete(Exception e, Response result) {
                        progress.dismiss();
                        String error = getString(R.string.text_error);
                        if (result != null) {
                            if (result.isSuccess()) {
                                new AlertDialog.Builder(mActivity)
                                        .setCancelable(false)
                                        .setMessage(R.string.message_activatesuccess)
                                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Same as gotoLogin: leaves this fragment by popping
                                                // the back stack.
                                                getFragmentManager().popBackStack();
                                            }
                                        }).show();

                                return;
                            } else {
                                error = result.getDetails();
                            }
                        }

                        new AlertDialog.Builder(mActivity)
                                .setCancelable(false)
                                .setMessage(error)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Each retry opens a fresh progress dialog and sends a new
                                        // request; there is no limit on attempts.
                                        doActivate(email, token);
                                    }
                                }).setNegativeButton(android.R.string.cancel, null).show();

                    }
                });
    }

    /**
     * In mini mode the navigation buttons are hidden and Sign up is shown once; in full mode
     * nothing changes here.
     */
    private void initButtonStates() {
        if (miniSignUp) {
            mPrevious.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.INVISIBLE);
            mSignup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With three pages, index 0 shows only Next, index 1 shows Previous and Next, and index 2
     * shows Previous and Sign up, since Sign up is visible exactly when Next is hidden.
     */
    private void updateButtonStates() {
        if (!miniSignUp) {
            mPrevious.setVisibility((mFlipper.getDisplayedChild() > 0) ? View.VISIBLE : View.INVISIBLE);
            mNext.setVisibility(((mFlipper.getDisplayedChild() + 1) < mFlipper.getChildCount()) ? View.VISIBLE : View.INVISIBLE);
            mSignup.setVisibility(mNext.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Previous is hidden on the first page and Next on the last, so these calls stay inside the
     * flipper's range when driven by the buttons.
     */
    void doPrevious() {
        mFlipper.showPrevious();
        updateButtonStates();
    }

    void doNext() {
        mFlipper.showNext();
        updateButtonStates();
    }

    void gotoLogin() {
        // Returns to whatever fragment lies below on the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a click from any other view does nothing.
        int id = v.getId();
        if (id == R.id.signup) {
            doSignup();
        } else if (id == R.id.login) {
            gotoLogin();
        } else if (id == R.id.previous) {
            doPrevious();
        } else if (id == R.id.next) {
            doNext();
        }
    }


    public static Fragment newInstance(Context context) {

        SignupFragment fragment = new SignupFragment();
        // Shared-element transitions are framework features from Lollipop on, so older devices get
        // the fragment without the bounds animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
            fragment.setSharedElementEnterTransition(new ChangeBounds());
            fragment.setSharedElementReturnTransition(new ChangeBounds());
        }

        return fragment;
    }
}
