// Stand-in for Facebook Audience Network 4.x com.facebook.ads.AdError (not served): why a load
// failed.
package com.facebook.ads;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorCode + ": " + mErrorMessage;
    }
}
