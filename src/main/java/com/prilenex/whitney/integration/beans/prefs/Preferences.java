package com.prilenex.whitney.integration.beans.prefs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Domain object to capture application preferences.
 * 
 *
 */
@XStreamAlias("pref")
public class Preferences 
    extends BaseBean {

    private static final long serialVersionUID = 4882943991612785701L;

    /** Selected account id */
    @XStreamAlias("sa")
    private String selectedAccount;
    
    public Preferences() {
        super();
    }
    
    public Preferences(String id) {
    	super(id);
    }
    
    /**
     * Return the selected account id.
     * 
     * @return account id
     */
    public String getSelectedAccount() {
    	return getEncryptor().decrypt(selectedAccount);
    }
    
    /**
     * Set the selected account id.
     * 
     * @param selectedAccount account id
     */
    public void setSelectedAccount(String selectedAccount) {
    	this.selectedAccount = getEncryptor().encrypt(selectedAccount);
    }
}
