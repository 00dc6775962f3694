/*
 * Client-side RMI-IIOP proxy for RunConfigSessionRemote. Its one call, setPropertyOnDB, either
 * marshals its arguments through the ORB or, when the servant is co-located, calls the servant
 * directly. Both paths sit in a loop that retries when the ORB asks for remarshalling or the local
 * servant is not available. Any exception then escapes through rethrow, so none has to be
 * declared.
 */
package org.dordetix.jent.ejb.supplier.session;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _RunConfigSessionRemote_Stub extends Stub implements RunConfigSessionRemote, Remote
{
    /**
     * Repository ids of the remote interface and its parent, which _ids hands to the ORB for type
     * checks.
     */
    private static final String _type_ids[] = {
        "RMI:org.dordetix.jent.ejb.supplier.session.RunConfigSessionRemote:0000000000000000",
        "RMI:org.dordetix.jent.ejb.supplier.session.RunConfigService:0000000000000000"
    };

    public String[] _ids ()
    {
        return _type_ids;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error.
     */
    static Class loadClass (String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void setPropertyOnDB (String name, int value)
    {
        try {
            while (true) {
                /* Remote call unless the servant is co-located */
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        OutputStream $out =
                            (OutputStream) _request("setPropertyOnDB",true);
                        // The string is written as a value type and the int as a CORBA long, the
                        // IDL mapping of a Java int.
                        $out.write_value((Serializable) name);
                        $out.write_long(value);
                        _invoke($out);
                        return;
                    } catch (ApplicationException $ex) {
                        try {
                            $in =
                                (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                            // The method declares no exceptions, so a server-side application
                            // exception is reported only by its repository id inside an
                            // UnexpectedException.
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (SystemException $sysEx) {
                            throw Util.mapSystemException($sysEx);
                        }
                    } catch (RemarshalException $rm) {
                        // A RemarshalException means the request must be sent again, so the loop
                        // restarts.
                        continue;
                    } catch (SystemException $ex) {
                        // CORBA system exceptions become RemoteException subclasses through
                        // Util.mapSystemException.
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                }
                ServantObject $so =
                    _servant_preinvoke("setPropertyOnDB",
                                      loadClass("org.dordetix.jent.ejb.supplier.session.RunConfigService"));
                // A null servant means local dispatch is not possible at the moment, so the loop
                // goes round and checks again.
                if ($so == null)
                    continue;
                try {
                    RunConfigService $servant =
                        (RunConfigService) $so.servant;
                    $servant.setPropertyOnDB(name, value);
                    return;
                } catch (Throwable $ex) {
                    // The exception is copied through the ORB, so the caller gets a copy and not
                    // the servant's own object, then wrapped by Util.wrapException.
                    throw Util.wrapException((Throwable) Util.copyObject($ex, _orb()));
                } finally {
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared) {
            // RemoteException is checked and not declared here, so every throwable is passed on
            // unchanged.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
    {
        // The cast to T is not checked at run time, so a checked Throwable passes through as is;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
