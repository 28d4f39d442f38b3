/*
 * Reads the hosts.equiv file, if present, and reports each login policy entry as one table row.
 * executeV2 asks getTables for the column layout, puts a header row of column names at the top of
 * each table's message, then calls parseEquivFile and appends its rows to the first message.
 * parseEquivFile turns each valid line into a five-value array whose order matches the columns in
 * TABLE_DEFINITION. It logs lines it cannot parse and skips them. An exception while opening or
 * reading the file makes executeV2 return a single error message instead of the table data.
 */
package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HostsEquivV1 extends com.ibm.jac.CollectorV2
{

   private static final int RELEASE = 3 ;
   /**
    * Each name here is paired by index with the column row at the same index of TABLE_DEFINITION,
    * so the two arrays must keep the same length and order.
    */
   private static final String[] TABLENAME =
   {
      "UNIX_HOSTS_EQUIV_V1"
   } ;
   private static final String DESCRIPTION =
      "Description: Collects login policies defined in the /etc/hosts.equiv file, if it exists." ;

   /**
    * The column order must match the order in which parseEquivFile fills each row array: host,
    * host-group flag, allow flag, user, user-group flag.
    */
   public static final CollectorTable.Column [][] TABLE_DEFINITION =
   {
        {
          new CollectorTable.Column("HOST", Types.VARCHAR, 256),
          new CollectorTable.Column("IS_HOST_GROUP", Types.SMALLINT, 0),
          new CollectorTable.Column("IS_POLICY_ALLOW", Types.SMALLINT,0),
          new CollectorTable.Column("USER", Types.VARCHAR, 32),
          new CollectorTable.Column("IS_USER_GROUP", Types.SMALLINT,0)

        }
   } ;

   private static final String[] COMPATIBLE_OS = {"LINUX", "SUNOS", "HP-UX", "AIX"};

   private static final String DEFAULT_HOSTS_EQUIV = "/etc/hosts.equiv";

   /**
    * Default values for a row whose line names no host or no user, for example a line that is just
    * "+".
    */
   private static final String STRING_ANY = "ANY";
   private static final String STRING_ALL = "ALL";
   /**
    * Flag values stored in the SMALLINT columns.
    */
   private static final short TRUE = 1;
   private static final short FALSE = 0;

   public String[] getCompatibleOS()
   {
      return COMPATIBLE_OS ;
   }

   /**
    * Called by the FFDC framework to gather the table definitions.
    * A single message will be returned for each table defined here.
    * @return CollectorTable[]
    */
   public com.ibm.jac.CollectorV2.CollectorTable[] getTables()
   {
      // Builds one table per name in TABLENAME and adds that table's columns from the matching
      // TABLE_DEFINITION row.
      CollectorTable[] table = new CollectorTable[TABLENAME.length] ;

      // Initialize the tables specified
      for( int i = 0 ; i < TABLENAME.length ; i++ )
      {
         table[i] = new CollectorTable( TABLENAME[i] ) ;

         for( int k = 0 ; k < TABLE_DEFINITION[i].length ; k++ )
            table[i].addColumn( TABLE_DEFINITION[i][k] ) ;
      }
      return table ;
   }

   /**
    * @return The release number as an integer
    */
   public int getReleaseNumber()
   {
      return RELEASE ;
   }

   /**
    * Collector description that can be extracted by the FFDC Framework.
    * @return A description of this collector
    */
   public java.lang.String getDescription()
   {
      return DESCRIPTION ;
   }

   /**
    * Collector parameters that can be extracted by the FFDC Framework.
    * An empty Vector is returned.
    * @return An empty Vector is returned.
    */
   public Vector getParameters()
   {
      // The collector takes no parameters.
      return new Vector();
   }

   /**
    * Main method for extracting the data messages to be inserted into the FFDC Repository.
    *
    * @return Message[]
    */
   public Message[] executeV2()
   {
      entry(this, "executeV2");

      // Every table gets a message, and each message starts with a header row holding its column
      // names.
      Message m[] = new Message[TABLENAME.length] ;
      Vector rowList[] = new Vector[TABLENAME.length] ;

      CollectorV2.CollectorTable table[] = getTables() ;

      for (int i = 0 ; i < TABLENAME.length ; i++ )
      {
         // Create a new Message object for the table
         m[i] = new Message( TABLENAME[i] ) ;

         // Add the Column names to the Message
         rowList[i] = table[i].getColumns() ;
         String []header = new String[rowList[i].size()] ;
         for( int j = 0 ; j < rowList[i].size() ; j++ )
            header[j] = ((CollectorTable.Column)rowList[i].elementAt(j)).getName() ;

         // The header is always the first element of the data vector, so parsed rows follow it.
         m[i].getDataVector().addElement( header ) ;
      }


      try
      {
         File h = new File(DEFAULT_HOSTS_EQUIV);
         Enumeration entries = null;
         // A missing file or a directory at that path is not an error: the result then holds only
         // the header row.
         if (h.exists()  && !h.isDirectory() )
         {
            entries = parseEquivFile(DEFAULT_HOSTS_EQUIV).elements();
            while (entries.hasMoreElements() )
            {
                // All parsed rows go to the first table, the only one defined.
                m[0].getDataVector().addElement(entries.nextElement());
            }

         }
      }
      catch(FileNotFoundException e)
      {
         // FileReader throws this when the file exists but cannot be opened. The collected data is
         // dropped and only the error message is returned.
         stackTrace(e, this, "excecuteV2");
         exit(this, "executeV2");
         return new Message[]{ errorMessage("HCVHC0001E",
                                        "com.ibm.jac.msg.CollectorMessages",
                                        "An error occurred opening the file {0}.",
                                        new java.lang.Object[]{ DEFAULT_HOSTS_EQUIV } ) } ;
      }
      catch(IOException e)
      {
         stackTrace(e, this, "excecuteV2");
         exit(this, "executeV2");
         return new Message[]{ errorMessage("HCVHC0002E",
                                        "com.ibm.jac.msg.CollectorMessages",
                                        "An error occurred reading the file {0}.",
                                        new java.lang.Object[]{ DEFAULT_HOSTS_EQUIV } ) } ;
      }
      catch(Exception e)
      {
         stackTrace(e, this, "excecuteV2");
         exit(this, "executeV2");
         return new Message[]{ errorMessage("HCVHC0000E",
                                        "com.ibm.jac.msg.CollectorMessages",
                                        "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
                                        new java.lang.Object[]{ getClass().getName(), "executeV2", e.getClass().getName() } ) } ;
      }

      exit(this, "executeV2");
      return m ;
   }

   /**
    * Reads the file line by line and returns a Vector of Object[5] rows. Blank lines and lines
    * starting with "#" yield nothing. Invalid entries are logged and skipped. Read errors
    * propagate to executeV2 after the reader is closed.
    */
   private Vector parseEquivFile(String file) throws FileNotFoundException, IOException
   {
      FileReader fileReader = null;
      BufferedReader bufferedReader = null;
      String line = null;
      String host = null;
      String user = null;
      Short isHostGroup = null;
      Short isPolicyAllow = null;
      Short isUserGroup = null;
      entry(this, "parseEquivFile(String filename)");

      Vector v = new Vector();

      try
      {
          fileReader = new FileReader(file);
          bufferedReader = new BufferedReader(fileReader);

          while((line = bufferedReader.readLine()) != null)
          {
              String trimmedLine = null;
              // Tracks whether the host token carried "-". A denied host may not be followed by a
              // user token.
              boolean isPolicyAllowCurrent = true;
              boolean skipHostUser = false;

              // initialize default values

              isPolicyAllow = new Short(TRUE);
              // The flags and defaults are reset for every line, so values from a skipped or
              // earlier line never carry over.
              isHostGroup = new Short(FALSE);
              isUserGroup = new Short(FALSE);

              // the default user is ALL
              user = STRING_ALL;
              // the default host is ANY
              host = STRING_ANY;

              trimmedLine = line.trim();
              // After trimming, a comment line is skipped only when "#" is its first character.
              if (trimmedLine.length() > 0 && !trimmedLine.startsWith("#"))
              {
                  StringTokenizer sTokenHostUser = new StringTokenizer(trimmedLine);
                  int tokenIndex = 0;
                  // The line is non-empty after trim, so at least one token exists. tokenIndex
                  // marks where the name starts after an optional "+" or "-" prefix.
                  String tempHostUser = sTokenHostUser.nextToken().trim();
                  if (tempHostUser.startsWith("+"))
                  {
                      tokenIndex = 1;
                  }
                  else if (tempHostUser.startsWith("-"))
                  {
                      ///// if has only one character
                      if (tempHostUser.length() == 1)
                      {
                          logMessage("HCVHC0028W",
                                      "com.ibm.jac.msg.CollectorMessages", 
                                      "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                      new java.lang.Object[]{ file, trimmedLine});
                          // A lone "-" names neither a host nor a group, so the entry is rejected.
                          continue;
                      }
                      tokenIndex = 1;
                      isPolicyAllow = new Short(FALSE);
                      isPolicyAllowCurrent = false;
                  }
                  // "@" only counts as a group marker directly after the prefix. In "host@x",
                  // indexOf is 4, not 0, so "host@x" stays as a plain host name.
                  if (tempHostUser.indexOf("@") == tokenIndex)
                  {
                      ///// if has only one character
                      if (tempHostUser.length() == (tokenIndex + 1))
                      {
                          logMessage("HCVHC0028W",
                                      "com.ibm.jac.msg.CollectorMessages", 
                                      "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                      new java.lang.Object[]{ file, trimmedLine});
                          continue;
                      }
                      isHostGroup = new Short(TRUE);
                      // Skips past the "@". For "+@staff", tokenIndex goes from 1 to 2 and the
                      // host becomes "staff".
                      tokenIndex++;
                  }
                  // For a bare "+", tokenIndex is 1 and the substring is empty, so the next check
                  // turns it into ANY.
                  host = tempHostUser.substring(tokenIndex, tempHostUser.length());
                  ///// if we have only a "+" or "-" set it to ANY
                  if (host.length() == 0)
                  {
                      host = STRING_ANY;
                  }
                  
                  // only go next if only has ONE more
                  if (sTokenHostUser.hasMoreTokens())
                  {
                      ///// a denied host ("-") may not be followed by a user,
                      ///// such an entry is not valid, log it
                      if (!isPolicyAllowCurrent)
                      {
                          // For example, "-hostA bob" is logged and dropped.
                          logMessage("HCVHC0028W",
                                      "com.ibm.jac.msg.CollectorMessages", 
                                      "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                      new java.lang.Object[]{ file, trimmedLine});
                          continue;
                      }
                      ///// get next token for user name
                      String tempUser = sTokenHostUser.nextToken().trim();
                      // The user token is parsed with the same prefix and "@" rules as the host
                      // token.
                      tokenIndex = 0;
                      if (tempUser.startsWith("+"))
                      {
                          tokenIndex = 1;
                      }
                      else if (tempUser.startsWith("-"))
                      {
                          ///// if has only one character
                          if (tempUser.length() == 1)
                          {
                              logMessage("HCVHC0028W",
                                          "com.ibm.jac.msg.CollectorMessages", 
                                          "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                          new java.lang.Object[]{ file, trimmedLine});
                              continue;
                          }
                          tokenIndex = 1;
                          // A "-" on the user clears the allow flag for the whole row. For
                          // "+@staff -bob" the row is staff, 1, 0, bob, 0.
                          isPolicyAllow = new Short(FALSE);
                      }
                      // Unlike the host path, the "@" is cut out of the token instead of being
                      // skipped by moving tokenIndex.
                      int atIndex = tempUser.indexOf("@");
                      // if @ was next to "+" or "-"
                      if (atIndex == tokenIndex)
                      {
                          //// if has only one character
                          if (tempUser.length() == (tokenIndex + 1))
                          {
                              logMessage("HCVHC0028W",
                                          "com.ibm.jac.msg.CollectorMessages", 
                                          "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                          new java.lang.Object[]{ file, trimmedLine});
                              continue;
                          }
                          // For "+@admins", atIndex is 1, so tempUser becomes "+admins". The
                          // substring from index 1 then gives "admins".
                          tempUser = tempUser.substring(0, atIndex) + tempUser.substring(atIndex + 1);
                          isUserGroup = new Short(TRUE);
                      }
                      // A user token that is only "+" leaves an empty name here, which then
                      // becomes ALL.
                      user = tempUser.substring(tokenIndex, tempUser.length());
                      ///// it could be a group or just "-" or "+" if we have only "-" or "+" set it to ALL
                      if (user.length() == 0)
                      {
                          user = STRING_ALL;
                      }
                  }
                  
                  // we are supposed to have two tokens only..., if more than two, error out.
                  if (sTokenHostUser.hasMoreTokens())
                  {
                      // Only a third token that starts with "#" is accepted, as a trailing
                      // comment. Any tokens after it are not examined.
                      String thirdToken = sTokenHostUser.nextToken().trim();
                      if (!thirdToken.startsWith("#"))
                      {
                          logMessage("HCVHC0028W",
                                      "com.ibm.jac.msg.CollectorMessages", 
                                      "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
                                      new java.lang.Object[]{ file, trimmedLine});
                          continue;
                      }
                      
                  }
                  // when you get here, append to vector
                  Object [] tempDataArray = new Object[5];
                  // Boxed Short flags are stored so the values fit the SMALLINT columns.
                  tempDataArray[0] = host;
                  tempDataArray[1] = isHostGroup;
                  tempDataArray[2] = isPolicyAllow;
                  tempDataArray[3] = user;
                  tempDataArray[4] = isUserGroup;
                  // Each row is a new array, so rows in the Vector never share state.
                  v.add(tempDataArray);
              }
          }

      }
      finally
      {
         // Closing the BufferedReader also closes the FileReader under it. If the FileReader
         // constructor throws, bufferedReader is still null, and the exception goes to the caller
         // as FileNotFoundException.
         if (bufferedReader != null)
         {
            try
            {
               bufferedReader.close();
            }
            catch(IOException _ex) { }
         }
         exit(this, "parseEquivFile(String filename)");
      }
      // Reached only when no exception escaped, after the finally block has closed the reader.
      return v;

   }

}
