/*
 * Client-side proxy for the work-order session service: each method either marshals its arguments
 * into an IIOP request and unmarshals the reply, or, when the ORB reports the target is in the
 * same process, calls the servant object directly. Every method runs the same loop, which leaves
 * only by returning a result or by throwing. Remote replies are released in a finally block, and
 * each local servant call is bracketed by preinvoke and postinvoke. On the local path, Calendar
 * and status arguments, object results and thrown exceptions are copied through the ORB, so both
 * paths pass values rather than shared objects.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;

/**
 * IIOP stub for WorkOrderSessionRemote. Each call goes over the wire unless
 * the target is local, in which case the servant is invoked directly.
 */
public class _WorkOrderSessionRemote_Stub extends Stub implements WorkOrderSessionRemote, Remote {
    /**
     * Repository IDs this stub claims, returned by _ids for the ORB's type checks; the first names
     * WorkOrderSessionRemote, followed by WorkOrderService, the type the local servant is cast to.
     */
    private static final String[] _type_ids = {
        "RMI:org.dordetix.jent.ejb.mfg.session.WorkOrderSessionRemote:0000000000000000",
        "RMI:org.dordetix.jent.ejb.mfg.session.WorkOrderService:0000000000000000"
    };
    
    /**
     * Returns the shared static array itself, not a copy, so callers must not modify it.
     */
    public String[] _ids() { return _type_ids; }
    
    /**
     * Resolves the expected servant type for _servant_preinvoke by name; a missing class becomes
     * NoClassDefFoundError, which each method's outer Throwable handler catches and passes on
     * unchanged through rethrow.
     */
    static Class loadClass(String name){
        try {
            return Class.forName(name);
        }catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Looks up one work order by id and version; the reply is read as a value type and cast to
     * WorkOrder.
     */
    public WorkOrder findWorkOrder(int workOrderId, int version ) {
        try {
            // Retries after a remarshal or when no local servant is available.
            while(true) {
                // Remote branch: taken when the ORB says the object lives in another process;
                // otherwise control skips to the local servant path below.
                if (!Util.isLocal(this)) {
                    // Declared outside the inner try so the finally block can release whichever
                    // reply stream was obtained, normal or exception; it stays null if no reply
                    // arrived.
                    InputStream $in = null;
                    try {
                        try {
                            // The true flag asks for a response, and the operation name must match
                            // what the server dispatches on.
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("findWorkOrder", true);
                            // Arguments are written as 32-bit CORBA longs in parameter order, and
                            // the server reads them positionally: findWorkOrder(42, 3) sends 42,
                            // then 3.
                            $out.write_long(workOrderId);
                            $out.write_long(version);
                            // _invoke sends the request and waits for the reply; a user exception
                            // raised on the server comes back here as ApplicationException rather
                            // than as a return value.
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            return (WorkOrder)$in.read_value();
                        } catch(ApplicationException $ex){
                            // An exception reply begins with the repository ID of the thrown type;
                            // no declared exceptions are decoded, so any ID becomes an
                            // UnexpectedException carrying that ID as its message, which the outer
                            // handler then rethrows.
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        }
                    } catch( RemarshalException $rm) {
                        // The ORB asked for the request to be rebuilt, for example after a
                        // location forward, so the loop starts over and marshals the arguments
                        // again.
                        continue;
                    } catch( SystemException $ex ) {
                        // CORBA system exceptions are translated into java.rmi RemoteException
                        // subclasses; the result is thrown, caught by the outer handler and passed
                        // on by rethrow.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Runs on success, failure and continue alike, so each attempt frees its
                        // reply before the next pass.
                        _releaseReply($in);
                    }
                }
                // Local branch: preinvoke returns null when the servant cannot be used in-process
                // for this operation, in which case the if is skipped and the loop tests isLocal
                // again.
                ServantObject so = _servant_preinvoke("findWorkOrder", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        // The result is copied through the ORB, so the caller never shares the
                        // servant's WorkOrder instance, just as with a remote call.
                        return (WorkOrder)Util.copyObject(((WorkOrderService)so.servant).findWorkOrder( workOrderId, version ), _orb());
                    }catch(Throwable $ex){
                        // The exception is copied for the same reason, then wrapException turns it
                        // into a RemoteException in the form a remote caller would receive.
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        // Pairs with every preinvoke that returned a servant, even when the
                        // servant call or a copy throws.
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            // This catch sees every failure, including UnexpectedException and mapped
            // RemoteExceptions, and rethrows each one as is instead of wrapping it.
            throw rethrow(exc);
        }
    }
    
    /**
     * Fetches every work order; the operation is named _get_allWorkOrders, the Java-to-IDL form
     * for a property getter, and takes no arguments, so the request is invoked as soon as it is
     * created.
     */
    public Collection getAllWorkOrders() {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke((org.omg.CORBA_2_3.portable.OutputStream)_request("_get_allWorkOrders",true));
                            // The collection is read as an abstract interface because Collection
                            // is an interface type, which may arrive either as a value or as an
                            // object reference.
                            return (Collection)$in.read_abstract_interface();
                        }catch(ApplicationException $ex){
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        }
                    } catch( RemarshalException $rm) {
                        continue;
                    } catch( SystemException $ex ) {
                        throw Util.mapSystemException($ex);
                    } finally  {
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("_get_allWorkOrders", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        // The returned collection is copied so the caller's collection and its
                        // elements are separate from the servant's.
                        return (Collection)Util.copyObject(((WorkOrderService)so.servant).getAllWorkOrders(), _orb());
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }
    
    /**
     * Overloaded, so the operation name spells out the parameter types (a wide-string value and
     * two longs) to tell it apart from the other scheduleWorkOrder forms on the server.
     */
    public WorkOrder scheduleWorkOrder(String pName, int quantity, int priority ) {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("scheduleWorkOrder__CORBA_WStringValue__long__long", true);
                            // The String is sent as a value, matching the CORBA_WStringValue part
                            // of the name; scheduleWorkOrder("A1", 5, 1) writes "A1", then 5, then
                            // 1.
                            $out.write_value((Serializable)pName);
                            $out.write_long(quantity);
                            $out.write_long(priority);
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            return (WorkOrder)$in.read_value();
                        }catch(ApplicationException $ex){
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                            String $id = $in.read_string();
                            throw new UnexpectedException($id);
                        }
                    }catch(RemarshalException $rm){
                        continue;
                    }catch(SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    }finally {
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("scheduleWorkOrder__CORBA_WStringValue__long__long", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        // pName is passed to the servant without a copy; Strings are immutable, so
                        // only the returned WorkOrder goes through an ORB copy.
                        return (WorkOrder)Util.copyObject(((WorkOrderService)so.servant).scheduleWorkOrder( pName, quantity, priority ), _orb());
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }
    
    /**
     * Five-argument overload: the name adds the vendor long and a java.util.Calendar value, and
     * the wire order of the arguments must follow the order in the name.
     */
    public WorkOrder scheduleWorkOrder(String pName, int quantity, int priority, int vendorId, Calendar dueDate ) {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("scheduleWorkOrder__CORBA_WStringValue__long__long__long__java_util_Calendar", true);
                            $out.write_value( (Serializable) pName );
                            $out.write_long( quantity );
                            $out.write_long( priority );
                            $out.write_long( vendorId );
                            // The Calendar goes as a serialized value, so the server receives its
                            // own instance.
                            $out.write_value( (Serializable) dueDate);
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            return (WorkOrder)$in.read_value();
                        } catch(ApplicationException $ex){
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                            String $id = $in.read_string();
                            throw new UnexpectedException($id);
                        }
                    } catch(RemarshalException $rm) {
                        continue;
                    }catch(SystemException $ex){
                        throw Util.mapSystemException($ex);
                    }finally{
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("scheduleWorkOrder__CORBA_WStringValue__long__long__long__java_util_Calendar", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        // The caller's Calendar is replaced by a copy before the servant sees it,
                        // so any change the servant makes to dueDate cannot reach the caller's
                        // object.
                        dueDate = (Calendar)Util.copyObject(dueDate, _orb());
                        return (WorkOrder)Util.copyObject(((WorkOrderService)so.servant).scheduleWorkOrder( pName, quantity, priority, vendorId, dueDate ), _orb());
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }
    
    /**
     * Line-item overload: two longs come first, then the seed string value, two more longs and the
     * Calendar, exactly as the operation name lists them.
     */
    public WorkOrder scheduleWorkOrder(int lineItemId, int version, String workOrderSeed, int quantity, int priority, Calendar dueDate ) {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("scheduleWorkOrder__long__long__CORBA_WStringValue__long__long__java_util_Calendar", true);
                            $out.write_long( lineItemId );
                            $out.write_long( version );
                            $out.write_value( (Serializable) workOrderSeed );
                            $out.write_long( quantity );
                            $out.write_long( priority );
                            $out.write_value( (Serializable) dueDate);
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            return (WorkOrder)$in.read_value();
                        }catch(ApplicationException $ex){
                            $in = (org.omg.CORBA_2_3.portable.InputStream)$ex.getInputStream();
                            String $id = $in.read_string();
                            throw new UnexpectedException($id);
                        }
                    } catch( RemarshalException $rm) {
                        continue;
                    } catch( SystemException $ex ) {
                        throw Util.mapSystemException($ex);
                    } finally  {
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("scheduleWorkOrder__long__long__CORBA_WStringValue__long__long__java_util_Calendar", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        // The copy is made inside the try, so a failed copy is reported through
                        // wrapException just like a failure in the servant.
                        dueDate = (Calendar)Util.copyObject(dueDate, _orb());
                        return (WorkOrder)Util.copyObject(((WorkOrderService)so.servant).scheduleWorkOrder( lineItemId, version, workOrderSeed, quantity, priority, dueDate ), _orb());
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }
    
    /**
     * Returns the boolean read straight from the reply; with only int arguments and a primitive
     * result, the local path copies nothing except a thrown exception.
     */
    public boolean completeWorkOrder(int workOrderId, int version) {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("completeWorkOrder", true);
                            $out.write_long(workOrderId);
                            $out.write_long(version);
                            $in = (InputStream)_invoke($out);
                            return $in.read_boolean();
                        } catch(ApplicationException $ex){
                            $in = (InputStream) $ex.getInputStream();
                            String $id = $in.read_string();
                            throw new UnexpectedException($id);
                        }
                    } catch( RemarshalException $rm) {
                        continue;
                    } catch( SystemException $ex ) {
                        throw Util.mapSystemException($ex);
                    } finally  {
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("completeWorkOrder", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        return ((WorkOrderService)so.servant).completeWorkOrder( workOrderId, version );
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }
    
    /**
     * Same shape as completeWorkOrder under its own operation name: id then version go out as
     * longs, and the boolean from the server or servant is returned unchanged.
     */
    public boolean cancelWorkOrder(int workOrderId, int version) {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("cancelWorkOrder", true);
                            $out.write_long(workOrderId);
                            $out.write_long(version);
                            $in = (InputStream)_invoke($out);
                            return $in.read_boolean();
                        }catch(ApplicationException $ex) {
                            $in = (InputStream)$ex.getInputStream();
                            String $id = $in.read_string();
                            throw new UnexpectedException($id);
                        }
                    }catch( RemarshalException $rm) {
                        continue;
                    }catch( SystemException $ex ) {
                        throw Util.mapSystemException($ex);
                    }finally{
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("cancelWorkOrder", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        return ((WorkOrderService)so.servant).cancelWorkOrder( workOrderId, version );
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }
    
    /**
     * The status is sent as a value and the list comes back as an abstract interface, the same
     * pairing as the collection getter.
     */
    public List getWorkOrdersByStatus(WorkOrderStatus status ) {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getWorkOrdersByStatus", true);
                            $out.write_value((Serializable)status);
                            $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                            return (List)$in.read_abstract_interface();
                        } catch(ApplicationException $ex) {
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        }
                    } catch( RemarshalException $rm) {
                        continue;
                    } catch( SystemException $ex ) {
                        throw Util.mapSystemException($ex);
                    } finally  {
                        _releaseReply($in);
                    }
                }
                ServantObject so = _servant_preinvoke("getWorkOrdersByStatus", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        // The status is copied first so the servant works on its own
                        // WorkOrderStatus; the returned List is copied too, giving call-by-value
                        // in both directions.
                        status = (WorkOrderStatus)Util.copyObject(status, _orb());
                        return (List)Util.copyObject(((WorkOrderService)so.servant).getWorkOrdersByStatus( status ), _orb());
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }

    /**
     * Both arguments are ints, so swapping lineItemId and workOrderId at a call site still
     * compiles, but the server would read them in the wrong roles.
     */
    public boolean updateWorkOrder(int lineItemId, int workOrderId) {
        try {
            while(true){
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream)_request("updateWorkOrder", true);
                            $out.write_long(lineItemId);
                            $out.write_long(workOrderId);
                            $in = (InputStream)_invoke($out);
                            return $in.read_boolean();
                        } catch(ApplicationException $ex){
                            $in = (InputStream) $ex.getInputStream();
                            String $id = $in.read_string();
                            throw new UnexpectedException($id);
                        }
                    } catch( RemarshalException $rm) {
                        continue;
                    } catch( SystemException $ex ) {
                        throw Util.mapSystemException($ex);
                    } finally  {
                        _releaseReply($in);
                    }
                }
                
                ServantObject so = _servant_preinvoke("updateWorkOrder", loadClass("org.dordetix.jent.ejb.mfg.session.WorkOrderService"));
                if (so != null) {
                    try {
                        return ((WorkOrderService)so.servant).updateWorkOrder( lineItemId, workOrderId );
                    }catch(Throwable $ex){
                        throw Util.wrapException((Throwable)Util.copyObject($ex, _orb()));
                    }finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        }catch(Throwable exc){
            throw rethrow(exc);
        }
    }

    // Rethrows any throwable unchecked, so checked remote exceptions pass through undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts the throw without a
        // throws clause for the real type; the RuntimeException return type only lets callers
        // write throw rethrow(...), since the method never returns normally.
        throw (T) thrown;
    }
}
