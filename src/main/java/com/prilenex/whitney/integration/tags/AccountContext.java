package com.prilenex.whitney.integration.tags;

import com.prilenex.whitney.integration.beans.lws.Account;

public interface AccountContext {
  
  /**
   * Gets the current Account bean for the iterator.
   * 
   * @return Account
   */
  public Account getCurrentAccount();
  
}
