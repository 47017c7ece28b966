package com.prilenex.whitney.integration.beans.prefs;

import com.prilenex.common.util.Base64;
import com.prilenex.common.util.Encryptor;
import com.prilenex.common.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Abstract base bean class for domain objects.
 *
 */
public abstract class BaseBean 
    implements Serializable, Comparable<BaseBean> {
    
    private static final long serialVersionUID = 6243915571537857086L;

    /**
     * Encryption key
     */
    private static final byte[] KEY = key();
    
    /** Bean id, stored encrypted */
    @XStreamAlias("Id")
    private String id;
    
    /**
     * Encryptor to use for encrypting / decrypting fields
     */
    private transient Encryptor encryptor;
    
    /**
     * Default constructor.
     */
    public BaseBean() {
    }
    
    /**
     * Construct a new instance with the given ID.
     * 
     * @param id bean id
     */
    public BaseBean(String id) {
        super();
        
        setId(id);
    }    
    
    /**
     * Return the id.
     * 
     * @return id
     */
    public String getId() {
        return getEncryptor().decrypt(id);
    }
    
    /**
     * Set the id.
     * 
     * @param id bean id
     */
    public void setId(String id) {
        // Only the encrypted form is kept, so serialization and the XML "Id" element carry
        // ciphertext.
        this.id = getEncryptor().encrypt(id);
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (getClass().isInstance(obj)) {
            // casting to BaseBean here since this is our base type
            BaseBean that = (BaseBean)obj;
            
            return (getId() == null ? 
                    super.equals(obj) : getId().equals(that.getId()));
        }
        
        return false;
    }
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the decrypted id, matching equals.
        return Helper.hashCode(getClass()) + Helper.hashCode(getId());
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer(getClass().getName());
        
        buff.append(" [id] ");
        buff.append(getId());
        
        return buff.toString();
    }  
    
    /** {@inheritDoc} */
    public int compareTo(BaseBean bean) {
        int result = 0;
        
        // Yields 0 when the other bean or this id is null; a null id on the other bean is compared
        // as the text "null".
        if (bean != null && id != null)
            result = getId().compareToIgnoreCase("" + bean.getId());
            
        return result;
    }    
    
    /**
     * The encryption key: the Base64 of 8 bytes in the system property
     * prilenex.prefs.key, else a random key of this JVM.
     * 
     * @return key bytes
     */
    private static byte[] key() {
        // Without this property each JVM draws its own key, so ids stored or serialized by one JVM
        // are read back with a different key in another.
        String setting = System.getProperty("prilenex.prefs.key");
        if (setting != null) {
            return Base64.decode(setting);
        }
        byte[] key = new byte[8];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * Get or create the encryptor to use for encrypting/decrypting bean fields.
     * 
     * @return new / existing encryptor
     */
    protected Encryptor getEncryptor() {
        // The encryptor is transient, so it is null after deserialization as well as on first use;
        // it is rebuilt with the same class-wide key.
        if (encryptor == null) {
            encryptor = new Encryptor();
            encryptor.setKey(KEY);
        }
        
        return encryptor;
    }
}
