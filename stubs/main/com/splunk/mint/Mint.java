/*
 * Stand-in for the Splunk MINT crash-report SDK, which no registry serves: it reports nothing.
 */
package com.splunk.mint;

import android.content.Context;

public final class Mint {
    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
