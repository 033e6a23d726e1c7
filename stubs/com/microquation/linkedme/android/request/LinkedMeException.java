/* Stand-in for LinkedME's LinkedMeException: an error of a LinkedME request, with its code. */
package com.microquation.linkedme.android.request;

public class LinkedMeException extends Exception {
    private final int errorCode;

    public LinkedMeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
