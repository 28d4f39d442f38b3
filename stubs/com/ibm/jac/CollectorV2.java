package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Stand-in for the collector host's class, not that host's code: the base of a collector, with
 * its table definitions, trace and message helpers. Trace and log lines go to standard error.
 */
public abstract class CollectorV2
{
   public static class CollectorTable
   {
      private String name ;
      private Vector columns = new Vector() ;

      public CollectorTable( String name )
      {
         this.name = name ;
      }

      public void addColumn( Column column )
      {
         columns.addElement( column ) ;
      }

      public Vector getColumns()
      {
         return columns ;
      }

      public static class Column
      {
         private String name ;
         private int sqlType ;
         private int size ;

         public Column( String name, int sqlType, int size )
         {
            this.name = name ;
            this.sqlType = sqlType ;
            this.size = size ;
         }

         public String getName()
         {
            return name ;
         }
      }
   }

   public abstract Vector getParameters() ;

   public abstract String[] getCompatibleOS() ;

   public abstract int getReleaseNumber() ;

   public abstract Message[] executeV2() ;

   /**
    * @return the values that the host gave the parameter; this stand-in gives none.
    */
   public Vector getParameterValues( String parameterName )
   {
      return new Vector() ;
   }

   protected void entry( Object caller, String method )
   {
      System.err.println( "entry: " + caller.getClass().getName() + "." + method ) ;
   }

   protected void exit( Object caller, String method )
   {
      System.err.println( "exit: " + caller.getClass().getName() + "." + method ) ;
   }

   protected void stackTrace( Throwable e, Object caller, String method )
   {
      System.err.println( "exception: " + caller.getClass().getName() + "." + method + ": " + e ) ;
      e.printStackTrace() ;
   }

   protected void logMessage( String id, String bundle, String defaultText, Object[] args )
   {
      System.err.println( id + " " + MessageFormat.format( defaultText, args ) ) ;
   }

   /**
    * @return a message that the host shows in place of the table: its table is the id, and its one
    *         row the formatted text.
    */
   protected Message errorMessage( String id, String bundle, String defaultText, Object[] args )
   {
      Message m = new Message( id ) ;
      m.getDataVector().addElement( new String[]{ "MESSAGE" } ) ;
      m.getDataVector().addElement( new Object[]{ MessageFormat.format( defaultText, args ) } ) ;
      return m ;
   }
}
