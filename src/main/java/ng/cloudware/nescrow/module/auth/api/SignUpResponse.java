/*
 * Registration reply that adds the server's activation_code field to the common Response fields.
 */
package ng.cloudware.nescrow.module.auth.api;

import com.google.gson.annotations.SerializedName;

import ng.cloudware.nescrow.api.Response;

public class SignUpResponse extends Response {
    @SerializedName("activation_code")
    private String activationCode;

    public String getActivationCode() {
        return activationCode;
    }
}
