package com.prilenex.whitney.integration.beans.nv;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * Bean for the answer of a Netviewer RPC: the request status and the
 * results.
 */
@XStreamAlias("resultset")
public class ResultSet extends BaseBean {
    private static final long serialVersionUID = -4025530386526411838L;

    @XStreamAlias("request")
    private Request request;

    @XStreamAlias("results")
    private List<Result> results;

    /**
     * @return the request status.
     */
    public Request getRequest() {
        return request;
    }

    /**
     * @param request the request status to set
     */
    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * @return the results.
     */
    public List<Result> getResults() {
        return results;
    }

    /**
     * @param results the results to set
     */
    public void setResults(List<Result> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return new StringBuffer(getClass().getName())
            .append(" [request] ").append(getRequest())
            .append(" [results] ").append(getResults())
            .toString();
    }
}
