/*
 * Tests HostsEquivV1 against the real /etc/hosts.equiv, so the process needs write access there.
 * The Before step saves and deletes the file, and each test then puts its own content or entry at
 * that path. The After step deletes it and writes back the saved bytes. collect and assertRow
 * check the single UNIX_HOSTS_EQUIV_V1 message that the collector returns.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

public class HostsEquivV1Test
{
   public static final Path HOSTS_EQUIV = Paths.get( "/etc/hosts.equiv" ) ;

   /**
    * Null when no regular file was present, in which case restore only deletes.
    */
   private byte[] saved ;

   private CollectorV2 collector = new HostsEquivV1() ;

   @Before
   public void saveHostsEquiv() throws Exception
   {
      saved = Files.isRegularFile( HOSTS_EQUIV ) ? Files.readAllBytes( HOSTS_EQUIV ) : null ;
      Files.deleteIfExists( HOSTS_EQUIV ) ;
   }

   @After
   public void restoreHostsEquiv() throws Exception
   {
      // Deleting first clears whatever a test left there: a file, an empty directory or a symbolic
      // link. For a link, it removes the link and not its target.
      Files.deleteIfExists( HOSTS_EQUIV ) ;
      if( saved != null )
         Files.write( HOSTS_EQUIV, saved ) ;
   }

   /**
    * Returns the whole vector with the header still at element 0, so the first data row is at
    * index 1.
    */
   private Vector collect()
   {
      Message[] m = collector.executeV2() ;
      assertEquals( 1, m.length ) ;
      assertEquals( "UNIX_HOSTS_EQUIV_V1", m[0].getTable() ) ;
      Vector data = m[0].getDataVector() ;
      assertArrayEquals( new String[]{ "HOST", "IS_HOST_GROUP", "IS_POLICY_ALLOW", "USER", "IS_USER_GROUP" },
                         (String[])data.elementAt( 0 ) ) ;
      return data ;
   }

   /**
    * The three flags are compared as Short values, so rows holding Integer flags would fail this
    * check even with equal numbers.
    */
   private static void assertRow( Vector data, int index, String host, int hostGroup, int allow, String user, int userGroup )
   {
      assertArrayEquals( new Object[]{ host, (short)hostGroup, (short)allow, user, (short)userGroup },
                         (Object[])data.elementAt( index ) ) ;
   }

   @Test
   public void collectsOneRowPerValidLineInFileOrder() throws Exception
   {
      Files.write( HOSTS_EQUIV, ( "trusted1\n"
                                + "+\n"
                                + "# comment\n"
                                + "-\n"
                                + "+@admins\n"
                                + "\n"
                                + "+@\n"
                                + "-badhost\n"
                                + "-host3 bob\n"
                                + "host2 alice # note\n"
                                + "host4 a b\n"
                                + "+ -@staff\n" ).getBytes() ) ;

      // Twelve lines are expected to yield six data rows plus the header. Comment and blank lines,
      // a lone '-', '+@', '-host3 bob' and the three-field 'host4 a b' give none. In '+ -@staff',
      // the minus on the user gives IS_POLICY_ALLOW 0.
      Vector data = collect() ;

      assertEquals( 7, data.size() ) ;
      assertRow( data, 1, "trusted1", 0, 1, "ALL", 0 ) ;
      assertRow( data, 2, "ANY", 0, 1, "ALL", 0 ) ;
      assertRow( data, 3, "admins", 1, 1, "ALL", 0 ) ;
      assertRow( data, 4, "badhost", 0, 0, "ALL", 0 ) ;
      assertRow( data, 5, "host2", 0, 1, "alice", 0 ) ;
      assertRow( data, 6, "ANY", 0, 0, "staff", 1 ) ;
   }

   @Test
   public void noFileAndDirectoryGiveTheHeaderAlone() throws Exception
   {
      assertEquals( 1, collect().size() ) ;

      // A directory at the path also counts as no file; the After step can remove it because it is
      // empty.
      Files.createDirectory( HOSTS_EQUIV ) ;
      assertEquals( 1, collect().size() ) ;
   }

   @Test
   public void aFailedReadGivesAnErrorMessageInPlaceOfTheTable() throws Exception
   {
      // The test expects reading through this link to fail, so the collector returns one message
      // whose table is an error id in place of the hosts table.
      Files.createSymbolicLink( HOSTS_EQUIV, Paths.get( "/proc/self/mem" ) ) ;

      Message[] m = collector.executeV2() ;

      assertEquals( 1, m.length ) ;
      assertEquals( "HCVHC0002E", m[0].getTable() ) ;
   }

   @Test
   public void descriptionBundleMatchesTheCollectorDescription()
   {
      assertEquals( new HostsEquivV1().getDescription(),
                    ResourceBundle.getBundle( HostsEquivV1Messages.CLASS_NAME )
                                  .getString( HostsEquivV1Messages.description ) ) ;
   }
}
