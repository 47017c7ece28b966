package com.prilenex.whitney.integration.beans.lws;

import com.prilenex.common.web.PaginationBean;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("PublishPagination")
public class PaginatedPublicationList extends PaginationBean {

  /** Serial version UID */
  private static final long serialVersionUID = -1970096858808547723L;
  
  /** Default page size <code>25</code> */
  public static final Integer DEFAULT_PAGESIZE = 25;
  
  /** Default sort field <code>"Published"</code> */
  public static final String DEFAULT_SORTFIELD = "Published";
  
  /** Default sort order <code>"desc"</code> */
  public static final String DEFAULT_SORTORDER = "desc";
  
  /** Parameter name for page size */
  public static final String PAGESIZE_PARAM = "pagesize";
  
  /** Parameter name for sort field */
  public static final String SORTFIELD_PARAM = "sort";
  
  /** Parameter name for sort order */
  public static final String SORTORDER_PARAM = "sortorder";
  
  /** Parameter name for page number */
  public static final String PAGENUM_PARAM = "pagenum";
  
  /** List of publications */
  @XStreamAlias("PublishedDocuments")
  private List<Publication> items;
  
  /** Constructor */
  public PaginatedPublicationList() {
    this.setPageSize(DEFAULT_PAGESIZE);
    this.setSortField(DEFAULT_SORTFIELD);
    this.setSortOrder(DEFAULT_SORTORDER);
  }

  /** 
   * Constructor
   * @param pageSize the page size 
   */
  public PaginatedPublicationList(Integer pageSize) {
    this.setPageSize(pageSize);
    this.setSortField(DEFAULT_SORTFIELD);
    this.setSortOrder(DEFAULT_SORTORDER);
  }

  /**
   * Constructor
   * @param pageSize the page Size
   * @param sortField the sort field 
   */
  public PaginatedPublicationList(Integer pageSize, String sortField) {
    this.setPageSize(pageSize);
    this.setSortField(sortField);
    this.setSortOrder(DEFAULT_SORTORDER);
  }
  
  /**
   * Constructor
   * @param pageSize the page size
   * @param sortField the sort field
   * @param sortOrder the sort order
   */
  public PaginatedPublicationList(Integer pageSize, String sortField, String sortOrder) {
    this.setPageSize(pageSize);
    this.setSortField(sortField);
    this.setSortOrder(sortOrder);
  }
  
  /** @return the list of publications */
  public List<Publication> getItems() {
    return items;
  }

  /**
   * Set publication list
   * @param publications the publications list
   */
  public void setItems(List<Publication> publications) {
    this.items = publications;
  }

  @Override
  public String toString() {
    if (items != null) {
      StringBuffer summary = new StringBuffer(getClass().getName()).append(" [publications] ");
      for (Publication item : items) {
        summary.append("\n").append(item.toString());
      }
      return summary.toString();
    }
    return super.toString();
  }
}
