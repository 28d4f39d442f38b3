/*
 * Provides the collector's localizable description as a ListResourceBundle with a single key. The
 * text matches the DESCRIPTION string that HostsEquivV1 returns.
 */
package unix.any;

public class HostsEquivV1Messages  extends java.util.ListResourceBundle
{
   private static final String COPYRIGHT =
    "IBM Confidential " +
    "OCO Source Materials " +
    "5724-F82 " +
    "(C) Copyright IBM Corp. 2003, 2004 " +
    "The source code for this program is not published or otherwise divested " +
    "of its trade secrets, irrespective of what has been deposited with the " +
    "U.S. Copyright Office.";

   /**
    * The fully qualified bundle name, usable when loading the bundle by name.
    */
   public static final String CLASS_NAME = "unix.any.HostsEquivV1Messages" ;

   /**
    * The only key in contents_.
    */
   public static final String description = "description" ;

   /**
    * @return       the resource bundle's contents.
    */
   public Object[][] getContents()
   {
      return contents_;
   }

   /**
    * The resource bundle's contents.
    */
   private final static Object[][] contents_ =
   {
      // Collector description
      { description, "Description: Collects login policies defined in the /etc/hosts.equiv file, if it exists."}
   };

}
