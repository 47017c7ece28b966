/*
 * Carries one page request of a list as four mutable properties, with XStream aliases mapping each
 * field to a capitalized XML element such as PageNum. The bean checks nothing, so page numbers,
 * sizes and sort values are stored exactly as given.
 */
package com.prilenex.common.web;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The page of a paginated list: page number, page size and sorting.
 */
public class PaginationBean implements Serializable {

    private static final long serialVersionUID = -5306427640725371580L;

    /**
     * Integer rather than int, so a missing PageNum element leaves null instead of zero; callers
     * must handle null before doing arithmetic.
     */
    @XStreamAlias("PageNum")
    private Integer pageNum;

    @XStreamAlias("PageSize")
    private Integer pageSize;

    @XStreamAlias("SortField")
    private String sortField;

    @XStreamAlias("SortOrder")
    private String sortOrder;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
