/*
 * Client-side RMI-IIOP stub for the audit session: each business method either marshals the call
 * to a remote object and reads its reply, or, when Util.isLocal reports the target shares this
 * ORB, gets the MfgAuditService servant through _servant_preinvoke and calls it directly. Both
 * paths sit in an endless loop that repeats only on a RemarshalException or a null servant object;
 * every other outcome returns or throws. Declared application exceptions are matched by repository
 * id, CORBA system exceptions go through Util.mapSystemException, and every throwable finally
 * leaves through rethrow, so the getters need no throws clause.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.rmi.Remote;

import javax.rmi.CORBA.Util;

/**
 * RMI-IIOP client stub for MfgAuditSessionRemote. Remote calls are marshalled
 * through the ORB; when the target is co-located, the MfgAuditService servant
 * is called directly.
 */

public class _MfgAuditSessionRemote_Stub
    extends javax.rmi.CORBA.Stub
    implements org.dordetix.jent.ejb.mfg.session.MfgAuditSessionRemote, Remote
{
    
    /**
     * Repository ids of the interfaces this stub answers for, in RMI hashed form; the ORB reads
     * them through _ids for type checks such as narrowing.
     */
    private static final String[] _type_ids = {
        "RMI:org.dordetix.jent.ejb.mfg.session.MfgAuditSessionRemote:0000000000000000",
        "RMI:org.dordetix.jent.ejb.mfg.session.MfgAuditService:0000000000000000"
    };
    
    /**
     * Returns the static array itself, so every call and every stub instance sees the same array.
     */
    public String[] _ids() { return _type_ids; }
    
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, an Error, so callers need no
     * throws clause; it supplies the expected servant type to _servant_preinvoke.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public void validateInitialValues(int init)
        throws org.dordetix.jent.common.AuditValidationException
    {
        try {
            // Only a RemarshalException or a null servant object reaches the end of a pass; then
            // the call starts over.
            while (true) { // Retry
                // Locality is tested on every pass, so a retry can take the other branch.
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        try {
                            // The true flag asks for a reply, so _invoke waits and can report a
                            // server-side exception as an ApplicationException.
                            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("validateInitialValues", true);
                            // The int goes out as a 32-bit CORBA long; init = 5 is written as four
                            // bytes.
                            out.write_long(init);
                            // A void operation has no result body, so the reply stream is not kept
                            // and in stays null on success.
                            _invoke(out);
                            return; // Success.
                        } catch (org.omg.CORBA.portable.ApplicationException ex1) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex1.getInputStream();
                            // An exception reply opens with the repository id of what the server
                            // threw; only the declared validation exception is read back as a
                            // value, and any other id becomes UnexpectedException.
                            String id = in.read_string();
                            if (id.equals("IDL:org/dordetix/jent/common/AuditValidationEx:1.0")) throw
                            (org.dordetix.jent.common.AuditValidationException) in.read_value();
                            else throw new java.rmi.UnexpectedException(id);
                        } catch (org.omg.CORBA.portable.RemarshalException ex) {
                            // retry...
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        // Util.mapSystemException returns a RemoteException or runtime form of the
                        // CORBA error; the outer catch then passes it through rethrow.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Runs after every remote pass, retries included; _releaseReply gets null
                        // when no reply stream was read.
                        _releaseReply(in);
                    }
                } else {
                    // Asks the ORB for the local servant, checked against MfgAuditService; null
                    // means local dispatch is not available, so the loop retries.
                    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("validateInitialValues", classForName("org.dordetix.jent.ejb.mfg.session.MfgAuditService"));
                    if (so == null)
                        continue; // retry!
                    try {
                        org.dordetix.jent.ejb.mfg.session.MfgAuditService servant = (org.dordetix.jent.ejb.mfg.session.MfgAuditService) so.servant;
                        // The argument is a primitive, so nothing has to be copied before the
                        // direct call.
                        servant.validateInitialValues(init);
                        return;
                    } catch (Throwable ex) {
                        // The exception is copied through the ORB so the caller gets the same copy
                        // semantics as a remote call; the declared checked type is thrown as is,
                        // and anything else is wrapped by Util.wrapException.
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof org.dordetix.jent.common.AuditValidationException) throw
                        (org.dordetix.jent.common.AuditValidationException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Pairs with the successful preinvoke; the null case continues before this
                        // try, so postinvoke never gets null.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Catches the RemoteException forms too, which the interface does not declare, and
            // throws the same object unchanged.
            throw rethrow(undeclared);
        }
    }
    
    public int getWorkOrderCountFromPlanned() {
        try {
            while (true) { // Retry
                if (!Util.isLocal(this)) {
                    org.omg.CORBA.portable.InputStream in = null;
                    try {
                        try {
                            // The _get_ prefix is the IDL attribute accessor name, so the server
                            // treats this as a read of attribute workOrderCountFromPlanned.
                            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_workOrderCountFromPlanned", true);
                            in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                            // read_long yields a Java int already; the cast changes nothing.
                            int result = (int) in.read_long();
                            return result;
                        } catch (org.omg.CORBA.portable.ApplicationException ex1) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex1.getInputStream();
                            // The method declares no checked exceptions, so every application
                            // exception id ends up as UnexpectedException carrying that id.
                            String id = in.read_string();
                            throw new java.rmi.UnexpectedException(id);
                        } catch (org.omg.CORBA.portable.RemarshalException ex) {
                            // retry...
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Same local-dispatch handshake as above, keyed by the accessor operation
                    // name.
                    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_workOrderCountFromPlanned", classForName("org.dordetix.jent.ejb.mfg.session.MfgAuditService"));
                    if (so == null)
                        continue; // retry!
                    try {
                        org.dordetix.jent.ejb.mfg.session.MfgAuditService servant = (org.dordetix.jent.ejb.mfg.session.MfgAuditService) so.servant;
                        int result = (int) servant.getWorkOrderCountFromPlanned();
                        return result;
                    } catch (Throwable ex) {
                        // With no declared exceptions, every servant throwable is copied and then
                        // wrapped.
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public int getWorkOrderCountFromLO() {
        try {
            while (true) { // Retry
                if (!Util.isLocal(this)) {
                    org.omg.CORBA.portable.InputStream in = null;
                    try {
                        try {
                            // Same attribute-read pattern as the planned count, for attribute
                            // workOrderCountFromLO.
                            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_workOrderCountFromLO", true);
                            in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                            // The reply body is exactly one 32-bit long.
                            int result = (int) in.read_long();
                            return result;
                        } catch (org.omg.CORBA.portable.ApplicationException ex1) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex1.getInputStream();
                            // No declared exceptions, so any id yields UnexpectedException.
                            String id = in.read_string();
                            throw new java.rmi.UnexpectedException(id);
                        } catch (org.omg.CORBA.portable.RemarshalException ex) {
                            // retry...
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // A null servant object sends control back to the remote-or-local test.
                    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_workOrderCountFromLO", classForName("org.dordetix.jent.ejb.mfg.session.MfgAuditService"));
                    if (so == null)
                        continue; // retry!
                    try {
                        org.dordetix.jent.ejb.mfg.session.MfgAuditService servant = (org.dordetix.jent.ejb.mfg.session.MfgAuditService) so.servant;
                        int result = (int) servant.getWorkOrderCountFromLO();
                        return result;
                    } catch (Throwable ex) {
                        // The copy keeps the local exception separate from the servant's own
                        // object, as a remote call would.
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public int getDepletedComponentCnt() {
        try {
            while (true) { // Retry
                if (!Util.isLocal(this)) {
                    org.omg.CORBA.portable.InputStream in = null;
                    try {
                        try {
                            // Reads attribute depletedComponentCnt through its _get_ accessor.
                            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_depletedComponentCnt", true);
                            in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                            int result = (int) in.read_long();
                            return result;
                        } catch (org.omg.CORBA.portable.ApplicationException ex1) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex1.getInputStream();
                            // Every application exception here is unexpected, since none is
                            // declared.
                            String id = in.read_string();
                            throw new java.rmi.UnexpectedException(id);
                        } catch (org.omg.CORBA.portable.RemarshalException ex) {
                            // retry...
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The servant must be an MfgAuditService, as in the other local paths.
                    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_depletedComponentCnt", classForName("org.dordetix.jent.ejb.mfg.session.MfgAuditService"));
                    if (so == null)
                        continue; // retry!
                    try {
                        org.dordetix.jent.ejb.mfg.session.MfgAuditService servant = (org.dordetix.jent.ejb.mfg.session.MfgAuditService) so.servant;
                        int result = (int) servant.getDepletedComponentCnt();
                        return result;
                    } catch (Throwable ex) {
                        // Copy then wrap, matching the other getters.
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    public int getQuantityOrdered() {
        try {
            while (true) { // Retry
                if (!Util.isLocal(this)) {
                    org.omg.CORBA.portable.InputStream in = null;
                    try {
                        try {
                            // Reads attribute quantityOrdered through its _get_ accessor.
                            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_quantityOrdered", true);
                            in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                            int result = (int) in.read_long();
                            return result;
                        } catch (org.omg.CORBA.portable.ApplicationException ex1) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex1.getInputStream();
                            // Any application exception id becomes UnexpectedException.
                            String id = in.read_string();
                            throw new java.rmi.UnexpectedException(id);
                        } catch (org.omg.CORBA.portable.RemarshalException ex) {
                            // retry...
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Local path for the quantity read; the retry rule is the same as in the other
                    // getters.
                    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_quantityOrdered", classForName("org.dordetix.jent.ejb.mfg.session.MfgAuditService"));
                    if (so == null)
                        continue; // retry!
                    try {
                        org.dordetix.jent.ejb.mfg.session.MfgAuditService servant = (org.dordetix.jent.ejb.mfg.session.MfgAuditService) so.servant;
                        int result = (int) servant.getQuantityOrdered();
                        return result;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        // Wrapped after copying, since the getter declares no exceptions.
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(x) and satisfy the
        // compiler's flow checks.
        throw (T) thrown;
    }
    
}
