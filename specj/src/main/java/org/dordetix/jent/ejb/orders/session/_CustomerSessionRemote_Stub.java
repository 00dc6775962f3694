/*
 * Implements the customer session interface on the client side by turning each call into either a
 * direct call on an in-process servant or an IIOP request. Every method runs the same loop: when
 * Util.isLocal reports a co-located object it borrows the servant between _servant_preinvoke and
 * _servant_postinvoke, otherwise it builds a request, writes the arguments, invokes and reads the
 * typed reply. The loop repeats when no servant is handed out or the ORB asks for the request to
 * be remarshalled. Servant and ORB failures become RemoteException subclasses, and rethrow lets
 * them leave methods that declare no checked exceptions. The only shared state is the static
 * repository id table.
 */
package org.dordetix.jent.ejb.orders.session;

/**
 *	RMI-IIOP stub for CustomerSessionRemote. A co-located servant is called
 *	directly, with arguments and results copied; otherwise the call is
 *	marshalled to the remote object.
 */

public class _CustomerSessionRemote_Stub
	extends javax.rmi.CORBA.Stub
	implements org.dordetix.jent.ejb.orders.session.CustomerSessionRemote, java.rmi.Remote
{
	/**
	 * Repository ids this reference claims to support, most specific interface first; the ORB uses
	 * them when checking whether the target object supports the expected type.
	 */
	private static final String[] _type_ids = {
		"RMI:org.dordetix.jent.ejb.orders.session.CustomerSessionRemote:0000000000000000",
		"RMI:org.dordetix.jent.ejb.orders.session.CustomerService:0000000000000000",
	};

	/**
	 * Returns the same static array to every caller and every stub instance rather than a fresh
	 * copy.
	 */
	public String[] _ids()
	{
		return _type_ids;
	}

	/**
	 * Resolves the expected servant interface for each local call; it runs on every co-located
	 * invocation, not once.
	 */
	static Class loadClass(String cn)
	{
		try {
			return Class.forName(cn);
                } catch (ClassNotFoundException ex) {
                        // A missing class becomes an unchecked error, so the stub methods need no
                        // throws clause for it; only the message is kept, not the original
                        // exception.
                        throw new NoClassDefFoundError(ex.getMessage());
                }
	}

	/**
	 * Sends the boxed id as a serializable value, so a null customerId can be marshalled as a null
	 * value instead of an int.
	 */
	public org.dordetix.jent.ejb.orders.entity.Customer getCustomer(java.lang.Integer customerId)
	{
		try {

		// Declared outside the loop so the finally block can release whichever reply stream the
		// current pass obtained; it stays null when no reply was read.
		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		// Each pass re-checks locality and rebuilds the request from scratch, so a retry never
		// reuses a half-written stream.
		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				// The operation name and expected class let the ORB decide whether a co-located
				// servant of that type can be handed out for this call.
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("getCustomer", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				// A null result means no servant was lent, so there is nothing to release and the
				// loop decides again between the local and remote paths.
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						// The result is copied through the ORB so the caller never holds the
						// servant's own Customer object, matching what a remote caller would
						// receive.
						return (org.dordetix.jent.ejb.orders.entity.Customer) javax.rmi.CORBA.Util.copyObject(_servant.getCustomer(customerId), _orb());
					} catch(java.lang.Throwable _ex) {
						// The servant's exception is copied for the same reason as results, then
						// turned into a RemoteException that rethrow throws unchecked.
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						// Runs on success and failure alike, so every non-null preinvoke is paired
						// with exactly one postinvoke.
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {

			try {
				// Passing true asks for a reply, which the typed read below depends on.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getCustomer", true);
				 _out.write_value((java.io.Serializable) customerId);
				try {
					// _invoke sends the request and blocks until the reply stream is available.
					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
						_out
						);
					 // The reply holds the result as a serializable value, read back in the same
					 // form the servant's result was written.
					 return (org.dordetix.jent.ejb.orders.entity.Customer) _in_for_exception.read_value();
			
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
					// An ApplicationException carries a reply stream whose first item is the
					// repository id string of the exception raised by the server.
					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
					String _id = _in_for_exception.read_string ();
					// No checked exceptions are declared on this interface, so any application
					// exception id is reported as an UnexpectedException holding just that id.
					throw new java.rmi.UnexpectedException (_id);
			} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					// The ORB asks for the request to be sent again, for example to another
					// location, so the loop starts over and rebuilds the request.
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				// Converts a CORBA system exception into the matching RemoteException, which the
				// outer catch then rethrows.
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				// Releases the reply on every exit, including returns and exceptions, so the
				// stream is handed back to the ORB.
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			// Catches everything, checked or not, so remote exceptions can leave this method
			// despite its empty throws clause.
			throw rethrow(_undeclared);
		}
	}
                                    
	/**
	 * Takes no arguments, so the remote request carries only the operation name and the reply
	 * carries a 64-bit count.
	 */
	public long countCustomer()
	{
		try {

		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {

			if((javax.rmi.CORBA.Util.isLocal(this))) {
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("countCustomer", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						// A primitive long result needs no copying, so it is returned directly
						// from the servant.
						return _servant.countCustomer();
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {

			try {
				 org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("countCustomer", true);
				try {
				 	_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
									_out
								);
				 	// Java long maps to CORBA long long, a 64-bit value; reading with read_long
				 	// would take only 32 bits and misalign the reply.
				 	return  _in_for_exception.read_longlong();
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {

					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
					String _id = _in_for_exception.read_string ();
					throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}
                                    
	/**
	 * The boxed id goes out as a serializable value, while the boolean answer comes back as a
	 * plain CORBA boolean.
	 */
	public boolean validateCustomer(java.lang.Integer customerID)
	{
		try {

		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("validateCustomer", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						// The Integer argument is passed to the servant without copying; Integer
						// is immutable, so the servant cannot change the caller's value.
						return _servant.validateCustomer(customerID);
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {

			try {

				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("validateCustomer", true);
				 _out.write_value((java.io.Serializable) customerID);
				try {
				 _in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
									_out
								);
				 // A CORBA boolean is a single octet and maps directly to the Java boolean result.
				 return  _in_for_exception.read_boolean();
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {

					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
					String _id = _in_for_exception.read_string ();
					throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/**
	 * The returned list is copied on the local path and read as an abstract interface on the
	 * remote path.
	 */
	public java.util.List getInventories(java.lang.Integer customerID)
	{
		try {
		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while (true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("getInventories", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						// Copying the whole list also copies its elements, so changes the caller
						// makes to the list do not reach the servant's collection.
						return (java.util.List) javax.rmi.CORBA.Util.copyObject(_servant.getInventories(customerID), _orb());
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {

			try {
				try {
					 org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getInventories", true);
					 // The argument is written before _invoke; the reply is then read with
					 // read_abstract_interface, which accepts either an object reference or a
					 // value and is cast to List.
					 _out.write_value((java.io.Serializable) customerID);
						// call invoke()
						_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
							_out);
						// return the result if no exception was raised
						return (java.util.List) _in_for_exception.read_abstract_interface();
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
					// the reply carries the repository id of the exception
					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
					String _id = _in_for_exception.read_string ();
					throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				// call the releaseReply method.
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/**
	 * Sends the credit amount as a serializable value and receives a Customer value, copying both
	 * on the local path.
	 */
	public org.dordetix.jent.ejb.orders.entity.Customer
		selectCustomerWithGoodCredit(java.math.BigDecimal credit)
	{
		try {
		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("selectCustomerWithGoodCredit", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						// The argument is copied before the servant sees it, so the servant works
						// on its own BigDecimal instance.
						java.math.BigDecimal _amount = (java.math.BigDecimal) javax.rmi.CORBA.Util.copyObject(credit, _orb());
						// The result is copied as well, so neither side shares objects with the
						// other across the call.
						return (org.dordetix.jent.ejb.orders.entity.Customer) javax.rmi.CORBA.Util.copyObject(_servant.selectCustomerWithGoodCredit(_amount), _orb());
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {

			try {
				// Arguments are written right after the request is created and before _invoke; the
				// server reads them in declaration order.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request(
								"selectCustomerWithGoodCredit", true);
				_out.write_value((java.io.Serializable) credit);
				try {
					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
					_out
					);
					 return (org.dordetix.jent.ejb.orders.entity.Customer) _in_for_exception.read_value();
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
						_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
						String _id = _in_for_exception.read_string ();
						throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/**
	 * Mixes a primitive and an object argument, which are marshalled differently below.
	 */
	public boolean
		checkCustomerCredit(int customerID,
					java.math.BigDecimal cartTotal)
	{
		try {

		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("checkCustomerCredit", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						// Only the object argument is copied; the int id is a primitive and goes
						// to the servant unchanged.
						java.math.BigDecimal _cartTotal = (java.math.BigDecimal) javax.rmi.CORBA.Util.copyObject(cartTotal, _orb());
						return _servant.checkCustomerCredit(customerID, _cartTotal);
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {
			try {
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request(
								"checkCustomerCredit", true);
				// Java int maps to CORBA long, a 32-bit value, so an id of 42 occupies four bytes
				// in the request.
				_out.write_long(customerID);
				// Written after the id because the server reads the arguments in the order the
				// method declares them.
				_out.write_value((java.io.Serializable) cartTotal);

				try {
					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
						_out
						);
						return _in_for_exception.read_boolean();
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
						_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
						String _id = _in_for_exception.read_string ();
						throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/**
	 * Three arguments are sent in order: customer id, inventory id, then the flag, and a boolean
	 * comes back.
	 */
	public boolean
		sellInventory(java.lang.Integer customerID,
					java.lang.Integer inventoryID,
					boolean decrQuantity)
	{
		try {
  	
		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("sellInventory", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;
						return _servant.sellInventory(customerID, inventoryID, decrQuantity);
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {
			try {
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request(
								"sellInventory", true);
				// Both ids travel as serializable values, so either may be null; the flag is
				// written last as a CORBA boolean.
				_out.write_value((java.io.Serializable) customerID);
				_out.write_value((java.io.Serializable) inventoryID);
				_out.write_boolean(decrQuantity);

				try {
					_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream)_invoke(
						_out
						);
					return  _in_for_exception.read_boolean();
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
						_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
						String _id = _in_for_exception.read_string ();
						throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {

					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/**
	 * This overload is identified by a mangled operation name so the server can tell it from the
	 * other addInventory.
	 */
	public void
		addInventory(java.lang.Integer customerID,
				org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart cart,
				java.math.BigDecimal totalPrice,
				boolean updateCreditValue)
	{
		try {
		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				// The name appends each parameter type to the method name, with dots turned into
				// underscores, because addInventory is overloaded.
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("addInventory__java_lang_Integer__org_dordetix_jent_ejb_shoppingcart_entity_ShoppingCart__java_math_BigDecimal__boolean", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ( _servantobject != null) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;

						// Only the mutable object arguments are copied; the Integer id and the
						// boolean flag are passed unchanged.
						java.lang.Object[] _args = { cart, totalPrice };
						// Copying both in one call keeps any sharing between them, so if both
						// referred to one object the copies would too.
						java.lang.Object[] _copies = javax.rmi.CORBA.Util.copyObjects(_args, _orb());

						// _copies are copies of the args
						org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart _cart = (org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart) _copies[0];
						// The copies come back in the same order as the array, which these index
						// reads rely on.
						java.math.BigDecimal _totalPrice = (java.math.BigDecimal) _copies[1];

						// The servant receives the copies, so any changes it makes to the cart or
						// amount stay out of the caller's objects.
						_servant.addInventory(customerID, _cart, _totalPrice, updateCreditValue);
						return;
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {
			try {
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request(
								"addInventory__java_lang_Integer__org_dordetix_jent_ejb_shoppingcart_entity_ShoppingCart__java_math_BigDecimal__boolean", true);

				_out.write_value((java.io.Serializable) customerID);
				_out.write_value((java.io.Serializable) cart);
				_out.write_value((java.io.Serializable) totalPrice);
				_out.write_boolean(updateCreditValue);

				 try {
					// A void operation returns no values, so the reply stream is ignored and
					// _in_for_exception stays null unless an application exception arrives.
					_invoke(
									_out
					);
					return;
				} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
						// Only this path assigns the reply stream here, so the finally block
						// releases a stream only after an application exception.
						_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
						String _id = _in_for_exception.read_string ();
						throw new java.rmi.UnexpectedException (_id);
				} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
					continue;
				}
			} catch (org.omg.CORBA.SystemException _ex2) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
			} finally {
				_releaseReply(_in_for_exception);
			}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/**
	 * The int price maps to IDL long, which is why this overload's mangled name contains long
	 * where the Java parameter is int.
	 */
	public void
		addInventory(java.lang.Integer customerID,
				org.dordetix.jent.ejb.orders.entity.Item item,
				int price,
				java.math.BigDecimal shipping)
	{
		try {

		org.omg.CORBA_2_3.portable.InputStream _in_for_exception = null;

		while(true) {
			if((javax.rmi.CORBA.Util.isLocal(this))) {
				// Both overload names start with addInventory__, and the parameter type suffix
				// decides which servant method the ORB dispatches to.
				org.omg.CORBA.portable.ServantObject _servantobject = this._servant_preinvoke("addInventory__java_lang_Integer__org_dordetix_jent_ejb_orders_entity_Item__long__java_math_BigDecimal", loadClass("org.dordetix.jent.ejb.orders.session.CustomerService"));
				if ((_servantobject) != (null)) {
					try {
						org.dordetix.jent.ejb.orders.session.CustomerService _servant = (org.dordetix.jent.ejb.orders.session.CustomerService) _servantobject.servant;

						// make copies
						java.lang.Object[] _args = { item, shipping };
						// As in the other overload, item and shipping are copied together; the id
						// and the int price are not copied.
						java.lang.Object[] _copies = javax.rmi.CORBA.Util.copyObjects(_args, _orb());

						org.dordetix.jent.ejb.orders.entity.Item _item = (org.dordetix.jent.ejb.orders.entity.Item) _copies[0];
						java.math.BigDecimal _shipping = (java.math.BigDecimal) _copies[1];

						_servant.addInventory(customerID, _item, price, _shipping);
						return;
					} catch(java.lang.Throwable _ex) {
						throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb()));
					} finally {
						this._servant_postinvoke(_servantobject);
					}
				}
				// _servant_preinvoke() returns null, so try again
				continue;
			} else {
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this._request(
									"addInventory__java_lang_Integer__org_dordetix_jent_ejb_orders_entity_Item__long__java_math_BigDecimal", true);

					_out.write_value((java.io.Serializable) customerID);
					_out.write_value((java.io.Serializable) item);
					// The price is written as a 32-bit CORBA long, matching the long in the
					// mangled operation name, between the item and the shipping amount.
					_out.write_long(price);
					_out.write_value((java.io.Serializable) shipping);

					try {
						 // The result of _invoke is not kept because the operation returns nothing
						 // to read.
						 _invoke(
										_out
						);
						return;
					} catch (org.omg.CORBA.portable.ApplicationException _ex0) {
						_in_for_exception = (org.omg.CORBA_2_3.portable.InputStream) _ex0.getInputStream ();
						String _id = _in_for_exception.read_string ();
						throw new java.rmi.UnexpectedException (_id);
					} catch (org.omg.CORBA.portable.RemarshalException _ex1) {
						continue;
					}
				} catch (org.omg.CORBA.SystemException _ex2) {
					throw javax.rmi.CORBA.Util.mapSystemException(_ex2);
				} finally {
					_releaseReply(_in_for_exception);
				}
			}
		}
		} catch (java.lang.Throwable _undeclared) {
			throw rethrow(_undeclared);
		}
	}

	/* Throws any exception unchecked, so remote exceptions pass the methods above without a throws clause. */
	@SuppressWarnings("unchecked")
	private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable thrown) throws T
	{
		// The cast to a type variable is unchecked and not enforced at run time, so any Throwable,
		// checked or not, is thrown as it is; the RuntimeException return type only lets callers
		// write throw rethrow(...), and the method never returns normally.
		throw (T) thrown;
	}
}
