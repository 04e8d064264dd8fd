/*
 * Static checks on form fields.
 */
package ng.kingsley.android.util;

import android.util.Patterns;

/**
 * Checks on what the user typed.
 */
public final class Inputs {
    private Inputs() {
    }

    /**
     * True when any of the values is null or holds only white space.
     */
    public static boolean hasBlank(String... values) {
        for (String value : values) {
            // trim removes spaces and control characters at both ends, so a value of only tabs
            // counts as blank; with no arguments the loop never runs and the result is false.
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(CharSequence email) {
        // matches needs the whole text to fit the platform's email pattern, not just a part of it;
        // null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
