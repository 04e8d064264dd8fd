/*
 * Holds the user details from a login answer. It has no setters and no constructor taking values,
 * so its private fields can only be filled by reflection, as a JSON deserializer does, and any
 * field missing from the answer stays null.
 */
package ng.cloudware.nescrow.module.auth.api;

import ng.cloudware.nescrow.api.Response;
import ng.cloudware.nescrow.model.AuthInfo;

/**
 * The API server's answer to a login: the user's details.
 */
public class AuthResponse extends Response {
    private String phone;
    private String email;
    private AuthInfo.Role role;
    private String name;
    private String currency;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public AuthInfo.Role getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }
}
