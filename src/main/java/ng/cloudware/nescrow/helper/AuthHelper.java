/*
 * Turns an AuthInfo into a token string by writing it as JSON with the injected Gson and
 * Base64-encoding that text. decodeToken reverses both steps, so decoding a made token restores
 * the same fields.
 */
package ng.cloudware.nescrow.helper;

import android.util.Base64;

import com.google.gson.Gson;

import javax.inject.Inject;

import ng.cloudware.nescrow.model.AuthInfo;

/**
 * Helper class for retrieving and manipulating auth preferences
 *
 */

@SuppressWarnings("UnusedDeclaration")
public class AuthHelper
{
    private final Gson GSON;

    @Inject
    public AuthHelper(Gson gson)
    {
        GSON = gson;
    }

    public String makeToken(AuthInfo authInfo)
    {
        String json = GSON.toJson(authInfo, AuthInfo.class);
        return Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
    }

    public AuthInfo decodeToken(String token)
    {
        String json = new String(Base64.decode(token, Base64.DEFAULT));
        return GSON.fromJson(json, AuthInfo.class);
    }
}
