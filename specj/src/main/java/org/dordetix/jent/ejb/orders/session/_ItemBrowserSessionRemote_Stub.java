/*
 * Acts as the client-side proxy for ItemBrowserService over RMI-IIOP: each business method either
 * marshals the call onto a CORBA request to a remote object or, when the ORB reports the target as
 * local, calls the servant in the same process. Every method runs the same loop: it goes remote
 * when Util.isLocal is false, otherwise it asks _servant_preinvoke for the servant, and it goes
 * round again after a remarshal request or when no servant is handed back. Local calls pass
 * arguments, results and exceptions through Util.copyObject so the caller gets by-value behaviour,
 * as it would from a remote call. Every throwable leaves through the private rethrow helper, which
 * lets checked exceptions escape methods that declare none.
 */
package org.dordetix.jent.ejb.orders.session;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Collection;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Being a javax.rmi.CORBA.Stub, this class depends on the ORB delegate that the stub is connected
 * to, which _request, _invoke and _servant_preinvoke all go through.
 */
public class _ItemBrowserSessionRemote_Stub extends Stub implements ItemBrowserSessionRemote, Remote {

  /**
   * Repository ids the stub reports as supported, with the primary remote interface first; the
   * service interface that the local path casts the servant to comes second.
   */
  private static final String[] _type_ids =
          {
                  "RMI:org.dordetix.jent.ejb.orders.session.ItemBrowserSessionRemote:0000000000000000",
                  "RMI:org.dordetix.jent.ejb.orders.session.ItemBrowserService:0000000000000000"
          };

  /**
   * Returns the shared static array itself rather than a copy.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Resolves the class that _servant_preinvoke needs for the servant's expected type, and is
   * called again on every local pass.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked lookup failure into an unchecked Error so callers need no throws clause;
      // the outer catch in each method then rethrows it unchanged.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Sets the batch size on the remote or local service, sending the value as the IDL attribute
   * setter rather than as a plain operation.
   */
  public void setBatchSize(int i) {
    try {
      // The loop only ends by return or throw; continue after a RemarshalException, or a null
      // servant on the local path, starts the whole dispatch again.
      while (true) {
        // The ORB decides locality per call, so the same stub can switch between the two paths
        // from one call to the next.
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // Operation names follow the Java-to-IDL mapping for bean properties, so the server
              // must dispatch on exactly this string; the true argument asks for a reply.
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("_set_batchSize", true);
              out.write_long(i);
              this._invoke(out);
              // The reply of _invoke is not kept here, so in stays null and the finally block
              // hands null to _releaseReply.
              return;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              // An application exception reply begins with the repository id of the exception; the
              // stub does not decode the body and reports only that id, as an UnexpectedException.
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            // Only CORBA system exceptions reach this catch; they are mapped to the matching
            // java.rmi exception, while the UnexpectedException thrown above passes straight to
            // the outer catch.
            throw Util.mapSystemException(ex);
          } finally {
            // Runs on success, on failure and before a remarshal retry, so a reply stream is given
            // back on every remote pass.
            this._releaseReply(in);
          }
        }

        // A null result means the servant cannot be used in process, so the loop comes round and
        // tries the remote path again.
        ServantObject servantObject = this._servant_preinvoke("_set_batchSize", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            service.setBatchSize(i);
            return;
          } catch (Throwable ex) {
            // The exception is copied through the ORB before wrapping, so the caller never holds
            // the same instance the servant threw.
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            // Pairs with _servant_preinvoke in every case, including when the servant throws.
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      // Every throwable from the loop leaves here, checked or not, without being wrapped again.
      throw rethrow(thrown);
    }
  }

  /**
   * Reads the batch size as an IDL long, which maps to a Java int with no loss of range.
   */
  public int getBatchSize() {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // No arguments are written; the request carries only the attribute getter's
              // operation name.
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("_get_batchSize", true);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              int result = in.read_long();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        // This uses the getter's operation name, so a local servant is looked up for the same
        // operation the remote path would send.
        ServantObject servantObject = this._servant_preinvoke("_get_batchSize", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            int batchSize = service.getBatchSize();
            return batchSize;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Sends the int and then the list, and returns the collection the service builds from them.
   */
  public Collection getItems(int i, List list) {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getItems", true);
              out.write_long(i);
              // The list goes after the int because the server reads arguments in declaration
              // order; swapping these writes would break decoding.
              Util.writeAbstractObject(out, list);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              // The result is read as an abstract interface, so it may arrive either as a value
              // copy or as an object reference, depending on what the server wrote.
              Collection result = (Collection)in.read_abstract_interface();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        ServantObject servantObject = this._servant_preinvoke("getItems", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            // The caller's list is copied before the local call, so anything the servant changes
            // in it never reaches the caller.
            List listCopy = (List)Util.copyObject(list, this._orb());
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            Collection items = service.getItems(i, listCopy);
            // The result is copied back as well; for example, a collection the servant keeps as
            // its own state is not shared with the client.
            Collection itemsCopy = (Collection)Util.copyObject(items, this._orb());
            return itemsCopy;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Fetches the next batch moving forward, with no arguments on the wire.
   */
  public Collection browseForward() {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("browseForward", true);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              Collection result = (Collection)in.read_abstract_interface();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        ServantObject servantObject = this._servant_preinvoke("browseForward", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            Collection items = service.browseForward();
            // As in getItems, the returned collection is a copy, so the client cannot change the
            // servant's data through it.
            Collection itemsCopy = (Collection)Util.copyObject(items, this._orb());
            return itemsCopy;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Fetches the batch moving backward; apart from the operation name it follows browseForward step
   * by step.
   */
  public Collection browseReverse() {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          org.omg.CORBA_2_3.portable.InputStream in = null;
          try {
            try {
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("browseReverse", true);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              Collection result = (Collection)in.read_abstract_interface();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        ServantObject servantObject = this._servant_preinvoke("browseReverse", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            Collection items = service.browseReverse();
            Collection itemsCopy = (Collection)Util.copyObject(items, this._orb());
            return itemsCopy;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Although it has no setter in this stub, the count is still sent as an IDL attribute getter.
   */
  public int getTotalItems() {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              // The operation name must match the server's attribute name exactly, including case.
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("_get_totalItems", true);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              int result = in.read_long();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        ServantObject servantObject = this._servant_preinvoke("_get_totalItems", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            int totalItems = service.getTotalItems();
            return totalItems;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Returns the upper bound the service reports, read from the reply as an int.
   */
  public int getCurrentMax() {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("_get_currentMax", true);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              int result = in.read_long();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        ServantObject servantObject = this._servant_preinvoke("_get_currentMax", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            int currentMax = service.getCurrentMax();
            return currentMax;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Returns the lower bound the service reports, using the same dispatch loop as getCurrentMax.
   */
  public int getCurrentMin() {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          InputStream in = null;
          try {
            try {
              OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("_get_currentMin", true);
              in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
              int result = in.read_long();
              return result;
            } catch (ApplicationException ex) {
              in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
              String id = in.read_string();
              throw new UnexpectedException(id);
            } catch (RemarshalException ex) {
              // retry the request
              continue;
            }
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          } finally {
            this._releaseReply(in);
          }
        }

        ServantObject servantObject = this._servant_preinvoke("_get_currentMin", classForName("org.dordetix.jent.ejb.orders.session.ItemBrowserService"));
        if (servantObject != null) {
          try {
            ItemBrowserService service = (ItemBrowserService)servantObject.servant;
            int currentMin = service.getCurrentMin();
            return currentMin;
          } catch (Throwable ex) {
            ex = (Throwable)Util.copyObject(ex, this._orb());
            throw Util.wrapException(ex);
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable, including checked ones, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Generics are erased, so this cast does nothing at run time; T is inferred as
    // RuntimeException at each call site, and the method never returns normally.
    throw (T) thrown;
  }
}
