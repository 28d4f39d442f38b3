package com.ibm.jac;

import java.util.Vector;

/**
 * Stand-in for the collector host's class, not that host's code: one table's result, its data
 * vector holding the header String[] at element 0 and one Object[] per data row after it.
 */
public class Message
{
   private String table ;
   private Vector dataVector = new Vector() ;

   public Message( String table )
   {
      this.table = table ;
   }

   public String getTable()
   {
      return table ;
   }

   public Vector getDataVector()
   {
      return dataVector ;
   }
}
