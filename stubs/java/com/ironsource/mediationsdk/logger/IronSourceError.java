package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for com.ironsource.mediationsdk.logger.IronSourceError of the ironSource SDK (not
 * served): an error code and message.
 */
public class IronSourceError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
