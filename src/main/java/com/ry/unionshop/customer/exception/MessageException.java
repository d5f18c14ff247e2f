/*
 * Checked exception that carries only a message, read back through getMessage.
 */
package com.ry.unionshop.customer.exception;

/**
 * 带提示信息的异常
 */
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
