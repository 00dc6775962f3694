/*
 * Client-side CORBA stub for the large-order sender's remote interface. Each call to
 * sendOrdersToManufacturing first checks whether the target is in another process: if so, it
 * marshals the list and location into an IIOP request and invokes it; if not, it obtains the local
 * servant, copies the list through the ORB and calls the servant directly. A remarshal request or
 * an unavailable servant sends the loop round again, and every failure leaves as an unchecked
 * throwable.
 */
package org.dordetix.jent.ejb.orders.session;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _LargeOrderSenderSessionRemote_Stub extends Stub implements LargeOrderSenderSessionRemote, Remote {
    /**
     * Repository ids returned by _ids: the remote interface first, then its parent service
     * interface.
     */
    private static final String _type_ids[]={
            "RMI:org.dordetix.jent.ejb.orders.session.LargeOrderSenderSessionRemote:0000000000000000",
            "RMI:org.dordetix.jent.ejb.orders.session.LargeOrderSenderService:0000000000000000"
        };
    public String[] _ids(){
            return _type_ids;
        }
    /**
     * Turns a missing class into NoClassDefFoundError so callers need not handle a checked
     * exception.
     */
    static Class classForName(String s){
            try{
                    return Class.forName(s);
                }catch(ClassNotFoundException e){
                    throw new NoClassDefFoundError(e.getMessage());
                }
        }
    public void sendOrdersToManufacturing(List orders, int location){
        try{
            // retried until the call is not remarshalled and a servant is available
            while(true){
                if(!Util.isLocal(this)){
                    InputStream inputstream=null;
                    try{
                            try{
                                    // The true argument asks for a reply, so _invoke waits until
                                    // the remote call has completed.
                                    OutputStream outputstream=(org.omg.CORBA_2_3.portable.OutputStream)_request("sendOrdersToManufacturing",true);
                                    Util.writeAbstractObject(outputstream,orders);
                                    outputstream.write_long(location);
                                    _invoke(outputstream);
                                    return;
                                }catch(ApplicationException applicationexception){
                                    // The reply stream of an application exception begins with its
                                    // repository id; that id is read and reported as
                                    // UnexpectedException because the method declares no
                                    // exceptions.
                                    inputstream=(org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                                    String s=inputstream.read_string();
                                    throw new UnexpectedException(s);
                                }catch(RemarshalException remarshalexception){
                                    // Remarshal means the ORB wants the request sent again, so the
                                    // loop starts over.
                                    continue;
                                }
                        }catch(SystemException systemexception){
                            throw Util.mapSystemException(systemexception);
                        }finally{
                            // inputstream is still null unless an application exception reply was
                            // read.
                            _releaseReply(inputstream);
                        }
                }
                // Returns null when the local servant cannot be used, in which case the loop
                // retries from the top.
                ServantObject servantobject=_servant_preinvoke("sendOrdersToManufacturing",classForName("org.dordetix.jent.ejb.orders.session.LargeOrderSenderService"));
                if(servantobject != null)
                    {
                        try{
                                // The list is copied so the local callee gets the same
                                // pass-by-value behaviour as a remote call.
                                List list=(List)Util.copyObject(orders,_orb());
                                ((LargeOrderSenderService)servantobject.servant).sendOrdersToManufacturing(list,location);
                                return;
                            }catch(Throwable throwable){
                                // The exception is copied for the same reason before
                                // Util.wrapException wraps it.
                                Throwable throwable1=(Throwable)Util.copyObject(throwable,_orb());
                                throw Util.wrapException(throwable1);
                            }finally{
                                // Must pair with _servant_preinvoke even when the servant call
                                // throws.
                                _servant_postinvoke(servantobject);
                            }
                    }
            }
        }catch(Throwable undeclared){
            // Passes every throwable through unchanged; checked ones escape without being declared
            // or wrapped.
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions that the interface method does not declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept throwing a checked throwable from a
        // method that does not declare it.
        throw (T) thrown;
    }
}
