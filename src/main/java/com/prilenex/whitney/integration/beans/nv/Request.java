package com.prilenex.whitney.integration.beans.nv;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Bean for the status of a Netviewer RPC: status code 0 means success.
 */
@XStreamAlias("request")
public class Request extends BaseBean {
    private static final long serialVersionUID = 8213093742553040165L;

    @XStreamAlias("statusCode")
    @XStreamAsAttribute
    private int statusCode;

    @XStreamAlias("statusText")
    @XStreamAsAttribute
    private String statusText;

    /**
     * @return the status code; 0 on success.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode the status code to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return the status text.
     */
    public String getStatusText() {
        return statusText;
    }

    /**
     * @param statusText the status text to set
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public String toString() {
        return new StringBuffer(getClass().getName())
            .append(" [id] ").append(getId())
            .append(" [statusCode] ").append(getStatusCode())
            .append(" [statusText] ").append(getStatusText())
            .toString();
    }
}
