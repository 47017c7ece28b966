/*
 * Holds the message of the global catalog's refused-login body, which XStream binds through the
 * ErrorResponse and Message aliases.
 */
package com.prilenex.whitney.integration.beans.gc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The body the global catalog sends with a refused login (HTTP 401).
 */
@XStreamAlias("ErrorResponse")
public class ErrorResponse implements Serializable {

    private static final long serialVersionUID = 4419276655049417262L;

    @XStreamAlias("Message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A null message is still appended, so the text then ends in " [message] null".
        return new StringBuffer(this.getClass().getName()).append(" [message] ").append(getMessage()).toString();
    }
}
