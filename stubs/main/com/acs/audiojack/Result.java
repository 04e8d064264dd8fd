/*
 * Stand-in for the ACS audio-jack reader SDK's Result (see AudioJackReader): the outcome of a
 * command that has no data of its own, 0 for success.
 */
package com.acs.audiojack;

public class Result {
    private final int mErrorCode;

    Result(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
