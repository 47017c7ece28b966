/*
 * Models an account domain exchanged as XStream XML, with most fields carried as attributes, and
 * with booleans and the expiration date parsed by project converters. Beyond plain accessors it
 * derives three answers: days left in a trial from the expiration date and the system clock,
 * expiry from the status code, and license compliance by delegating to the nested AccountUsage,
 * which counts as compliant when absent.
 */
package com.prilenex.whitney.integration.beans.gc;

import com.prilenex.whitney.integration.converters.ExtendedBooleanConverter;
import com.prilenex.whitney.integration.converters.SimpleDateTimeConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Date;

@XStreamAlias("AccountDomain")
public class Domain extends BaseBean {

    private static final long serialVersionUID = -6589916612211965496L;

    /**
     * Status codes are strings compared against the status attribute; of these, only
     * STATUS_DISABLED is checked in this class, by isExpired.
     */
    public static final String STATUS_PENDING = "0";
    public static final String STATUS_ACTIVE = "1";
    public static final String STATUS_READ_ONLY = "2";
    public static final String STATUS_DISABLED = "3";
    public static final String STATUS_ARCHIVED = "4";

    @XStreamAlias("Url")
    @XStreamAsAttribute
    private String url;

    @XStreamAlias("AptId")
    @XStreamAsAttribute
    private String apartmentId;

    @XStreamAlias("UserName")
    @XStreamAsAttribute
    private String userName;

    @XStreamAlias("Password")
    @XStreamAsAttribute
    private String password;

    /**
     * Boolean attributes go through ExtendedBooleanConverter, so their accepted text forms are set
     * by that converter; an unset field stays null.
     */
    @XStreamConverter(value = ExtendedBooleanConverter.class)
    @XStreamAlias("IsOwner")
    @XStreamAsAttribute
    private Boolean owner;

    @XStreamConverter(value = ExtendedBooleanConverter.class)
    @XStreamAlias("isModerator")
    @XStreamAsAttribute
    private Boolean moderator;

    /**
     * Parsed and written by SimpleDateTimeConverter; getTrialDaysRemaining compares it with the
     * current clock.
     */
    @XStreamConverter(value = SimpleDateTimeConverter.class)
    @XStreamAlias("ExpirationDate")
    @XStreamAsAttribute
    private Date expirationDate;

    @XStreamConverter(value = ExtendedBooleanConverter.class)
    @XStreamAlias("IsTrial")
    @XStreamAsAttribute
    private Boolean trial;

    @XStreamAlias("Status")
    @XStreamAsAttribute
    private String status;

    @XStreamAlias("Description")
    @XStreamAsAttribute
    private String description;

    @XStreamConverter(value = ExtendedBooleanConverter.class)
    @XStreamAlias("isVisited")
    @XStreamAsAttribute
    private Boolean visited;

    /**
     * Without XStreamAsAttribute this is nested as a child element; when it is null both
     * compliance checks report true.
     */
    @XStreamAlias("AccountUsage")
    private AccountUsage accountUsage;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getOwner() {
        return owner;
    }

    /**
     * Returns the same possibly null Boolean as getOwner, so callers that unbox it must handle
     * null.
     */
    public Boolean isOwner() {
        return this.owner;
    }

    public void setOwner(Boolean owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public Boolean getModerator() {
        return moderator;
    }

    /**
     * Same value as getModerator, null included.
     */
    public Boolean isModerator() {
        return moderator;
    }

    public void setModerator(Boolean moderator) {
        this.moderator = moderator;
    }

    public Boolean getTrial() {
        return trial;
    }

    /**
     * Same value as getTrial; getTrialDaysRemaining compares it with Boolean.TRUE so a null never
     * unboxes.
     */
    public Boolean isTrial() {
        return this.trial;
    }

    public void setTrial(Boolean trial) {
        this.trial = trial;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * @return the whole days remaining until expiration for a trial with an expiration date
     * (based on the current system time), otherwise 1.
     */
    public Long getTrialDaysRemaining() {
        long now = System.currentTimeMillis();
        // Starts at one day in milliseconds (86,400,000, which fits in an int), so a non-trial or
        // a trial without a date divides down to 1.
        long result = 24 * 60 * 60 * 1000;
        Date exp = this.getExpirationDate();

        if (Boolean.TRUE.equals(isTrial()) && (exp != null) ) {
            // Clamps past expirations to 0; for example, 36 hours ahead gives 129,600,000 ms,
            // which the division below truncates to 1 day.
            result = Math.max(0, exp.getTime() - now);
        }
        
        // A lapsed trial keeps 0 here; any partial day is dropped by integer division, so under 24
        // hours left also yields 0.
        if (result > 0) {
            result /= (24 * 60 * 60 * 1000);
        }
        
        return result;
    }

    /**
     * Expiry comes from the status code alone, not from expirationDate; a null or unknown status
     * yields false.
     */
    public Boolean isExpired() {
        return Domain.STATUS_DISABLED.equals(getStatus());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getVisited() {
        return visited;
    }

    /**
     * Delegates to getVisited, so it returns null when the field is unset.
     */
    public Boolean isVisited() {
        return getVisited();
    }

    /**
     * Absent usage counts as compliant; otherwise the AccountUsage result is unboxed and reboxed.
     */
    public Boolean isConfCompliant() {
        return accountUsage == null ? true : accountUsage.isConfCompliant().booleanValue();
    }

    public Boolean isUserCompliant() {
        return accountUsage == null ? true : accountUsage.isUserCompliant().booleanValue();
    }

    public void setVisited(Boolean visited) {
        this.visited = visited;
    }

    public AccountUsage getAccountUsage() {
        return accountUsage;
    }

    public void setAccountUsage(AccountUsage accountUsage) {
        this.accountUsage = accountUsage;
    }

}
