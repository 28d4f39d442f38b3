import java.util.ResourceBundle;

import com.ibm.jac.CollectorV2;

import any.common.Logger;
import unix.any.HostsEquivV1;
import unix.any.HostsEquivV1Messages;

/**
 * Does the collector host's part: creates the collector, logs its entry information and its
 * results.
 */
public class RunCollector
{
   public static void main( String[] args )
   {
      CollectorV2 collector = new HostsEquivV1() ;

      Logger logger = new Logger( collector ) ;
      // Initialised before the description and any logging call, the same order the tests use
      // before logging.
      logger.loggInit() ;

      // A test holds this bundle entry equal to the collector's getDescription(), so both texts
      // stay in step.
      System.out.println( ResourceBundle.getBundle( HostsEquivV1Messages.CLASS_NAME )
                             .getString( HostsEquivV1Messages.description ) ) ;

      logger.logCollectorEntryInformation() ;
      logger.logResultMessages( collector.executeV2() ) ;
   }
}
