/*
 * Tests that the Logger writes a collector's results and messages to standard output. Each test
 * swaps System.out for an in-memory stream and drives a Logger built on a HostsEquivV1 collector
 * after loggInit. It then restores System.out in a finally block before asserting on the captured
 * text. The hosts.equiv save and restore steps run around each test.
 */
package any.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.jac.CollectorV2;

import unix.any.HostsEquivV1;
import unix.any.HostsEquivV1Test;

public class LoggerTest
{
   /**
    * Used only for its save and restore steps, which delete /etc/hosts.equiv before a test and
    * write back any earlier contents after it.
    */
   private HostsEquivV1Test hostsEquiv = new HostsEquivV1Test() ;

   @Before
   public void saveHostsEquiv() throws Exception
   {
      hostsEquiv.saveHostsEquiv() ;
   }

   @After
   public void restoreHostsEquiv() throws Exception
   {
      hostsEquiv.restoreHostsEquiv() ;
   }

   @Test
   public void logResultMessagesWritesTheHeaderAndEachRow() throws Exception
   {
      // Two lines, expected as two rows: host1 allowed for user alice, and a denied host group grp
      // with user ALL.
      Files.write( HostsEquivV1Test.HOSTS_EQUIV, "host1 alice\n-@grp\n".getBytes() ) ;
      CollectorV2 collector = new HostsEquivV1() ;

      ByteArrayOutputStream out = new ByteArrayOutputStream() ;
      PrintStream stdout = System.out ;
      // The stream flushes on each println, so the captured bytes are complete once the logger
      // returns.
      System.setOut( new PrintStream( out, true ) ) ;
      try
      {
         Logger logger = new Logger( collector ) ;
         logger.loggInit() ;
         logger.logResultMessages( collector.executeV2() ) ;
      }
      finally
      {
         System.setOut( stdout ) ;
      }

      String log = out.toString() ;
      assertTrue( log, log.contains( "Table: UNIX_HOSTS_EQUIV_V1\n"
                                   + "\tTable headers: HOST | IS_HOST_GROUP | IS_POLICY_ALLOW | USER | IS_USER_GROUP\n"
                                   + "\t    Table row: host1 | 0 | 1 | alice | 0\n"
                                   + "\t    Table row: grp | 1 | 0 | ALL | 0\n" ) ) ;
   }

   @Test
   public void messagesFollowTheLevelAndTheStdoutToggle() throws Exception
   {
      org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger( HostsEquivV1.class.getName() ) ;
      ByteArrayOutputStream out = new ByteArrayOutputStream() ;
      PrintStream stdout = System.out ;
      System.setOut( new PrintStream( out, true ) ) ;
      try
      {
         Logger logger = new Logger( new HostsEquivV1() ) ;
         logger.loggInit() ;
         // With the collector's log4j logger at INFO, the error is printed and the first debug
         // line is dropped. The second debug line is expected only once both the collector.debug
         // property and the stdout toggle are set.
         log.setLevel( Level.INFO ) ;
         logger.error( "an error" ) ;
         logger.debug( "hidden" ) ;
         System.setProperty( "collector.debug", "true" ) ;
         logger.setAppendToStdout( true ) ;
         logger.debug( "shown" ) ;
      }
      finally
      {
         System.setOut( stdout ) ;
         System.clearProperty( "collector.debug" ) ;
         // A null level makes the logger inherit its parent's level again, so later tests see the
         // default.
         log.setLevel( null ) ;
      }

      assertEquals( "an error\nshown\n", out.toString() ) ;
   }
}
