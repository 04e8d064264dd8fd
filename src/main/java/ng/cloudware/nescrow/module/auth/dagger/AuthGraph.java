/*
 * Component contract listing the auth service, activity and fragments whose @Inject fields Dagger
 * fills. Each class calls inject on itself before using those fields.
 */
package ng.cloudware.nescrow.module.auth.dagger;

import ng.cloudware.nescrow.module.auth.NescrowAuthService;
import ng.cloudware.nescrow.module.auth.ui.AuthActivity;
import ng.cloudware.nescrow.module.auth.ui.LoginFragment;
import ng.cloudware.nescrow.module.auth.ui.SignupFragment;

public interface AuthGraph {

    void inject(NescrowAuthService service);
    void inject(AuthActivity authActivity);
    void inject(LoginFragment fragment);
    void inject(SignupFragment signupFragment);
}
