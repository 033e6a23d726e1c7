/*
 * Plain holder pairing an error message with its Throwable cause.
 */
package com.evdeza.xchat_framework.coremanager;

public class ErrorInfo {
    public String       message;
    public Throwable    cause;
}
