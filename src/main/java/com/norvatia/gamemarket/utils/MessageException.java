/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.norvatia.gamemarket.utils;

/**
 * A request failure whose message is shown to the user as it is.
 */
public class MessageException extends RuntimeException {

    public MessageException(String message) {
        super(message);
    }
}
