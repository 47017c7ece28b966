/*
 * Holds license totals and current counts for users and web conferences, read from XML attributes
 * of an AccountUsage element through XStream annotations, and answers whether current use stays
 * within each total.
 */
package com.prilenex.whitney.integration.beans.gc;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("AccountUsage")
public class AccountUsage extends BaseBean {

    private static final long serialVersionUID = -8710577752755326773L;

    /**
     * Each field is read from and written to an attribute of the element, not a child element.
     */
    @XStreamAlias("TotalUserLicenses")
    @XStreamAsAttribute
    private int userLicense;

    @XStreamAlias("CurrentUserLicenses")
    @XStreamAsAttribute
    private int userActive;

    @XStreamAlias("TotalWebConfLicenses")
    @XStreamAsAttribute
    private int confLicense;

    @XStreamAlias("CurrentWebConfLicenses")
    @XStreamAsAttribute
    private int confActive;

    public int getUserLicense() {
        return userLicense;
    }

    public void setUserLicense(int userLicense) {
        this.userLicense = userLicense;
    }

    public int getUserActive() {
        return userActive;
    }

    public void setUserActive(int userActive) {
        this.userActive = userActive;
    }

    public int getConfLicense() {
        return confLicense;
    }

    public void setConfLicense(int confLicense) {
        this.confLicense = confLicense;
    }

    public int getConfActive() {
        return confActive;
    }

    public void setConfActive(int confActive) {
        this.confActive = confActive;
    }

    /**
     * Compliant when the total minus the current count is zero or more: 10 licenses with 10 active
     * gives 0 and true, while 11 active gives -1 and false.
     */
    public Boolean isUserCompliant() {
        int alloted = getUserLicense();
        int active = getUserActive();
        return (alloted - active >= 0);
    }

    /**
     * Same rule as the user check, applied to the web conference total and current count.
     */
    public Boolean isConfCompliant() {
        int alloted = getConfLicense();
        int active = getConfActive();
        return (alloted - active >= 0);
    }
}
