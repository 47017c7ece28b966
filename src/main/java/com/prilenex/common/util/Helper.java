package com.prilenex.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility methods.
 */
public class Helper {
   
   /**
    * Intentionally, don't create one per instance.
    */
   private final static Random prng = new Random();
   
   /**
    * SimpleDateFormat keeps mutable parse state and is not thread-safe. Every use of these shared
    * instances is therefore wrapped in synchronized on that same instance.
    */
   private static SimpleDateFormat formatter = new SimpleDateFormat(
         "M/d/yyyy");
   private static SimpleDateFormat alt_formatter = new SimpleDateFormat(
         "yyyy-MM-dd");
   private static SimpleDateFormat shortFormatter = new SimpleDateFormat(
           "hh:mm a");
   private static SimpleDateFormat longFormatter = new SimpleDateFormat(
           "yyyy-MM-dd HH:mm:ss z");
   
   /**
    * 24 h x 60 min x 60 s x 1000 ms = 86,400,000 milliseconds.
    */
   public static final long ONE_DAY = 86400000;
   
   private static Log log = LogFactory.getLog(Helper.class);

   /**
    * Prevent instantiation.
    */
   private Helper() {
      // intentionally private
   }

   /**
    * Compare two objects, even if either or both are null
    * @param thing1
    * @param thing2
    * @return True if both objects are equal, false otherwise
    */
   public static final boolean equals(Object thing1, Object thing2) {
      // Null equals only null. A non-null thing1 is compared through its own equals.
      if (null == thing1) {
         return (null == thing2);
      }
      
      // An equals implementation that throws NullPointerException counts as unequal instead of
      // propagating.
      try {
         return thing1.equals(thing2);
      } catch (NullPointerException npe) {
         return false;
      }
   }

   /**
    * HashCode for an object.
    * @param arg The object
    * @see java.lang.Object#hashCode()
    * @return 0 if object is null, hashcode of object otherwise
    */
   public static final int hashCode(Object arg) {
      // Null hashes to 0. So does an object whose hashCode throws NullPointerException.
      if (null == arg) {
         return 0;
      }
      
      try {
         return arg.hashCode();
      } catch (NullPointerException npe) {
         return 0;
      }
   }

   /**
    * Returns empty String if passed Object is null.
    * @param arg Object to convert to String.
    * @return the passed object, as a String, or empty String if null
    */
   public static final String toString(Object arg) {
      // Null and an object whose toString throws NullPointerException both render as "".
      if (null == arg) {
         return "";
      }
      
      try {
         return arg.toString();
      } catch (NullPointerException npe) {
         return "";
      }
   }
   
   /**
    * Convert a double to a String.
    * 
    * @param arg
    * @return the string.
    */
   public static final String toString(double arg) {
      return new Double(arg).toString();
   }
   
   /**
    * Return the local IP address.
    * @return The IP Address of the server, for ID purposes
    */
   public static final String getLocalIp() {
      // Stays empty when the local host cannot be resolved. The error is logged without the
      // exception.
      String result = "";
      try {
         result = Inet4Address.getLocalHost().getHostAddress();
      } catch (Exception e) {
         log.error("Error in getting server IP Address");
      }
      return result;
   }
    
   /**
     * Returned a List of tokens.
     * 
     * @param input
     * @param sep
     * @return the list.
     */
    @SuppressWarnings("unchecked")
    public final static List<String> tokenize(final String input, final String sep) {
        // Every character of sep is a delimiter, and runs of delimiters yield no empty tokens:
        // "a,,b" with "," gives [a, b]. Null input gives an empty list.
        List<String> list = new ArrayList();
        if (input != null) {
            StringTokenizer parser = new StringTokenizer(input, sep);
            while (parser.hasMoreTokens()) {
                list.add(parser.nextToken());
            }
        }
        return list;
    }

    /**
     * Joins the items, separated by commas.
     * 
     * @param items
     * @return the joined string.
     */
    public final static String join(final List<String> items) {
        // Items are not escaped, so an item containing a comma reads back as two items through
        // tokenize(s, ","). A null list gives "", and a null item appears as "null".
        StringBuffer buffer = new StringBuffer();
        if (items != null) {
            boolean isFirst = true;
            for (Iterator<String> i = items.iterator(); i.hasNext();) {
                if (!isFirst) {
                    buffer.append(",");
                } else {
                    isFirst = false;
                }
                buffer.append(i.next());
            }
        }
        return buffer.toString();
    }

	/**
	 * Used to manage logging a stack trace.
	 * 
	 * @param x an exception to dump.
	 * @return a string with the stack trace dumped (as per {@link Throwable#printStackTrace()}).
	 */
	public static final String printToString(Throwable x){
		StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    x.printStackTrace(pw);
	    pw.flush();
	    // The leading newline puts the trace on its own line when appended to a log message.
	    return "\n"+sw;
	}
	
	/**
	 * Use to capture properties in log.
	 * 
	 * @param p
	 * @return the properties dumped as a string.
	 */
	public static final String printToString(Properties p) {
	   StringWriter sw = new StringWriter();
	   PrintWriter pw = new PrintWriter(sw);
	   // Properties.list shortens any value longer than 40 characters to 37 characters plus "...".
	   p.list(pw);
	   pw.flush();
	   return "\n" + sw;
	}
    
    /**
     * Used to convert a string to an array of bytes
     * 
     * @param str
     * @return one byte per character, or null if str is null.
     */
    public final static byte[] stringToByteArray(final String str) {
        if (str == null) {
            return null;
        }
        // Only the low 8 bits of each char are kept: 'A' (0x41) stays 0x41, but U+20AC becomes
        // 0xAC.
        byte[] result = new byte[str.length()];
        for (int x = 0; x < str.length(); x++) {
            result[x] = (byte) str.charAt(x);
        }
        return result;
    }

    /**
     * Used to convert a long value to an array of bytes, lowest byte first.
     * 
     * @param value
     *            long value to convert
     * @return a byte array. Will aways return a 8-byte array.
     */
    public final static byte[] longToByteArray(final long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            // Lowest byte first: 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
            bytes[i] = (byte)((value >> (8 * i)) & 0xFF);
        }
        return bytes;
    }

    /**
     * Used to convert a byte array to a long value, first byte highest.
     * 
     * This won't work for just any byte array; it expects 8 bytes.
     * 
     * @param bytes
     *            byte array to convert
     * @return a long value.
     */
    public final static long byteArrayToLong(final byte[] bytes) {
        // The first byte is read as the highest: {0x01, 0x02} gives 0x0102 = 258. Bytes past the
        // eighth are ignored, and a shorter array yields a smaller value. This order is the
        // reverse of longToByteArray.
        long result = 0;
        int max = Math.min(bytes.length, 8);
        for (int i = 0; i < max; i++) {
            result <<= 8;
            // The shift leaves the low 8 bits zero, so XOR acts as OR here. The mask stops a
            // negative byte from sign-extending over the higher bits.
            result ^= (bytes[i] & 0xFF);
        }
        return result;
    }

    /**
     * Used to convert a byte-array to a string.
     * 
     * @param bytes byte-array to convert.
     * @return the string.
     */
    public final static String byteArrayToString(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer result = new StringBuffer(bytes.length);
        for (int x = 0; x < bytes.length; x++) {
            // The cast sign-extends. Bytes 0x00-0x7F map to U+0000-U+007F, but 0xAC (-84) becomes
            // U+FFAC.
            char c = (char)bytes[x];
            result.append(c);
        }
        return result.toString();
    }

    /**
     * This is used to scrub out characters that are not allowed in an XML attribute value.
     * 
     * @param value string to check
     * @param replaceWith string to replace invalid characters with, or <code>null</code> to replace invalid characters
     *            with " ".
     * @return string with invalid characters replaced.
     */
    public final static String xmlAttributeValue(final String value, final String replaceWith) {
        StringBuffer out = new StringBuffer();
        if (value == null || "".equals(value)) {
            return "";
        }
        // Steps by code point, so a surrogate pair is tested and copied as one character. A lone
        // surrogate comes back as its own value in 0xD800-0xDFFF and is replaced.
        for (int i = 0; i < value.length(); i += Character.charCount(value.codePointAt(i))) {
            int current = value.codePointAt(i);
            // The allowed set is the XML 1.0 Char production. Markup characters such as '&', '<'
            // and '"' fall inside it and pass through unescaped.
            if (current == 0x9 
                    || current == 0xA 
                    || current == 0xD 
                    || (current >= 0x20 && current <= 0xD7FF) 
                    || (current >= 0xE000 && current <= 0xFFFD) 
                    || (current >= 0x10000 && current <= 0x10FFFF)) {
                out.appendCodePoint(current);
            } else {
                //replace invalid characters
                out.append(replaceWith == null ? " " : replaceWith);
            }
        }
        return out.toString();
    }




    /**
     * Test for null or empty string
     * @param v Object to test.
     *
     * @return true if value IS empty and/or null.
     */
    public final static boolean isEmpty(final Object v) {
        // Whitespace-only strings, the text "null" in any case, and an empty List all count as
        // empty. Other collections and arrays are never empty here.
        if (v == null) {
            return true;
        }
        if (v instanceof String) {
            String val = (String)v;
            if ("".equals(val.trim())) {
                return true;
            }
            if ("null".equalsIgnoreCase(val.trim())) {
                return true;
            }
        }
        if (v instanceof List) {
            List<?> list = (List)v;
            if (list.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convert string to boolean TRUE if 1 or "TRUE"
     * @param val string to convert
     * 
     * @return true if "1"; false if "0"
     */
    public final static boolean isTrue(String val) {
        if (val == null) {
           return false;
        }
        if ("1".equals(val)) {
            return true;
        }
        // True only for "1" or "true" in any case. " true", "yes" and "0" all give false.
        return new Boolean(val.toLowerCase()).booleanValue();
    }

    /**
     * String to long
     * @param val string to convert to a long; or zero if val is not a long.
     * @return the value of <code>val</code> as a long
     */
    public final static long stringToLong(String val) {
        if (val == null) {
            return 0;
        }
        // Zero is returned for null, non-numeric, whitespace-padded or out-of-range input. A
        // result of 0 therefore does not prove the text was "0".
        long res = 0;
        try {
            res = Long.parseLong(val);
        } catch (Exception e) {
            //empty
        }
        return res;
    }

    /**
     * Converts a string of milliseconds to a Date.
     * @param val the string to convert
     * @return a Date or null if the string is null, can't be parsed or is not positive.
     */
    public final static Date stringToLongToDate(String val) {
        if (val == null) {
            return null;
        }
        long res = Helper.stringToLong(val);
        // Zero and negative millisecond values give null, so the epoch itself is never returned.
        if (res > 0) {
            return new Date(res);
        }
        return null;
    }

    /**
     * Converts date to a string.
     * @param date the Date to convert
     * @return empty string or serialized date object
     */
    public static String dateToString(Date date) {
        String str = "";
        if (null != date) {
        	synchronized (Helper.longFormatter) {
        		str = Helper.longFormatter.format(date);
        	}
        }
        return str;
    }

    /**
     * String to int.
     * @param val string to convert
     * @return int or zero if val is not a int
     */
    public final static int stringToInt(String val) {
        if (val == null) {
            return 0;
        }
        // Same rules as stringToLong. For example, "2147483648" overflows int and returns 0.
        int res = 0;
        try {
            res = Integer.parseInt(val);
        } catch (Exception e) {
            //empty
        }
        return res;
    }

    /**
     * String to double
     * 
     * @param val string to convert
     * @return double
     */
    public final static double stringToDouble(String val) {
        if (val == null) {
            return 0;
        }
        // Unlike the integer parsers above, parseDouble trims surrounding whitespace and accepts
        // "NaN", "Infinity" and forms like "1e3".
        double res = 0;
        try {
            res = Double.parseDouble(val);
        } catch (Exception e) {
            //empty
        }
        return res;
    }


    /**
     * Truncates a double value <code>val</code> down to <code>pv</code>
     * places.
     * 
     * @param val double value.
     * @param pv number of places after the decimal.
     * 
     * @return double
     */
    public final static double truncate(double val, int pv) {
        // Negative pv counts as 0 places. truncate(2.789, 2) = floor(278.9) / 100 = 2.78, and
        // truncate(-2.789, 2) = ceil(-278.9) / 100 = -2.78. The scaling is binary floating point:
        // 0.29 * 100 = 28.999999999999996, so 0.29 truncates to 0.28.
        double decimalPlaces = Math.pow(10, (pv < 0 ? 0 : pv));
        if (val > 0) {
            // round down
            return Math.floor(val * decimalPlaces) / decimalPlaces;
        } 
        // round up on negative values to truncate properly
        return Math.ceil(val * decimalPlaces) / decimalPlaces;
    }

    /**
     * Converts string to date, or null if string cannot be converted.
     * 
     * @param val string to convert
     * 
     * @return date or null on error
     */
    public final static Date stringToDate(String val) {
        if (val == null) {
            return null;
        }
        Date res = null;
        try {
            synchronized (Helper.formatter) {
                // Parsing is lenient by default. A month of 13 rolls into the next year, and text
                // after a complete "M/d/yyyy" match is ignored.
                res = Helper.formatter.parse(val);
            }
        } catch (Exception e) {
            // ignore
        }
        return res;
    }

    /**
     * Converts string to date, or null if string cannot be converted.
     * 
     * @param val string to convert
     * 
     * @return date or null on error
     */
    public final static Date stringToAltDate(String val) {
        if (val == null) {
            return null;
        }
        Date res = null;
        try {
            synchronized (Helper.alt_formatter) {
                res = Helper.alt_formatter.parse(val);
            }
        } catch (Exception e) {
            // ignore
        }
        return res;
    }
    
    /**
     * Converts a Date to a String.
     * If useShort is set, and the date lies after the start of the current hour-of-day zero today,
     * only the time portion is displayed.
     * 
     * @param date the Date to convert
     * @param useShort emit short version if today
     * @return empty string (if null passed in) or serialized date string
     */
    public static String formatDate(Date date, boolean useShort) {
        if (null == date) {
            return "";
        }
        if (useShort) {
            // This is the start of today in the default time zone. Anything later, future times
            // included, prints as "hh:mm a" on a 12-hour clock. Exactly midnight and earlier print
            // as "M/d/yyyy".
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (date.after(c.getTime())) {            
                synchronized (Helper.shortFormatter) {
                    return Helper.shortFormatter.format(date);
                }
            }
        }
        synchronized (Helper.formatter) {
            return Helper.formatter.format(date);
        }
    }
    
    /**
     * Gets a handle to the singleton PRNG.
     * @return the singleton PRNG.
     */
    public static Random getRandom() {
       // One Random is shared by all callers. java.util.Random is thread-safe, so callers need no
       // extra locking.
       return prng;
    }
}
