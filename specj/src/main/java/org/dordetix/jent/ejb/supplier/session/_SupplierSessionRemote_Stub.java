/*
 * Client-side RMI-IIOP stub for the supplier session remote interface: each call is either sent to
 * a remote server as a CORBA request or made directly on a servant in the same process. Every
 * business method first asks Util.isLocal. On the remote path it writes the arguments into the
 * stream from _request, sends it with _invoke and reads the reply. On the local path it borrows
 * the servant through _servant_preinvoke, runs Util.copyObject on returned values, exceptions and
 * non-string arguments, and hands the servant back in _servant_postinvoke. Every throwable leaves
 * through rethrow, so checked exceptions can pass signatures that do not declare them.
 */
package org.dordetix.jent.ejb.supplier.session;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Collection;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Inherits the delegate plumbing (_request, _invoke, _servant_preinvoke, _orb) from
 * javax.rmi.CORBA.Stub and declares no instance fields, so all connection state lives in that
 * delegate.
 */
public class _SupplierSessionRemote_Stub extends Stub implements SupplierSessionRemote, Remote {

    /**
     * Repository ids reported through _ids: the primary remote interface first, then
     * SupplierService, the type the local path checks the servant against. The same static array
     * is returned on every call without copying, so callers must not modify it.
     */
    private static final String[] _type_ids = {
            "RMI:org.dordetix.jent.ejb.supplier.session.SupplierSessionRemote:0000000000000000",
            "RMI:org.dordetix.jent.ejb.supplier.session.SupplierService:0000000000000000"
    };

    @Override
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Resolves the class that _servant_preinvoke checks the servant against. A missing class
     * becomes NoClassDefFoundError, an unchecked error, so callers need no checked handler. The
     * lookup runs again on every local call.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Java-to-IDL maps a getter to an attribute accessor. getAllSuppliers becomes attribute
     * allSuppliers, so the operation sent is _get_allSuppliers, and the server dispatches on that
     * exact string.
     */
    @Override
    public java.util.Collection getAllSuppliers() {
        try {
            // isLocal is true when the target servant lives in this ORB's process; only then can
            // the call skip marshalling.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The true flag asks for a reply, so _invoke returns only once a reply stream
                    // arrives or an exception is raised.
                    OutputStream out = (OutputStream) this._request("_get_allSuppliers", true);
                    in = (InputStream) this._invoke(out);
                    Object __result = null;
                    // The declared result is the Collection interface, not a concrete class, so it
                    // is read as an abstract interface, which may carry either a serialized value
                    // or an object reference.
                    __result = (Collection) in.read_abstract_interface();
                    return (java.util.Collection) __result;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    // A user exception's reply stream starts with its repository id. This method
                    // declares no checked exception, so any id is reported as UnexpectedException
                    // with that id as its message.
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    // RemarshalException means the request must be sent again. The recursive call
                    // starts over, including the isLocal check.
                    return getAllSuppliers();
                } catch (SystemException ex) {
                    // Maps a CORBA system exception to the matching RMI exception type.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs on success and on failure. in is null when _invoke threw before
                    // returning a stream, and holds the exception's stream after an
                    // ApplicationException.
                    this._releaseReply(in);
                }
            } else {
                // Borrows the servant for the named operation, checked against SupplierService. A
                // null result means it cannot be used locally; the method then calls itself, and
                // that attempt may take the remote path.
                ServantObject so = _servant_preinvoke("_get_allSuppliers", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    return getAllSuppliers();
                }
                try {
                    // The result is copied through the ORB, so caller and servant do not share
                    // mutable state, as with a real remote call.
                    Object copy = Util.copyObject(((SupplierService) so.servant).getAllSuppliers(), _orb());
                    return (java.util.Collection) copy;
                } catch (Throwable ex) {
                    // The exception is copied for the same reason, then wrapped into the form a
                    // remote caller would receive.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant obtained above; the finally block ensures this even
                    // when the servant throws.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            // The interface method declares no RemoteException, so checked exceptions such as
            // UnexpectedException escape here unchecked, while unchecked ones pass unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Same pattern as getAllSuppliers; the getter maps to attribute allSComponent, so the wire
     * name is _get_allSComponent.
     */
    @Override
    public java.util.Collection getAllSComponent() {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("_get_allSComponent", true);
                    in = (InputStream) this._invoke(out);
                    Object __result = null;
                    __result = (Collection) in.read_abstract_interface();
                    return (java.util.Collection) __result;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    return getAllSComponent();
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("_get_allSComponent", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    return getAllSComponent();
                }
                try {
                    Object copy = Util.copyObject(((SupplierService) so.servant).getAllSComponent(), _orb());
                    return (java.util.Collection) copy;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Wire name _get_allSupplierComponent follows the same getter-to-attribute rule, and the
     * result is again read as an abstract interface.
     */
    @Override
    public java.util.Collection getAllSupplierComponent() {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("_get_allSupplierComponent", true);
                    in = (InputStream) this._invoke(out);
                    Object __result = null;
                    __result = (Collection) in.read_abstract_interface();
                    return (java.util.Collection) __result;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    return getAllSupplierComponent();
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("_get_allSupplierComponent", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    return getAllSupplierComponent();
                }
                try {
                    Object copy = Util.copyObject(((SupplierService) so.servant).getAllSupplierComponent(), _orb());
                    return (java.util.Collection) copy;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same pattern for purchase orders, sent as _get_allPurchaseOrders.
     */
    @Override
    public java.util.Collection getAllPurchaseOrders() {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("_get_allPurchaseOrders", true);
                    in = (InputStream) this._invoke(out);
                    Object __result = null;
                    __result = (Collection) in.read_abstract_interface();
                    return (java.util.Collection) __result;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    return getAllPurchaseOrders();
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("_get_allPurchaseOrders", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    return getAllPurchaseOrders();
                }
                try {
                    Object copy = Util.copyObject(((SupplierService) so.servant).getAllPurchaseOrders(), _orb());
                    return (java.util.Collection) copy;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Not a getter, so the operation keeps its Java name. Arguments are written in declaration
     * order (id, m1, m2), which is the order the receiving side reads them back.
     */
    @Override
    public void setSupplierURLs(int id, java.lang.String m1, java.lang.String m2) {
        try {
            if (!Util.isLocal(this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("setSupplierURLs", true);
                    // Java int maps to IDL long, a 32-bit value, so every int id fits without
                    // loss.
                    out.write_long(id);
                    // Strings go out as value types rather than IDL strings, which lets a null m1
                    // or m2 travel as a null value.
                    out.write_value((Serializable) m1);
                    out.write_value((Serializable) m2);
                    // The reply stream is dropped because there is no result; in stays null unless
                    // an ApplicationException supplies one.
                    this._invoke(out);
                    return;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    // After the retry finishes, control runs past the finally block to the end of
                    // the method, which has the same effect as returning.
                    setSupplierURLs(id, m1, m2);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("setSupplierURLs", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    // The retry has already done the work, so return at once rather than go on to
                    // use so, which is null here.
                    setSupplierURLs(id, m1, m2);
                    return;
                }
                try {
                    ((SupplierService) so.servant).setSupplierURLs(id, m1, m2);
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Sends only the two strings, m1 then m2, under the operation name setAllSupplierURLs.
     */
    @Override
    public void setAllSupplierURLs(java.lang.String m1, java.lang.String m2) {
        try {
            if (!Util.isLocal(this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("setAllSupplierURLs", true);
                    out.write_value((Serializable) m1);
                    out.write_value((Serializable) m2);
                    this._invoke(out);
                    return;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    setAllSupplierURLs(m1, m2);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("setAllSupplierURLs", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    setAllSupplierURLs(m1, m2);
                    return;
                }
                try {
                    ((SupplierService) so.servant).setAllSupplierURLs(m1, m2);
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Unlike the getters, this method declares a checked exception, so both paths recognise that
     * exception and throw it as itself instead of wrapping it.
     */
    @Override
    public void processDelivery(org.dordetix.jent.common.util.DeliveryInfo info) throws org.dordetix.jent.common.SPECjEnterpriseException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("processDelivery", true);
                    // DeliveryInfo is sent as a serialized value, so the server works on its own
                    // copy.
                    out.write_value((Serializable) info);
                    this._invoke(out);
                    return;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    // Only this exact repository id is treated as the declared exception;
                    // read_value then rebuilds its body from the stream that follows the id. Any
                    // other id becomes UnexpectedException.
                    if (_id.equals("IDL:org/dordetix/jent/common/SPECjEnterpriseEx:1.0")) {
                        throw (org.dordetix.jent.common.SPECjEnterpriseException) in.read_value();
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException ex) {
                    processDelivery(info);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("processDelivery", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    processDelivery(info);
                    return;
                }
                try {
                    // The argument is copied before the call, so changes the servant makes to info
                    // do not reach the caller's object.
                    Object copy0 = Util.copyObject(info, _orb());
                    ((SupplierService) so.servant).processDelivery((org.dordetix.jent.common.util.DeliveryInfo) copy0);
                } catch (Throwable ex) {
                    Object exCopy = Util.copyObject(ex, _orb());
                    // The copy is tested, not the original. A declared exception is thrown
                    // unwrapped; anything else, a runtime exception for example, is wrapped.
                    if (exCopy instanceof org.dordetix.jent.common.SPECjEnterpriseException) {
                        throw (org.dordetix.jent.common.SPECjEnterpriseException) exCopy;
                    }
                    throw Util.wrapException((Throwable) exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns the concrete ArrayList class, so unlike the Collection getters its result is read as
     * a plain value type with read_value.
     */
    @Override
    public java.util.ArrayList purchase(int id, java.util.List m1) throws org.dordetix.jent.common.SPECjEnterpriseException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("purchase", true);
                    out.write_long(id);
                    // m1 is typed as the List interface, so writeAbstractObject decides at run
                    // time whether to send it as an object reference or as a serialized value.
                    Util.writeAbstractObject(out, m1);
                    in = (InputStream) this._invoke(out);
                    Object __result = null;
                    __result = in.read_value();
                    return (java.util.ArrayList) __result;
                } catch (ApplicationException ex) {
                    in = (InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:org/dordetix/jent/common/SPECjEnterpriseEx:1.0")) {
                        throw (org.dordetix.jent.common.SPECjEnterpriseException) in.read_value();
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException ex) {
                    return purchase(id, m1);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("purchase", classForName("org.dordetix.jent.ejb.supplier.session.SupplierService"));
                if (so == null) {
                    return purchase(id, m1);
                }
                try {
                    // Copies go both ways: m1 before the servant sees it, and the returned list
                    // before the caller gets it.
                    Object copy0 = Util.copyObject(m1, _orb());
                    Object copy = Util.copyObject(((SupplierService) so.servant).purchase(id, (java.util.List) copy0), _orb());
                    return (java.util.ArrayList) copy;
                } catch (Throwable ex) {
                    Object exCopy = Util.copyObject(ex, _orb());
                    if (exCopy instanceof org.dordetix.jent.common.SPECjEnterpriseException) {
                        throw (org.dordetix.jent.common.SPECjEnterpriseException) exCopy;
                    }
                    throw Util.wrapException((Throwable) exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable t) {
            // As in the other methods, the declared exception, UnexpectedException and the mapped
            // RMI exceptions all leave through here.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchanged, bypassing checked-exception declarations.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time. The RuntimeException return
        // type lets callers write throw rethrow(t), so the compiler sees every path end.
        throw (T) thrown;
    }

}
