package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;

import unix.any.HostsEquivV1;

/**
 * Delegate class used for logging purposes. 
 * It uses a 'log4j' logger to output the messages.
 */
public class Logger {
	
	private static final String COLUMN_SEPARATOR = " | ";
	
	/*
	 *  Toggle for debugging mode.
	 */
	private boolean appendToStdOut;
	
	 /*
	  *  Instance of client 'Collector' class.
	  */	 
	 private CollectorV2 collector;
	
	 /*
	  * Instance of 'log4j' logger to be used for this class.
	  */
	 private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(HostsEquivV1.class.getName());
	 
	 /*
	  * Date format used to characterize the timestamp.
	  */
	 private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,S");
	 
	 /*
	  * Static instance of 'Logger' for quick access within other classes.
	  */
	 private static Logger staticLoggerInstance = null;
	
	public Logger(CollectorV2 collector) {
		this.collector = collector;
		this.appendToStdOut = false;
		// Only the first public construction becomes the shared instance; later ones never replace
		// it. If getInstance() ran first, the shared instance has no collector and keeps it that
		// way.
		if( staticLoggerInstance == null ){
			staticLoggerInstance = this;
		}
	}
	
	/**
	 * Private constructor (for static usage)
	 */
	private Logger(){
		this.appendToStdOut = false;
	}
	
	/**
	 * Return a statically available reference to the logger that
	 * was created with the first class using this class itself.
	 * 
	 * @return a statically available reference to the logger that
	 * was created with the first class using this class itself.
	 */
	public static Logger getInstance(){
		if( staticLoggerInstance == null ){
			// This lazy creation is unsynchronized, so concurrent first calls can each build an
			// instance.
			staticLoggerInstance = new Logger();
		}
		return staticLoggerInstance;
	}
	
	/**
	 * Initializes the log configuration (use ONLY within Main classes!!).
	 */
	public void loggInit(){
		
		/*
		 * The location of the class-specific log configuration file.
		 */
		String logConfigFilePath = System.getProperty("user.dir")+"/scripts/"+HostsEquivV1.class.getName()+"/config/Log4j.properties";
			
		// If the working directory is /opt/x, this reads
		// /opt/x/scripts/unix.any.HostsEquivV1/config/Log4j.properties.
		PropertyConfigurator.configure(logConfigFilePath);
	}

	/**
	 * Logs the specified string to output, if the logger has been enabled to do so.
	 * 
	 * @param message the message to be logged.
	 */
	public void debug(Object message) {
		printLog(Level.DEBUG, message);
	}
	
	/**
	 * Logs the specified string to output, if the logger has been enabled to do so.
	 * 
	 * @param message the message to be logged.
	 */
	public void info(Object message) {
		printLog(Level.INFO, message);
	}
	
	/**
	 * Logs the specified string to output, if the logger has been enabled to do so.
	 * 
	 * @param message the message to be logged.
	 */
	public void warn(Object message) {
		printLog(Level.WARN, message);
	}
	
	/**
	 * Logs the specified string to output, if the logger has been enabled to do so.
	 * 
	 * @param message the message to be logged.
	 */
	public void error(Object message) {
		printLog(Level.ERROR, message);
	}
	
	/**
	 * Logs the specified string to output, if the logger has been enabled to do so.
	 * 
	 * @param message the message to be logged.
	 */
	public void fatal(Object message) {
		printLog(Level.FATAL, message);
	}
	
	/**
	 * Enable/Disable appending of debug info to stdout stream.
	 * 
	 * @param toBeAppended boolean indicating whether to enable/disable stdout debug
	 * log appending.
	 */
	public void setAppendToStdout(boolean toBeAppended){
		boolean env_lock = Boolean.getBoolean("collector.debug");
		
		// Stdout appending turns on only when the JVM was started with -Dcollector.debug=true and
		// the caller also asks for it. Either one alone leaves it off.
		appendToStdOut = env_lock && toBeAppended;
	}
	
	/**
	 * Return a string representation of where the log is being called relative to the 
	 * calling class/method.
	 * 
	 * @param loggerDepth int indicating the depth level (in the stack-trace) of the currently
	 * executing method relative to the caller. <b>When invoking this method make sure to feed
	 * the correct depth value!!</b>.
	 * @return a string representation of where the log is being called relative to the 
	 * calling class/method.
	 */
	private String getLogCallerTrace(int loggerDepth) {
		Throwable th = new Throwable();
		
		/*
		 * Retrieve the 'full' stacktrace of the current situation, parse it and return
		 * the frame at the requested depth.
		 */
		CharArrayWriter c = new CharArrayWriter();
		
		th.printStackTrace(new PrintWriter (c)); 
		
		String printedStack = new String(c.toCharArray());
				
		// StringTokenizer treats each character of the separator as a delimiter, so "\r\n" splits
		// on both characters. Empty lines are dropped, which keeps frame indexes stable.
		String [] lines = splitString(printedStack, System.getProperty("line.separator")); 
		// The printed trace starts with the "java.lang.Throwable" header line, so frame n sits at
		// index n+1. Depth 0 is the frame of this method, depth 1 its caller, and so on. A depth
		// past the end of the stack throws ArrayIndexOutOfBoundsException.
		String currentLine = lines[loggerDepth+1];
		
		// A frame line looks like "\tat pkg.Cls.m(Cls.java:42)". The tab is not a delimiter, so
		// token 0 is "\tat" and token 1 is the "pkg.Cls.m(Cls.java:42)" location.
		String [] splitted = splitString(currentLine, " ");
				
		if (splitted.length > 1)
			return splitted[1];
		
		// If the line has no space, such as a bare header, it is returned whole.
		return currentLine;
	}
	
	/**
	 * Splits a string into tokens.
	 * 
	 * @param s the string to split
	 * @param delimiter the delimiter for splitting
	 * @return an array compiled by splitting the specified string with the specified
	 * delimiter.
	 */
	private static String[] splitString(String s, String delimiter) {
		StringTokenizer st = new StringTokenizer(s, delimiter);
		ArrayList tokens = new ArrayList();
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		String result[] = new String[tokens.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (String) tokens.get(i);
		}
		
		return result;
	}
	
	/**
	 * Outputs collector-specific debug-information.
	 */
	public void logCollectorEntryInformation(){
		printLog(Level.DEBUG, "<<<### ----- Collector entry information BEGINS ----- ###>>>");
		printLog(Level.DEBUG, "General runtime information: ");
		printLog(Level.DEBUG, "Timestamp: "+dateFormat.format(new Date()));
		printLog(Level.DEBUG, "\tJava vendor: "+System.getProperty("java.vendor"));
		printLog(Level.DEBUG, "\tJava version: "+System.getProperty("java.version"));
		printLog(Level.DEBUG, "\tClass version: "+System.getProperty("java.class.version"));
		printLog(Level.DEBUG, "\tOS name: "+System.getProperty("os.name"));
		printLog(Level.DEBUG, "\tOS arch: "+System.getProperty("os.arch"));
		printLog(Level.DEBUG, "\tOS vers: "+System.getProperty("os.version"));
		printLog(Level.DEBUG, "\tUser name: "+System.getProperty("user.name"));

		// Extract any information about the client being used.
		try {
			// The version class is loaded reflectively so this code runs where the client jar
			// lacks it. Any failure, including a missing method, logs one line and skips the
			// remaining version entries.
			Class versionClass = Class.forName("com.ibm.jac.Version");
			Object version = versionClass.newInstance();
			
			Method m = versionClass.getMethod("getBuildInfo", null);
			Object result = m.invoke( version, null );
			printLog(Level.DEBUG, "\tV. build info: "+result.toString() );

			m = versionClass.getMethod("getCMVCInfo", null);
			result = m.invoke( version, null );
			printLog(Level.DEBUG, "\tV. CMVC info : "+result.toString() );

			m = versionClass.getMethod("getFix", null);
			result = m.invoke( version, null );
			printLog(Level.DEBUG, "\tV. fix       : "+result.toString() );
		} catch (Exception e) {
			printLog(Level.DEBUG, "client Version class not available in runtime");
		}

		// A logger made by the private constructor has no collector, so this whole section and its
		// ENDS marker are skipped.
		if (collector != null) {
			printLog(Level.DEBUG, "Collector Name: "+collector.getClass().getName());
			
			printLog(Level.DEBUG, "Collector parameter status: ");
			
			@SuppressWarnings("unchecked")
			Vector <String> paramsVector = (Vector <String>)collector.getParameters();
			
			for (Iterator paramsIterator = paramsVector.iterator(); paramsIterator.hasNext(); ){
				String parameterName = (String) paramsIterator.next();
				
				printLog(Level.DEBUG, "\tname: "+parameterName);
				
				@SuppressWarnings("unchecked")
				Vector <String> parameterValuesVector = (Vector <String>)collector.getParameterValues(parameterName);
				
				for (Iterator valuesIterator = parameterValuesVector.iterator(); valuesIterator.hasNext();){
					String parameterValue = (String) valuesIterator.next();
					printLog(Level.DEBUG, "\tvalue: "+parameterValue);
				}
				// Runs after the value loop so that an empty value list still produces a visible
				// placeholder line.
				if (collector.getParameterValues(parameterName).size() == 0){
					printLog(Level.DEBUG, "\tvalue: #NO_VALUES_PROVIDED#");
				}
			}
			
			// List the supported platforms reported by the 'getCompatibleOS' method.
			printLog(Level.DEBUG, "Supported OSes: ");
			
			String [] supportedOSes = collector.getCompatibleOS();
			
			for (int i = 0 ;i < supportedOSes.length ; i++){
				printLog(Level.DEBUG, "\tplatform: "+supportedOSes[i]);
			}
		
			printLog(Level.DEBUG, "Collector release number: "+collector.getReleaseNumber());
		
			printLog(Level.DEBUG, "<<<### ----- Collector entry information ENDS ----- ###>>>");
		}
	}
	
	/**
	 * Logs all the messages contained in the {@code result} array.
	 * 
	 * @param result the array containng the {@code Message} instances to be logged.
	 */
	public void logResultMessages(Message [] result){
		printLog(Level.DEBUG, "<<<%%% ----- Collector EXIT information BEGINS ----- %%%>>>");
		printLog(Level.DEBUG, "Timestamp: "+dateFormat.format(new Date()));
		
		for (int i = 0; i<result.length ; i++){
			Message m = result[i];
			
			Vector dataVector = m.getDataVector();
			
			printLog(Level.DEBUG, "Table: "+m.getTable());
			
			// Element 0 of the data vector must hold the header String[]. Data rows start at index
			// 1, so a message with only headers prints no rows. An empty vector throws here.
			String [] headers = (String[]) dataVector.elementAt(0);
			
			StringBuffer headersString = new StringBuffer();
			
			for (int j =0; j< headers.length; j++){
				// The separator goes only between entries. Headers {"a","b","c"} become "a | b |
				// c".
				if (headersString.length() > 0){
					headersString.append(COLUMN_SEPARATOR);
				}
				headersString.append(headers[j]);
			}
			
			printLog(Level.DEBUG, "\tTable headers: "+ headersString);
			
			for (int r = 1; r < dataVector.size(); r++){
				Object [] values = (Object[]) dataVector.elementAt(r);
				
				StringBuffer rowString = new StringBuffer();
				for (int k=0; k< values.length; k++){
					if (rowString.length() > 0){
						rowString.append(COLUMN_SEPARATOR);
					}
					// Null cells are appended as the text "null".
					rowString.append(values[k]);
				}
				
				printLog(Level.DEBUG, "\t    Table row: "+rowString);
			}
		}

		printLog(Level.DEBUG, "<<<%%% ----- Collector EXIT information ENDS ----- %%%>>>");
	}
	
	/**
	 * Custom log printing method. The message is logged at the requested level and, when
	 * stdout appending is enabled, also printed to stdout.
	 * 
	 * @param level the level at which the message is logged.
	 * @param msg the message to be logged.
	 */
	private void printLog(Level level, Object msg){
		log.log(level, msg);
		if (appendToStdOut){
			System.out.println(msg);
		}
	}
}
