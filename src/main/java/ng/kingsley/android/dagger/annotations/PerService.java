package ng.kingsley.android.dagger.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
* Scope class level defined to every application component that extends Service.
*/
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerService {
}
