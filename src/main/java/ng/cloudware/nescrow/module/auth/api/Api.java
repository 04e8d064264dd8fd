/*
 * Builds and sends the authentication HTTP calls through Ion and returns a Future, with results
 * also sent to the caller's callback. Each public call turns its input into a string map through
 * QueryBuilder and passes it to request. request then hands it to buildRequest, which copies the
 * non-empty entries onto the URL as query parameters. Ion decodes the response body into the
 * requested class or TypeToken. The only state is the Application context used to start every Ion
 * request, and the Urls constants fix each endpoint.
 */
package ng.cloudware.nescrow.module.auth.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.Map;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

import ng.cloudware.nescrow.api.Response;
import ng.cloudware.nescrow.util.DigestUtils;
import ng.cloudware.nescrow.util.QueryBuilder;
import ng.kingsley.android.api.FutureCallback;

@Singleton
public class Api {

    /**
     * Holds the Application context given by injection, not an Activity, so requests are not tied
     * to a screen's lifecycle.
     */
    private Context mContext;

    @Inject
    Api(Application context) {
        mContext = context;
    }

    /**
     * Skips keys whose value is null or empty, because TextUtils.isEmpty is true for both. An
     * optional field left blank on the form is therefore left out of the request rather than sent
     * as an empty parameter.
     */
    private Builders.Any.B buildRequest(String url, Map<String, String> params) {
        Builders.Any.B b = Ion.with(mContext).load(url);
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                b.addQuery(key, value);
            }
        }
        return b;
    }

    /**
     * Decodes the response into a plain class. The returned Future and the callback both receive
     * the same decoded object or the exception.
     */
    public <T> Future<T> request(String url,
                                 Map<String, String> params,
                                 FutureCallback<T> callback,
                                 Class<T> type) {
        return buildRequest(url, params)
                .as(type)
                .setCallback(callback);
    }

    /**
     * Same as the Class variant, but takes a TypeToken so generic response types keep their type
     * arguments when decoded.
     */
    public<T>Future<T> request(String url, Map<String, String> params, FutureCallback<T> callback, TypeToken<T> type) {
        return buildRequest(url, params)
                .as(type)
                .setCallback(callback);
    }

    public Future<AuthResponse> login(
            String phone,
            String pin,
            FutureCallback<AuthResponse> callback) {
        // The server receives the MD5 digest of the PIN, never the PIN as typed. The plain PIN
        // stays with the caller.
        Map<String, String> params = QueryBuilder.newQuery()
                .addParam("phone", phone)
                .addParam("pin", DigestUtils.md5(pin))
                .build();


        return request(Urls.Login, params, callback, AuthResponse.class);
    }

    /**
     * Registers with only names, contact details and the hashed PIN and password. It uses the same
     * endpoint as signUp, which adds the identity, address and bank fields.
     */
    public Future<SignUpResponse> signUpMini(final AccountDTO account,
                                             FutureCallback<SignUpResponse> callback) {
        Map<String, String> params = QueryBuilder.newQuery()
                .addParam("first_name", account.firstName)
                .addParam("last_name", account.lastName)
                .addParam("phone", account.phone)
                .addParam("email", account.email)
                .addParam("pin", DigestUtils.md5(account.pin))
                .addParam("password", DigestUtils.md5(account.password))
                .build();

        return request(Urls.Register,
                params,
                callback,
                SignUpResponse.class);
    }

    public Future<SignUpResponse> signUp(AccountDTO account,
                                         FutureCallback<SignUpResponse> callback) {
        Map<String, String> params = QueryBuilder.newQuery()
                .addParam("first_name", account.firstName)
                .addParam("last_name", account.lastName)
                .addParam("bvn", account.bvn)
                .addParam("address", account.address)
                .addParam("phone", account.phone)
                .addParam("email", account.email)
                .addParam("pin", DigestUtils.md5(account.pin))
                .addParam("password", DigestUtils.md5(account.password))
                .addParam("state", account.state)
                .addParam("bank", account.bank)
                .addParam("bank_account_number", account.accountNumber)
                .build();
        // Country and role are added after build and only when present, because calling getCode or
        // valueOf on a null field would throw.
        if (account.country != null) {
            params.put("country", account.country.getCode());
        }
        if (account.role != null) {
            params.put("role", account.role.valueOf());
        }
        return request(Urls.Register,
                params,
                callback,
                SignUpResponse.class);
    }

    /**
     * Sends the user's email and the activation token under the parameter names user and activate,
     * and decodes the reply as a generic Response.
     */
    public Future<Response> activateAccount(String email,
                                            String token,
                                            FutureCallback<Response> callback) {
        Map<String, String> params = QueryBuilder.newQuery()
                .addParam("user", email)
                .addParam("activate", token)
                .build();

        return request(Urls.VerifyRegister, params, callback, Response.class);
    }

    public static class Urls {
        // The nescrow.api.base system property points the app at another server.
        private static final String Base = System.getProperty("nescrow.api.base", "https://service.example/");
        /**
         * Each endpoint is Base + "nesapi/" + a script name. For example, a Base of "X/" gives
         * "X/nesapi/app_login.php" for Login, so Base must end with a slash.
         */
        public static final String API = Base + "nesapi/";
        public static final String Login = API + "app_login.php";
        public static final String Register = API + "new_user.php";
        public static final String VerifyRegister = API + "activate_account.php";
    }
}
