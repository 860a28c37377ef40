// Stand-in for the framework's ServiceException (core module), which no registry serves.
package com.af.v4.system.common.core.exception;

public class ServiceException extends RuntimeException {
    private final Integer code;

    public ServiceException(String message) {
        super(message);
        this.code = null;
    }

    public ServiceException(String message, int code) {
        super(message);
        this.code = code;
    }
}
