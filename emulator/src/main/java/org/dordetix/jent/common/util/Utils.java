/*
 * Static helpers shared by the emulator and the drivers: zero padding, averages, detection of
 * optimistic-lock failures with a retry loop that backs off for a random time, JNDI lookup that
 * tries several naming conventions in turn, quiet closing of JMS objects, a sleep that keeps the
 * interrupt status, and the scale arithmetic behind LIR, A and L. Implementing Constants brings
 * those names into scope. The class cannot be instantiated but holds static state: a shared
 * RandNum for back-off, and the mutable settings maxItemsPerLoc, itemsPerTxRate and
 * plannedLineBorrowPercent. getA and getL read those settings on every call, so they must be set
 * before the arithmetic runs.
 */
package org.dordetix.jent.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.OptimisticLockException;

import org.dordetix.jent.common.Constants;

public class Utils implements Constants
{
   public static final Logger logger = Logger.getLogger(Utils.class.getName());

   private Utils()
   {
   }

   private static final int MAX_ZEROS = 20;
   private static final String[] ZEROS = new String[MAX_ZEROS];

   /**
    * Fills ZEROS once at class load so that ZEROS[i] holds i zeros: index 0 is "", index 3 is
    * "000", up to index 19.
    */
   static
   {
      ZEROS[0] = "";
      for( int i = 1; i < MAX_ZEROS; i++ )
         ZEROS[i] = ZEROS[i - 1] + "0";
   }

   /**
    * Pads on the left by adding ZEROS[toLength - l]. For example, "42" padded to 10 is ZEROS[8] +
    * "42" = "0000000042". A string that is already toLength or longer comes back unchanged. A gap
    * of 20 or more goes past the table and throws ArrayIndexOutOfBoundsException.
    */
   public static String padZeros( String str, int toLength )
   {
      int l = str.length();
      if( l >= toLength )
         return str;

      return ZEROS[toLength - l] + str;
   }

   /**
    * With no arguments, a.length is 0 and the result is 0.0 / 0, which is NaN.
    */
   public static double avg( double... a )
   {
      double sum = 0;
      for( double v : a )
         sum += v;
      return sum / a.length;
   }

   /**
    * The weight is a fraction of 1.0. For example, weight 0.75 with a = 4 and b = 8 gives 3 + 2 =
    * 5.
    */
   public static double weightedAvg( double weightedPercentage, double a, double b )
   {
      return weightedPercentage * a + (_100_PERCENTAGE - weightedPercentage) * b;
   }

   /**
    * Is this exception possibly from an optimistic locking failure?
    */
   public static boolean isOptLockEx( Throwable t )
   {
      // Walks the cause chain until getCause() returns null. An exception matches either by type
      // or by a message containing the "Caused by: " text with the lock exception's class name.
      // The field that holds that text is declared further down, but class initialization sets it
      // before any call.
      for( ; t != null; t = t.getCause() )
         if( t instanceof OptimisticLockException )
            return true;
         else if( t.getMessage() != null && t.getMessage().indexOf(CAUSED_BY_OPTLOCKEX ) != -1 )
            // the lock failure may only be visible in the message of a wrapping exception
            return true;

      return false;
   }

   private static final String CAUSED_BY_OPTLOCKEX = "Caused by: " + OptimisticLockException.class.getName();

   public static interface RetryableWithReturnValue<T>
   {
      T retry();
   } // end: interface

   /**
    * Loops for as long as the failure traces back to an optimistic lock. Any other
    * RuntimeException is rethrown at once, as is a lock failure that occurs while the thread's
    * interrupt flag is set. Before each new attempt it sleeps a random 0 to 50 ms. Utils.sleep
    * restores the interrupt flag, so an interrupt during that back-off makes the next lock failure
    * propagate and ends the loop.
    */
   public static <T> T retryIfOptLockEx( RetryableWithReturnValue<T> r)
   {
      while (true)
         try
         {
            return r.retry();
         } catch( RuntimeException t )
         {
            if( !isOptLockEx( t ) || Thread.currentThread().isInterrupted() )
               throw t;

            logger.log( Level.FINE, "", t );
            // random back-off before the next attempt
            sleep( randNum.lrandom( 0L, 50L ) );
         }
   }  // end: method

   public static interface Retryable
   {
      void retry();
   } // end: interface

   /**
    * Adapts a void Retryable to the generic loop by returning null. This overload and the generic
    * one both take a one-method interface, so an anonymous class is what tells them apart.
    */
   public static void retryIfOptLockEx( final Retryable r)
   {
      retryIfOptLockEx(new RetryableWithReturnValue<Object>() {
         public Object retry() {
            r.retry();
            return null;
         } } );
   } // end: method

   private static RandNum randNum = new RandNum();

   private static final String LOOKUP_SERVICE_STR = "Service";
   private static final String LOOKUP_SESSION_STR = "Session";
   private static final String LOOKUP_LOCAL_STR   = "Local";
   private static final String LOOKUP_REMOTE_STR  = "Remote";
   private static final String LOOKUP_ALTERNATIVE_PREFIX = "JavaEE/specj/";

   // derives the bean name from the interface name ("...Service" -> "...Session")
   private static String getBeanName(Class<?> type)
   {
      // Names that do not end in "Service" are used as they are. For example, "OrderService"
      // becomes "OrderSession", while "OrderBean" stays "OrderBean".
      String name = type.getSimpleName();
      if (name.endsWith( LOOKUP_SERVICE_STR ))
         name = name.substring( 0,name.length()- LOOKUP_SERVICE_STR.length()) +
               LOOKUP_SESSION_STR;
      return name;
   } // end: method

   /**
    * Example: OrderService gives "OrderSessionRemote".
    */
   private static String getJNDINameByConvention( Class<?> type)
   {
      return getBeanName(type)+ LOOKUP_REMOTE_STR;
   } // end: method

   /**
    * Example: p.OrderService gives "JavaEE/specj/REMOTE/OrderSession/p.OrderSessionRemote". The
    * middle segment becomes "LOCAL" only when the bean name ends in "Local", yet the last segment
    * always ends in "Remote".
    */
   private static String getJNDINameByAlternativeConvention( Class<?> type)
   {
      final String name = getBeanName( type);
      return LOOKUP_ALTERNATIVE_PREFIX +
              (name.endsWith( LOOKUP_LOCAL_STR ) ? LOOKUP_LOCAL_STR: LOOKUP_REMOTE_STR).toUpperCase()
              +"/" +name +"/"+ type.getPackage().getName() +"."+ name+ LOOKUP_REMOTE_STR;
   } // end: method

   /**
    * Example: p.OrderService gives "p.OrderSessionRemote".
    */
   private static String getJNDINameByAnotherAlternativeConvention( Class<?> type )
   {
      return type.getPackage().getName()+"."+ getJNDINameByConvention(type);
   }

   /**
    * Builds candidate names in a fixed order: first a system property keyed by the interface's
    * full class name, if set, then the package-qualified name, the plain name and the
    * "JavaEE/specj/" form. The first lookup that returns non-null wins. A NamingException adds
    * that name to namesTried, for example "a, b", and the loop moves on. If every candidate fails,
    * a NamingException listing the tried names is thrown. type.cast throws ClassCastException if
    * the bound object has the wrong type.
    */
   public static <T> T lookup(Class<T> type, Context ctx) throws NamingException
   {
      List<String> jndiNames = new ArrayList<String>();
      String jndiName = System.getProperties().getProperty(type.getName());
      if (jndiName != null)
         jndiNames.add( jndiName);
      jndiNames.add( getJNDINameByAnotherAlternativeConvention(type) );
      jndiNames.add( getJNDINameByConvention(type) );
      jndiNames.add( getJNDINameByAlternativeConvention(type) );

      Object result = null;
      Iterator<String> iter = jndiNames.iterator();
      String namesTried = "";
      while (result == null && iter.hasNext())
      {
         jndiName = iter.next();
         try
         {
            if( logger.isLoggable( Level.FINE ) )
               logger.fine( "Looking up "+ jndiName +"..." );
            result = ctx.lookup(jndiName);
         } catch (NamingException e)
         {
            if (namesTried.length() != 0)
              namesTried += ", ";
            namesTried += jndiName;
         }
      }
      if (result == null)
        throw new NamingException( "Error looking up ["+ type.getName() +
                         "; names tried = "+ namesTried +"]" );

      return type.cast( result );
   } // end: method

   /**
    * Closes the connection first, then the session, then the sender. Each close sits in its own
    * try, so any Throwable from one is discarded and does not stop the others. Null arguments are
    * skipped.
    */
   public static void close( QueueSender sender, QueueSession session, QueueConnection connection)
   {
      try
      {
         if( connection != null )
            connection.close();
      } catch( Throwable t )
      {

      }
      ;
      try
      {
         if( session != null )
            session.close();
      } catch( Throwable t )
      {

      }
      ;
      try
      {
         if( sender != null )
            sender.close();
      } catch( Throwable t )
      {

      }
      ;
   }

   /**
    * On interrupt it prints the trace, sets the interrupt flag again and returns early. Callers
    * such as retryIfOptLockEx rely on that flag.
    */
   public static void sleep( long sleepMillis )
   {
      try
      {
         Thread.sleep( sleepMillis );
      } catch( InterruptedException e )
      {
         e.printStackTrace();
         Thread.currentThread().interrupt();
      }
   } // end: method

   /**
    * Gives |a/b - 1| with b as the reference: a = 107 and b = 100 give 0.07. When b is zero the
    * double division gives Infinity or NaN.
    */
   public static double relativeDifference( Number a, Number b )
   {
      return Math.abs( a.doubleValue() / b.doubleValue() - 1 );
   }

   /**
    * Rounds txrate up to a multiple of its leading power of ten. For example, 345 has log10 of
    * about 2.54, floored to 2, so step is 100, ceil(3.45) = 4 and the result is 400. An input of
    * 10 gives 10. txrate is expected to be positive.
    */
   public static int getLIR( int txrate )
   {
      double log10 = Math.log( 10 );
      // compute LIR
      double step = Math.floor( Math.pow( 10, Math.floor( Math.log( txrate ) / log10 ) ) );
      // txrate / step is a double division because step is a double, so ceil rounds any fraction
      // up before the multiplication.
      int LIR = (int) Math.ceil( txrate / step ) * (int) step;
      return LIR;
   }
   public static int maxItemsPerLoc = MAX_ITEMS_PER_LOC;
   public static int itemsPerTxRate = ITEMS_PER_TXRATE;

   public static int txRate = 0;
   /**
    * Caps the item count at maxItemsPerLoc. With the defaults, lir 400 gives min(75000, 40000) =
    * 40000, and lir 1000 gives 75000.
    */
   public static long getA( int lir )
   {
      long A = Math.min( maxItemsPerLoc, lir*itemsPerTxRate );
      return A;
   }
   public static long getL( int lir )
   {
      // Divides the total items by A and rounds up. With the defaults, lir 400 gives 40000 / 40000
      // = 1, and lir 1000 gives ceil(100000 / 75000) = 2.
      long L = (long) Math.ceil( (float) itemsPerTxRate*lir/getA( lir ) );
      return L;
   }

   /**
    * Mutable copy whose starting value matches Constants.PLANNED_LINE_BORROW_PERCENT.
    */
   public static int plannedLineBorrowPercent = 10;


   public static String auditFailMsg(  String s, long expected, long actual, double variation )
   {
      // relativeDifference(actual, expected) measures against expected, rounded to two decimals:
      // expected 100 and actual 107 give 0.07.
      double diff = Math.round(100 * relativeDifference( actual, expected )) / 100.0;
      return auditFailMsg( s,expected,actual )+", relative difference: "+ diff +
             ", allowed variation: "+ variation;
   } // end: method

   public static String auditFailMsg( String s, long expected, long actual )
   {
      return "Invalid initial state for the "+ s + " table expected: "+ expected
             +", actual: "+ actual;
   } // end: method

   /**
    * Reads a static String field named QUERY_COUNT from cls by reflection, which setAccessible
    * allows even when it is private. It runs the named query with that name and expects a single
    * Number. A missing field, an instance field (which f.get(null) rejects) or a failed query all
    * surface as a RuntimeException that wraps the cause.
    */
   public static long count( EntityManager em, Class cls )
   {
      try
      {
      final Field f = cls.getDeclaredField( "QUERY_COUNT" );
      f.setAccessible( true );
      final String queryName = (String) f.get( null );
      return ((Number) em.createNamedQuery( queryName ).getSingleResult()).longValue();
      } catch( Exception e )
      {
         throw new RuntimeException( e );
      }
   } // end: method

} // end: class
