// Stand-in for TakePhoto's TException: thrown when a picture Uri cannot be turned into a file path.
package com.jph.takephoto.model;

public class TException extends Exception {

    public TException(String detailMessage) {
        super(detailMessage);
    }
}
