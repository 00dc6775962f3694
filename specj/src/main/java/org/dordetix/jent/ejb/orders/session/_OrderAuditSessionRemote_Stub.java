/*
 * Forwards each call on the order-audit remote interface over RMI-IIOP, or straight to a servant
 * in the same process when the ORB reports the target as local. Every business method has the same
 * shape: a loop that checks `Util.isLocal`, then either marshals arguments into a request stream
 * or calls the servant obtained from `_servant_preinvoke`. On the remote path, declared exceptions
 * are rebuilt from the reply by their repository id. On the local path, arguments, results and
 * exceptions are copied through the ORB so that values are not shared with the servant. An outer
 * catch then rethrows whatever escapes, including the undeclared `RemoteException`, through
 * `sneakyThrow`.
 */
package org.dordetix.jent.ejb.orders.session;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * The business methods declare no `RemoteException`, yet remote failures surface as one; they
 * reach the caller unchecked through the final catch in each method.
 */
public class _OrderAuditSessionRemote_Stub extends Stub implements OrderAuditSessionRemote, Remote {

   /**
    * Repository ids this reference supports, handed to the ORB by `_ids()`; the first entry names
    * the remote interface itself and the second the servant interface used on the local path.
    */
   private static final String _type_ids[] = {
      "RMI:org.dordetix.jent.ejb.orders.session.OrderAuditSessionRemote:0000000000000000", 
      "RMI:org.dordetix.jent.ejb.orders.session.OrderAuditService:0000000000000000"
   };

   public String[] _ids() { return _type_ids; }

   /**
    * Resolves the servant interface that `_servant_preinvoke` expects; it runs on every local call
    * instead of being cached.
    */
   static Class loadClass(String className){
      try{
         return Class.forName(className);
      } catch(ClassNotFoundException e){
         // Turned into an Error so that callers with narrow throws clauses need not handle a
         // checked exception; the class is assumed present whenever the stub is.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Sends one int and returns nothing; `AuditValidationException` is the only application
    * exception rebuilt, and anything else from the far side ends up as an `UnexpectedException` or
    * a mapped `RemoteException`.
    */
   public void validateInitialValues(int paramInt)
      throws org.dordetix.jent.common.AuditValidationException {
      try {
         // Every branch either returns, throws or continues, so the loop repeats only on a
         // remarshal request or when the local servant is unavailable, and each pass re-asks
         // whether the target is local.
         while(true) {
            // Locality is checked per attempt, so a retried call can switch between the remote and
            // local paths.
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     // Passing `true` asks for a reply, so `_invoke` waits for the server and
                     // reports failures instead of firing one-way.
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("validateInitialValues",true);
                     // An IDL long is 32 bits, matching Java int exactly, so no range check is
                     // needed.
                     out.write_long(paramInt);
                     // The reply is not kept because the method is void, which leaves
                     // `inputStream` null for the finally block on success.
                     _invoke(out);
                     return;
                  } catch(ApplicationException ex) {
                     // The reply stream is saved in `inputStream` before reading, so the finally
                     // block releases it even if decoding below throws.
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     // The stream starts with the exception's repository id; only on a match is
                     // the exception body read as a value and thrown as the declared type.
                     if (id.equals("IDL:org/dordetix/jent/common/AuditValidationEx:1.0")) {
                        throw (org.dordetix.jent.common.AuditValidationException)inputStream.read_value();
                     }

                     // An id that matches no declared exception becomes an `UnexpectedException`
                     // carrying that id; it is a `RemoteException` and leaves through the outer
                     // catch unchanged.
                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  // CORBA system exceptions are mapped to the matching `RemoteException`, which
                  // the outer catch then rethrows unchecked.
                  throw Util.mapSystemException(ex);
               } finally {
                  // Runs on every exit from the remote branch, including `continue`; `inputStream`
                  // is non-null only when a reply or exception stream was actually read.
                  _releaseReply(inputStream);
               }
            } else {
               // Returns null when the servant cannot be used locally for this operation; the
               // operation name must match the one used on the remote path.
               ServantObject so = _servant_preinvoke("validateInitialValues",loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               // With no servant, the loop tries again, and `isLocal` may now steer the call to
               // the remote path.
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  servant.validateInitialValues(paramInt);
                  return;
               } catch(Throwable ex) {
                  // The exception is copied through the ORB so the caller gets its own copy, as it
                  // would after a real remote call, rather than the servant's object.
                  Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                  if (exCopy instanceof org.dordetix.jent.common.AuditValidationException) {
                     throw (org.dordetix.jent.common.AuditValidationException) exCopy;
                  }

                  // Any exception that is not declared is turned by `wrapException` into the
                  // client-side exception, thrown here and rethrown by the outer catch.
                  throw Util.wrapException(exCopy);
               } finally {
                  // Pairs with `_servant_preinvoke` and runs after a return or a throw alike, so
                  // each local attempt that obtained a servant is closed exactly once.
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         // `sneakyThrow` never returns; the `throw` only tells the compiler this path ends, and
         // checked exceptions such as `RemoteException` reach the caller undeclared.
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Read as an attribute: the remote operation name uses the `_get_` prefix for the order-count
    * getter, and the 32-bit result is read straight from the reply.
    */
   public int getOrderCount() {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_orderCount",true);
                     // The reply stream is kept in `inputStream` so the finally block releases it
                     // after the int has been read.
                     inputStream = (InputStream) _invoke(out);
                     return inputStream.read_long();
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     // No application exceptions are declared here, so any id read from the stream
                     // becomes an `UnexpectedException`.
                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("_get_orderCount", loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  // The int result is a primitive, so unlike the `BigDecimal` methods it needs no
                  // ORB copy before returning.
                  int result = servant.getOrderCount();
                  return result;
               } catch(Throwable ex) {
                  throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Sends a name and a price, both as value types, and declares no application exceptions.
    */
   public void updateItemPrice(String itemName, BigDecimal price) {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("updateItemPrice",true);
                     // Written as a value type rather than an IDL string, so a null name can be
                     // marshalled.
                     out.write_value((Serializable)itemName);
                     out.write_value((Serializable)price);
                     _invoke(out);
                     return;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("updateItemPrice", loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  // Only the price is copied before the local call; the name is passed as-is, and
                  // since String is immutable the servant cannot change what the caller holds.
                  BigDecimal copyFrom = (BigDecimal)Util.copyObject(price, _orb());
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  servant.updateItemPrice(itemName,copyFrom);
                  return;
               } catch(Throwable ex) {
                  throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Same pattern as `getOrderCount`, but for the pending large-order count attribute; application
    * exceptions always surface as `UnexpectedException`.
    */
   public int getPendingLargeOrderCount() {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_pendingLargeOrderCount",true);
                     inputStream = (InputStream) _invoke(out);
                     return inputStream.read_long();
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               // The `_get_` operation name is used here too, so local and remote dispatch name
               // the same attribute.
               ServantObject so = _servant_preinvoke("_get_pendingLargeOrderCount", loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  int result = servant.getPendingLargeOrderCount();
                  return result;
               } catch(Throwable ex) {
                  throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Takes no arguments and declares three application exceptions, each rebuilt on either path;
    * the order of the checks below does not matter, since each id or type is matched exactly once.
    */
   public void externalUpdateTest()
      throws java.sql.SQLException, javax.naming.NamingException, org.dordetix.jent.common.AuditValidationException {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("externalUpdateTest",true);
                     _invoke(out);
                     return;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     // For example, a reply with id `IDL:java/sql/SQLEx:1.0` is read as a value
                     // and thrown as `SQLException`, while an id not listed below falls through to
                     // `UnexpectedException`.
                     if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                        throw (java.sql.SQLException)inputStream.read_value();
                     }
                     if (id.equals("IDL:javax/naming/NamingEx:1.0")) {
                        throw (javax.naming.NamingException)inputStream.read_value();
                     }
                     if (id.equals("IDL:org/dordetix/jent/common/AuditValidationEx:1.0")) {
                        throw (org.dordetix.jent.common.AuditValidationException)inputStream.read_value();
                     }

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("externalUpdateTest",loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  servant.externalUpdateTest();
                  return;
               } catch(Throwable ex) {
                  Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                  // Each declared type is rethrown as the copy itself; only an exception matching
                  // none of the three checks is wrapped.
                  if (exCopy instanceof java.sql.SQLException) {
                     throw (java.sql.SQLException) exCopy;
                  }
                  if (exCopy instanceof javax.naming.NamingException) {
                     throw (javax.naming.NamingException) exCopy;
                  }
                  if (exCopy instanceof org.dordetix.jent.common.AuditValidationException) {
                     throw (org.dordetix.jent.common.AuditValidationException) exCopy;
                  }

                  throw Util.wrapException(exCopy);
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Follows the same flow and exception mapping as `externalUpdateTest`, but under its own
    * operation name on both paths.
    */
   public void jpaWriteThroughTest()
      throws java.sql.SQLException, javax.naming.NamingException, org.dordetix.jent.common.AuditValidationException {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("jpaWriteThroughTest",true);
                     _invoke(out);
                     return;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     // Declared exceptions are recognised by repository id alone; the value read
                     // after the id is cast directly to the expected type.
                     if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                        throw (java.sql.SQLException)inputStream.read_value();
                     }
                     if (id.equals("IDL:javax/naming/NamingEx:1.0")) {
                        throw (javax.naming.NamingException)inputStream.read_value();
                     }
                     if (id.equals("IDL:org/dordetix/jent/common/AuditValidationEx:1.0")) {
                        throw (org.dordetix.jent.common.AuditValidationException)inputStream.read_value();
                     }

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("jpaWriteThroughTest",loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  servant.jpaWriteThroughTest();
                  return;
               } catch(Throwable ex) {
                  Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                  if (exCopy instanceof java.sql.SQLException) {
                     throw (java.sql.SQLException) exCopy;
                  }
                  if (exCopy instanceof javax.naming.NamingException) {
                     throw (javax.naming.NamingException) exCopy;
                  }
                  if (exCopy instanceof org.dordetix.jent.common.AuditValidationException) {
                     // The copy, not the servant's original, is what the caller receives.
                     throw (org.dordetix.jent.common.AuditValidationException) exCopy;
                  }

                  throw Util.wrapException(exCopy);
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Sends an int and returns a `BigDecimal`, declaring the SQL and naming exceptions but not
    * `AuditValidationException`.
    */
   public BigDecimal getOrderTotalJDBC(int paramInt)
      throws java.sql.SQLException, javax.naming.NamingException {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getOrderTotalJDBC",true);
                     out.write_long(paramInt);
                     inputStream = (InputStream) _invoke(out);
                     // The result comes back as a value type and is cast to `BigDecimal`; the
                     // reply stream is released in the finally block after this read.
                     BigDecimal result = (BigDecimal) inputStream.read_value();
                     return result;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     if (id.equals("IDL:java/sql/SQLEx:1.0")) {
                        throw (java.sql.SQLException)inputStream.read_value();
                     }
                     if (id.equals("IDL:javax/naming/NamingEx:1.0")) {
                        throw (javax.naming.NamingException)inputStream.read_value();
                     }

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("getOrderTotalJDBC", loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  // The servant's result is copied through the ORB before it is returned, so the
                  // caller and the servant never hold the same `BigDecimal`.
                  BigDecimal result = (BigDecimal)Util.copyObject(servant.getOrderTotalJDBC(paramInt), _orb());
                  return result;
               } catch(Throwable ex) {
                  Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                  // An `AuditValidationException` from the servant is not declared here, so it
                  // would fall through to `wrapException` like any other undeclared exception.
                  if (exCopy instanceof java.sql.SQLException) {
                     throw (java.sql.SQLException) exCopy;
                  }
                  if (exCopy instanceof javax.naming.NamingException) {
                     throw (javax.naming.NamingException) exCopy;
                  }

                  throw Util.wrapException(exCopy);
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Sends an int and returns the new `BigDecimal`; with no declared application exceptions, every
    * failure reaches the caller as a runtime or remote exception.
    */
   public BigDecimal incrementOrderTotal(int paramInt) {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("incrementOrderTotal",true);
                     out.write_long(paramInt);
                     inputStream = (InputStream) _invoke(out);
                     BigDecimal result = (BigDecimal) inputStream.read_value();
                     return result;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("incrementOrderTotal", loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  // As in `getOrderTotalJDBC`, the local result is copied so the caller never
                  // shares the servant's object.
                  BigDecimal result = (BigDecimal)Util.copyObject(servant.incrementOrderTotal(paramInt), _orb());
                  return result;
               } catch(Throwable ex) {
                  throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Sends an int and expects no result; since nothing is declared, a server-side application
    * exception always arrives as `UnexpectedException`.
    */
   public void phantomDeleteTest(int paramInt) {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("phantomDeleteTest",true);
                     out.write_long(paramInt);
                     _invoke(out);
                     return;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("phantomDeleteTest", loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  servant.phantomDeleteTest(paramInt);
                  return;
               } catch(Throwable ex) {
                  // The copied exception is wrapped in one step, because there are no declared
                  // types to test for first.
                  throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Mirrors `validateInitialValues`: one int argument, no result, and `AuditValidationException`
    * as the only exception rebuilt on both paths.
    */
   public void phantomDeleteReadTest(int paramInt)
      throws org.dordetix.jent.common.AuditValidationException {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream inputStream = null;
               try {
                  try {
                     org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("phantomDeleteReadTest",true);
                     out.write_long(paramInt);
                     _invoke(out);
                     return;
                  } catch(ApplicationException ex) {
                     inputStream = (InputStream) ex.getInputStream();
                     String id = inputStream.read_string();

                     // Matching is exact string equality on the repository id, so an id that
                     // differs in any character is treated as unexpected.
                     if (id.equals("IDL:org/dordetix/jent/common/AuditValidationEx:1.0")) {
                        throw (org.dordetix.jent.common.AuditValidationException)inputStream.read_value();
                     }

                     throw new UnexpectedException(id);
                  } catch(RemarshalException ex) {
                     // retry the request
                     continue;
                  }
               } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(inputStream);
               }
            } else {
               ServantObject so = _servant_preinvoke("phantomDeleteReadTest",loadClass("org.dordetix.jent.ejb.orders.session.OrderAuditService"));
               if(so == null) {
                  continue;
               }

               try {
                  OrderAuditService servant = (OrderAuditService) so.servant;
                  servant.phantomDeleteReadTest(paramInt);
                  return;
               } catch(Throwable ex) {
                  Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                  if (exCopy instanceof org.dordetix.jent.common.AuditValidationException) {
                     throw (org.dordetix.jent.common.AuditValidationException) exCopy;
                  }

                  throw Util.wrapException(exCopy);
               } finally {
                  _servant_postinvoke(so);
               }
            }
         }
      } catch(Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   // Rethrows any throwable, checked or not, without having to declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Because of erasure, the cast to `T` is never checked at run time; the caller infers `T` as
      // a runtime exception, so the compiler asks for no throws clause.
      throw (T) thrown;
   }

}
