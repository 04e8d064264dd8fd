/*
 * String keys for stored values: a prefix for secret entries and one fixed key for auth
 * information.
 */
package ng.cloudware.nescrow.constants;

@SuppressWarnings("UnusedDeclaration")
public class Keys
{
    /**
     * base key for storing secrets
     */
    public final static String Secret = "secret_";

    /**
     * Key for persisting auth information
     */
    public static final String AuthInfo = "auth_info";


}
