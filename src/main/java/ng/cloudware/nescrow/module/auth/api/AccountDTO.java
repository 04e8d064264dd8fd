/*
 * Mutable holder for the sign-up form's values. Api.signUp and Api.signUpMini read it field by
 * field, and pin and password are hashed only at that point.
 */
package ng.cloudware.nescrow.module.auth.api;

import ng.cloudware.nescrow.model.AuthInfo;
import ng.cloudware.nescrow.model.Country;

public class AccountDTO {
    public String bvn;
    public String firstName;
    public String lastName;
    public String phone;
    public String address;
    public String state;
    public String accountNumber;
    public String email;
    public String pin;
    public String password;
    public String bank;
    public Country country;
    public AuthInfo.Role role;
}
