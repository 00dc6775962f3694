/*
 * Client-side RMI-IIOP stub for the manufacturing session interface, which carries out each call
 * either by marshaling it into a CORBA request or, when the servant lives in the same ORB, by
 * calling the servant directly. Every business method runs the same loop. The remote branch writes
 * the arguments, invokes the request, reads the reply and retries on remarshal. The local branch
 * borrows the servant, copies the result or exception through Util.copyObject, and returns the
 * servant afterwards. An outer catch passes every throwable to sneakyThrow, so checked remote
 * exceptions reach callers through methods that declare none.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _MfgSessionRemote_Stub extends Stub
	implements MfgSessionRemote, Remote {

    /**
     * Repository ids the ORB reports for this stub, most-derived interface first and then
     * MfgService, which it extends; _ids() returns them for type checks and narrowing.
     */
    private static final String[] _type_ids = {
	"RMI:org.dordetix.jent.ejb.mfg.session.MfgSessionRemote:0000000000000000",
	"RMI:org.dordetix.jent.ejb.mfg.session.MfgService:0000000000000000",
    };

    /**
     * Returns the shared static array itself, not a copy, so changing its elements would affect
     * every instance of this stub.
     */
    public String[] _ids()
	{ return _type_ids; }

    /**
     * Resolves the class that _servant_preinvoke should expect; a missing class becomes
     * NoClassDefFoundError, an unchecked Error, so callers need no checked handling.
     */
    static Class loadClass(String classname) {
	try {
	    return Class.forName(classname);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    // Type: MfgService

    public org.dordetix.jent.ejb.mfg.entity.Component findComponent(java.lang.String componentId) {

	try {
	// The loop exists only to retry: a RemarshalException or a null servant continues it, and
	// every other path returns or throws.
	while (true) {
	    // Util.isLocal chooses between marshaling through the ORB and calling a colocated servant
	    // in-process.
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// The true flag asks for a reply; the operation name must match what the server side
			// dispatches on.
			OutputStream _out = (OutputStream)_request("findComponent", true);
			// The String is written as a serializable value through write_value, not with
			// write_string.
			_out.write_value((java.io.Serializable)componentId);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// A reply of the wrong type fails this cast; the ClassCastException reaches the outer
			// catch and is rethrown unchanged.
			org.dordetix.jent.ejb.mfg.entity.Component _result = (org.dordetix.jent.ejb.mfg.entity.Component)_in.read_value();
			return _result;
		    } catch(ApplicationException _ex) {
			// The reply carries a user exception, whose repository id comes first in its stream.
			// This stub recognizes none, so any such id becomes an UnexpectedException. Assigning
			// _in here lets the finally block release this stream too.
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    // The ORB asked for the request to be sent again, for example after a location
		    // forward, so the request is rebuilt from scratch on the next pass.
		    continue;
		} catch(SystemException _sysEx) {
		    // Converts the CORBA system exception into its matching java.rmi exception, which is
		    // then thrown.
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    // Runs on return, throw and retry alike; if no reply stream was obtained, _in is
    		    // still null when it is passed.
    		    _releaseReply(_in);
		}
	    } else {
		// A null result means the servant cannot be used locally right now, so the loop goes round
		// and Util.isLocal is checked again.
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("findComponent", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    // Copying the result through the ORB keeps pass-by-value behavior: the caller never
		    // shares mutable state with the servant's object.
		    org.dordetix.jent.ejb.mfg.entity.Component _result = (org.dordetix.jent.ejb.mfg.entity.Component)Util.copyObject(((MfgService)so.servant).findComponent(componentId), _orb());
		    return _result;
		} catch (Throwable ex) {
		    // The exception is copied for the same reason as results, then wrapped into the form a
		    // remote caller would receive.
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    // Every successful _servant_preinvoke is matched by this release, whether the call
		    // returned or threw.
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    // Catches everything from both branches, including RemoteException subclasses and Errors,
	    // and rethrows it with its type unchanged.
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public java.util.Collection getAllComponents() {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// A no-argument getter maps to an IDL attribute read, so the operation name is the
			// attribute form, not the Java method name.
			OutputStream _out = (OutputStream)_request("_get_allComponents", true);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// Collection is an interface, so the reply is read as an abstract interface, which may
			// hold either a value or an object reference.
			java.util.Collection _result = (java.util.Collection)_in.read_abstract_interface();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		// Uses the same attribute-style operation name as the remote branch, so both paths
		// identify the call alike.
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_allComponents", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    // The whole collection is deep-copied, so large results cost a full copy even
		    // in-process.
		    java.util.Collection _result = (java.util.Collection)Util.copyObject(((MfgService)so.servant).getAllComponents(), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public org.dordetix.jent.ejb.mfg.entity.Assembly findAssembly(java.lang.String assemblyId) {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// Follows the same request pattern as findComponent, differing only in operation name
			// and result type.
			OutputStream _out = (OutputStream)_request("findAssembly", true);
			_out.write_value((java.io.Serializable)assemblyId);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// The Assembly arrives as a value type and is cast; a mismatched reply fails here.
			org.dordetix.jent.ejb.mfg.entity.Assembly _result = (org.dordetix.jent.ejb.mfg.entity.Assembly)_in.read_value();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("findAssembly", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    org.dordetix.jent.ejb.mfg.entity.Assembly _result = (org.dordetix.jent.ejb.mfg.entity.Assembly)Util.copyObject(((MfgService)so.servant).findAssembly(assemblyId), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public java.util.Collection getAllAssemblies() {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// Attribute-style name, like getAllComponents.
			OutputStream _out = (OutputStream)_request("_get_allAssemblies", true);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// Read as an abstract interface because the declared type is the Collection interface.
			java.util.Collection _result = (java.util.Collection)_in.read_abstract_interface();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_allAssemblies", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    java.util.Collection _result = (java.util.Collection)Util.copyObject(((MfgService)so.servant).getAllAssemblies(), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public java.util.List getAllAssemblyIds() {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// Attribute-style name derived from the getter.
			OutputStream _out = (OutputStream)_request("_get_allAssemblyIds", true);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// The result is cast to List, so the reply must hold a List implementation, not just
			// any Collection.
			java.util.List _result = (java.util.List)_in.read_abstract_interface();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_allAssemblyIds", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    java.util.List _result = (java.util.List)Util.copyObject(((MfgService)so.servant).getAllAssemblyIds(), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public java.util.Collection getAllBoms() {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// Attribute-style name for the getter.
			OutputStream _out = (OutputStream)_request("_get_allBoms", true);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// Read as an abstract interface, as with the other collection getters.
			java.util.Collection _result = (java.util.Collection)_in.read_abstract_interface();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_allBoms", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    java.util.Collection _result = (java.util.Collection)Util.copyObject(((MfgService)so.servant).getAllBoms(), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public org.dordetix.jent.ejb.mfg.entity.Inventory getInventory(java.lang.String partId, int location) {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// The arguments go out in declaration order, partId then location, and must be read
			// back in that order.
			OutputStream _out = (OutputStream)_request("getInventory", true);
			_out.write_value((java.io.Serializable)partId);
			// write_long writes a 32-bit CORBA long, which matches Java int exactly.
			_out.write_long(location);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// Read as a value type and cast to Inventory.
			org.dordetix.jent.ejb.mfg.entity.Inventory _result = (org.dordetix.jent.ejb.mfg.entity.Inventory)_in.read_value();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("getInventory", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    // The result is copied, but the arguments are not: the String is immutable and the int
		    // is passed by value.
		    org.dordetix.jent.ejb.mfg.entity.Inventory _result = (org.dordetix.jent.ejb.mfg.entity.Inventory)Util.copyObject(((MfgService)so.servant).getInventory(partId, location), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public java.util.Collection getAllInventories() {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// Attribute-style name for the getter.
			OutputStream _out = (OutputStream)_request("_get_allInventories", true);
			_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
			// Read as an abstract interface, since the declared type is an interface.
			java.util.Collection _result = (java.util.Collection)_in.read_abstract_interface();
			return _result;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_allInventories", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		try {
		    // The returned collection is deep-copied before it reaches the caller.
		    java.util.Collection _result = (java.util.Collection)Util.copyObject(((MfgService)so.servant).getAllInventories(), _orb());
		    return _result;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Type: MfgService

    public void deliver(java.lang.String partId, int quantity, int location) {

	try {
	while (true) {
	    if (!Util.isLocal(this)) {
		org.omg.CORBA_2_3.portable.InputStream _in = null;
		try {
		    try {
			// Three values are written, the part id, then the quantity, then the location, and
			// must be read in that order.
			OutputStream _out = (OutputStream)_request("deliver", true);
			_out.write_value((java.io.Serializable)partId);
			_out.write_long(quantity);
			_out.write_long(location);
			// No reply body is read, so _in stays null unless a user exception arrives.
			_invoke(_out);
			return;
		    } catch(ApplicationException _ex) {
			_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
			String _id = _in.read_string();
			throw new UnexpectedException(_id);
		    }
		} catch(RemarshalException _rm) {
		    continue;
		} catch(SystemException _sysEx) {
		    throw Util.mapSystemException(_sysEx);
		} finally {
    		    _releaseReply(_in);
		}
	    } else {
		org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("deliver", loadClass("org.dordetix.jent.ejb.mfg.session.MfgService"));
		if (so == null)
		    continue;
		// Nothing is copied on success because the method returns void and all arguments are
		// immutable or primitive.
		try {
		    ((MfgService)so.servant).deliver(partId, quantity, location);
		    return;
		} catch (Throwable ex) {
		    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
		    throw Util.wrapException(exCopy);
		} finally {
		    _servant_postinvoke(so);
		}
	    }
	}
	} catch (Throwable undeclared) {
	    throw sneakyThrow(undeclared);
	}

    }

    // Rethrows checked remote exceptions without declaring them on the stub methods.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	// The cast to T is erased, so no check happens at runtime and the original throwable
	// propagates. The method never returns; its RuntimeException return type only lets callers
	// write throw sneakyThrow(...).
	throw (T) thrown;
    }

}
