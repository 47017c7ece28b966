package com.prilenex.whitney.integration.beans.lws;

import com.prilenex.common.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.Base64;

/**
 * Abstract base bean of the LWS domain objects: every LWS resource has an
 * id, the URI it is found at and a name.
 */
public abstract class BaseBean implements Serializable, Comparable<BaseBean> {

  /** Serial version UID */
  private static final long serialVersionUID = -1260338458372981753L;

  /** Hexadecimal digits of the GUID text form */
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /** Bean id (LWS ids are the Base64 text of a GUID's 16 bytes) */
  @XStreamAlias("Id")
  private String id;

  /** URI of the resource */
  @XStreamAlias("Ref")
  private String uri;

  /** Name of the resource */
  @XStreamAlias("Name")
  private String name;

  /** Default constructor */
  public BaseBean() {
  }

  /**
   * Construct a new instance with the given id.
   * @param id bean id
   */
  public BaseBean(String id) {
    this.id = id;
  }

  /** @return the id */
  public String getId() {
    return id;
  }

  /**
   * Set the id
   * @param id the id
   */
  public void setId(String id) {
    this.id = id;
  }

  /** @return the URI of the resource */
  public String getUri() {
    return uri;
  }

  /**
   * Set the URI of the resource
   * @param uri the URI
   */
  public void setUri(String uri) {
    this.uri = uri;
  }

  /** @return the name */
  public String getName() {
    return name;
  }

  /**
   * Set the name
   * @param name the name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Converts an LWS id, the Base64 text of a GUID's 16 bytes, to the GUID's
   * text form (lower case, 8-4-4-4-12 hexadecimal digits), reading the bytes
   * in the order .NET writes a GUID: the first 4 bytes, the next 2 and the
   * next 2 are little-endian, the last 8 bytes are taken as they are.
   * The URL-safe alphabet (ids that stand in URL paths) is read as well.
   * @param b64 the Base64 text of the GUID bytes
   * @return the GUID text; null if {@code b64} is null
   */
  public static String b64ToGuid(String b64) {
    if (b64 == null) {
      return null;
    }
    // Maps '-' and '_' of the URL-safe alphabet to '+' and '/'. The basic decoder accepts text
    // without '=' padding and throws IllegalArgumentException on any other character outside its
    // alphabet.
    byte[] bytes = Base64.getDecoder().decode(b64.replace('-', '+').replace('_', '/'));
    // 36 is 32 hex digits and 4 dashes.
    StringBuffer guid = new StringBuffer(36);
    // Fewer than 16 decoded bytes end in ArrayIndexOutOfBoundsException, and bytes past the 16th
    // are ignored. Example: bytes 33 22 11 00 at indexes 0 to 3 give "00112233".
    appendHex(guid, bytes, new int[] { 3, 2, 1, 0 });
    guid.append('-');
    appendHex(guid, bytes, new int[] { 5, 4 });
    guid.append('-');
    appendHex(guid, bytes, new int[] { 7, 6 });
    guid.append('-');
    // The last 8 bytes keep their order: bytes 88 99 give "8899".
    appendHex(guid, bytes, new int[] { 8, 9 });
    guid.append('-');
    appendHex(guid, bytes, new int[] { 10, 11, 12, 13, 14, 15 });
    return guid.toString();
  }

  // Appends the bytes at the given indexes, in that order, as hexadecimal digits.
  private static void appendHex(StringBuffer out, byte[] bytes, int[] indexes) {
    for (int index : indexes) {
      // A byte is signed, so 0xfb is -5 and -5 >> 4 is -1. The mask keeps the low 4 bits, giving
      // index 15 ("f") instead of a negative index.
      out.append(HEX[(bytes[index] >> 4) & 0x0F]).append(HEX[bytes[index] & 0x0F]);
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Accepts an object of this bean's class or a subclass. Null is never an instance, so
    // equals(null) is false.
    if (getClass().isInstance(obj)) {
      // casting to BaseBean here since this is our base type
      BaseBean that = (BaseBean) obj;
      // Without an id, a bean equals only itself.
      return getId() == null ? super.equals(obj) : getId().equals(that.getId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Built from the class and the id only, so uri and name never change the hash.
    return Helper.hashCode(getClass()) + Helper.hashCode(getId());
  }

  @Override
  public String toString() {
    StringBuffer buff = new StringBuffer(getClass().getName());
    buff.append(" [id] ").append(getId());
    buff.append(" [uri] ").append(getUri());
    buff.append(" [name] ").append(getName());
    return buff.toString();
  }

  /**
   * Compares this bean with the given bean by id, ignoring case.
   * @param bean the bean to compare with
   * @return a negative integer, zero, or a positive integer as this bean is
   *         less than, equal to, or greater than the given bean
   */
  public int compareTo(BaseBean bean) {
    int result = 0;
    // A null bean, or two beans that both lack an id, compare as 0.
    if (bean != null && (id != null || bean.getId() != null)) {
      // beans without an id come first
      result = id == null ? -1 : bean.getId() == null ? 1 : getId().compareToIgnoreCase(bean.getId());
    }
    return result;
  }
}
