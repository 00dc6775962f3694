/*
 * Client-side RMI-IIOP stub for the order session interface: each business method either calls a
 * co-located servant directly or marshals its arguments into a CORBA request and reads the reply.
 * In the local path, _servant_preinvoke obtains the servant and _servant_postinvoke releases it,
 * while Util.copyObject gives the caller by-value copies of mutable objects. In the remote path,
 * _request, _invoke and _releaseReply bracket every exchange. Every method loops so that a missing
 * local servant or a RemarshalException simply retries. The rethrow helper lets any throwable
 * escape without being declared.
 */
package org.dordetix.jent.ejb.orders.session;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;

public class _OrderSessionRemote_Stub extends Stub implements org.dordetix.jent.ejb.orders.session.OrderSessionRemote, Remote {

	/**
	 * Repository ids reported by _ids(): the first names the remote interface, the second names
	 * OrderService.
	 */
	private static final String _type_ids[] = {
			"RMI:org.dordetix.jent.ejb.orders.session.OrderSessionRemote:0000000000000000",
			"RMI:org.dordetix.jent.ejb.orders.session.OrderService:0000000000000000" };

	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Supplies the Class that _servant_preinvoke expects the servant to implement; a missing class
	 * surfaces as NoClassDefFoundError, so callers need not declare a checked exception.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Order getOrder(final int orderId) {
		try {
			// The loop only repeats when the local servant is unavailable or the ORB asks for a
			// remarshal; every other path returns or throws.
			while (true) {
				// Util.isLocal is re-evaluated on each pass, so a retry can switch between the
				// local and the remote path.
				if (Util.isLocal(this)) {
					final ServantObject servantobject = this._servant_preinvoke("getOrder",
							loadClass("org.dordetix.jent.ejb.orders.session.OrderService"));
					// A null servant means local dispatch was refused, so control falls to the
					// next loop pass instead of invoking anything.
					if (servantobject != null) {
						try {
							// The returned Order is copied through the ORB so the caller never
							// shares state with the servant, just as if it had crossed the wire.
							final Order order = (Order) Util.copyObject(
									((OrderService) servantobject.servant).getOrder(orderId), this._orb());
							return order;
						} catch (final Throwable throwable) {
							// The exception is copied for the same by-value reason, then
							// Util.wrapException turns it into the client-side exception form.
							final Throwable copied = (Throwable) Util.copyObject(throwable, this._orb());
							throw Util.wrapException(copied);
						} finally {
							// postinvoke runs after every successful preinvoke, including when the
							// servant throws, so the servant is always released.
							this._servant_postinvoke(servantobject);
						}
					}
				} else {
					InputStream inputstream = null;
					try {
						try {
							final org.omg.CORBA.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("getOrder", true);
							// A Java int travels as a 32-bit CORBA long, so write_long is the
							// matching encoding.
							outputstream.write_long(orderId);
							inputstream = (InputStream) this._invoke(outputstream);
							final Order order = (Order) inputstream.read_value();
							return order;
						} catch (final ApplicationException applicationexception) {
							// For an ApplicationException the reply stream starts with the
							// exception's repository id; none is expected here, so any id becomes
							// an UnexpectedException.
							inputstream = (InputStream) applicationexception.getInputStream();
							final String id = inputstream.read_string();
							throw new UnexpectedException(id);
						} catch (final RemarshalException e) {
							// retry the request
						} finally {
							// Runs on return, on throw and on a remarshal retry; inputstream stays
							// null if the failure came before any reply arrived.
							this._releaseReply(inputstream);
						}
					} catch (final SystemException systemexception) {
						// Converts CORBA system exceptions into their Java RMI or runtime
						// equivalents.
						throw Util.mapSystemException(systemexception);
					}
				}
			}
		} catch (final Throwable undeclared) {
			// Anything thrown above, including checked exceptions this method does not declare,
			// leaves unchanged through rethrow.
			throw rethrow(undeclared);
		}
	}

	public Long getOrderCount(final int id) {
		try {
			while (true) {
				if (Util.isLocal(this)) {
					final ServantObject servantobject = this._servant_preinvoke("getOrderCount",
							loadClass("org.dordetix.jent.ejb.orders.session.OrderService"));
					if (servantobject != null) {
						try {
							// Long is immutable, so the result is returned without a copy, unlike
							// getOrder.
							final Long orderCount = ((OrderService) servantobject.servant).getOrderCount(id);
							return orderCount;
						} catch (final Throwable throwable) {
							final Throwable copied = (Throwable) Util.copyObject(throwable, this._orb());
							throw Util.wrapException(copied);
						} finally {
							this._servant_postinvoke(servantobject);
						}
					}
				} else {
					InputStream inputstream = null;
					try {
						try {
							final org.omg.CORBA.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("getOrderCount", true);
							outputstream.write_long(id);
							inputstream = (InputStream) this._invoke(outputstream);
							// The boxed Long arrives as a value type, so read_value is used rather
							// than a primitive read.
							final Long orderCount = (Long) inputstream.read_value();
							return orderCount;
						} catch (final ApplicationException applicationexception) {
							inputstream = (InputStream) applicationexception.getInputStream();
							final String exceptionId = inputstream.read_string();
							throw new UnexpectedException(exceptionId);
						} catch (final RemarshalException e) {
							// retry the request
						} finally {
							this._releaseReply(inputstream);
						}
					} catch (final SystemException systemexception) {
						throw Util.mapSystemException(systemexception);
					}
				}
			}
		} catch (final Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public List getOpenOrders(final int id) {
		try {
			while (true) {
				if (Util.isLocal(this)) {
					final ServantObject servantobject = this._servant_preinvoke("getOpenOrders",
							loadClass("org.dordetix.jent.ejb.orders.session.OrderService"));
					if (servantobject != null) {
						try {
							final List list = (List) Util.copyObject(
									((OrderService) servantobject.servant).getOpenOrders(id), this._orb());
							return list;
						} catch (final Throwable throwable) {
							final Throwable copied = (Throwable) Util.copyObject(throwable, this._orb());
							throw Util.wrapException(copied);
						} finally {
							this._servant_postinvoke(servantobject);
						}
					}
				} else {
					InputStream inputstream = null;
					try {
						try {
							final org.omg.CORBA.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("getOpenOrders", true);
							outputstream.write_long(id);
							inputstream = (InputStream) this._invoke(outputstream);
							// List is an interface, so the reply is read as an abstract interface,
							// which may carry either a value or an object reference.
							final List list = (List) inputstream.read_abstract_interface();
							return list;
						} catch (final ApplicationException applicationexception) {
							inputstream = (InputStream) applicationexception.getInputStream();
							final String exceptionId = inputstream.read_string();
							throw new UnexpectedException(exceptionId);
						} catch (final RemarshalException e) {
							// retry the request
						} finally {
							this._releaseReply(inputstream);
						}
					} catch (final SystemException systemexception) {
						throw Util.mapSystemException(systemexception);
					}
				}
			}
		} catch (final Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * The only method with a declared checked exception; both paths deliver
	 * InsufficientCreditException as itself rather than wrapping it.
	 */
	public Order newOrder(final int id, final ShoppingCart cart, final int number, final boolean firstFlag, final boolean secondFlag)
			throws InsufficientCreditException {
		try {
			while (true) {
				if (Util.isLocal(this)) {
					final ServantObject servantobject = this._servant_preinvoke("newOrder",
							loadClass("org.dordetix.jent.ejb.orders.session.OrderService"));
					if (servantobject != null) {
						try {
							// The cart is copied before the servant sees it, so changes the
							// servant makes to it never reach the caller's object.
							final ShoppingCart shoppingcart = (ShoppingCart) Util.copyObject(cart, this._orb());
							final Order order = (Order) Util.copyObject(
									((OrderService) servantobject.servant).newOrder(id, shoppingcart, number, firstFlag,
											secondFlag),
									this._orb());
							return order;
						} catch (final Throwable throwable) {
							final Throwable copied = (Throwable) Util.copyObject(throwable, this._orb());
							// Only InsufficientCreditException keeps its own type; every other
							// throwable is wrapped, as in the other methods.
							if (copied instanceof InsufficientCreditException) {
								throw (InsufficientCreditException) copied;
							}
							throw Util.wrapException(copied);
						} finally {
							this._servant_postinvoke(servantobject);
						}
					}
				} else {
					InputStream inputstream = null;
					try {
						try {
							final org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("newOrder", true);
							// Arguments are written in parameter order: id, cart, number,
							// firstFlag, secondFlag. The server reads them in this same order, so
							// reordering breaks the call.
							outputstream.write_long(id);
							outputstream.write_value((Serializable) cart);
							outputstream.write_long(number);
							outputstream.write_boolean(firstFlag);
							outputstream.write_boolean(secondFlag);
							inputstream = (InputStream) this._invoke(outputstream);
							final Order order = (Order) inputstream.read_value();
							return order;
						} catch (final ApplicationException applicationexception) {
							inputstream = (InputStream) applicationexception.getInputStream();
							final String exceptionId = inputstream.read_string();
							// Only this exact repository id is decoded into the declared
							// exception; its body follows the id as a value type. Any other id
							// becomes UnexpectedException.
							if (exceptionId.equals("IDL:org/dordetix/jent/ejb/orders/session/InsufficientCreditEx:1.0")) {
								throw (InsufficientCreditException) inputstream.read_value();
							}
							throw new UnexpectedException(exceptionId);
						} catch (final RemarshalException e) {
							// retry the request
						} finally {
							this._releaseReply(inputstream);
						}
					} catch (final SystemException systemexception) {
						throw Util.mapSystemException(systemexception);
					}
				}
			}
		} catch (final Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public boolean cancelOrder(final int orderId) {
		try {
			while (true) {
				if (Util.isLocal(this)) {
					final ServantObject servantobject = this._servant_preinvoke("cancelOrder",
							loadClass("org.dordetix.jent.ejb.orders.session.OrderService"));
					if (servantobject != null) {
						try {
							// A primitive boolean needs no copy before it is returned.
							final boolean cancelled = ((OrderService) servantobject.servant).cancelOrder(orderId);
							return cancelled;
						} catch (final Throwable throwable) {
							final Throwable copied = (Throwable) Util.copyObject(throwable, this._orb());
							throw Util.wrapException(copied);
						} finally {
							this._servant_postinvoke(servantobject);
						}
					}
				} else {
					org.omg.CORBA.portable.InputStream inputstream = null;
					try {
						try {
							final org.omg.CORBA.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("cancelOrder", true);
							outputstream.write_long(orderId);
							inputstream = (InputStream) this._invoke(outputstream);
							// The reply body is a single CORBA boolean.
							final boolean cancelled = inputstream.read_boolean();
							return cancelled;
						} catch (final ApplicationException applicationexception) {
							inputstream = (InputStream) applicationexception.getInputStream();
							final String exceptionId = inputstream.read_string();
							throw new UnexpectedException(exceptionId);
						} catch (final RemarshalException e) {
							// retry the request
						} finally {
							this._releaseReply(inputstream);
						}
					} catch (final SystemException systemexception) {
						throw Util.mapSystemException(systemexception);
					}
				}
			}
		} catch (final Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public Item getItem(final String itemId) {
		try {
			while (true) {
				if (Util.isLocal(this)) {
					final ServantObject servantobject = this._servant_preinvoke("getItem",
							loadClass("org.dordetix.jent.ejb.orders.session.OrderService"));
					if (servantobject != null) {
						try {
							final Item item = (Item) Util.copyObject(
									((OrderService) servantobject.servant).getItem(itemId), this._orb());
							return item;
						} catch (final Throwable throwable) {
							final Throwable copied = (Throwable) Util.copyObject(throwable, this._orb());
							throw Util.wrapException(copied);
						} finally {
							this._servant_postinvoke(servantobject);
						}
					}
				} else {
					InputStream inputstream = null;
					try {
						try {
							final org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) this
									._request("getItem", true);
							// A String parameter is marshalled as a value type in RMI-IIOP, hence
							// write_value rather than write_string.
							outputstream.write_value(itemId);
							inputstream = (InputStream) this._invoke(outputstream);
							// The Item arrives as a value type and is cast from the generic value
							// read.
							final Item item = (Item) inputstream.read_value();
							return item;
						} catch (final ApplicationException applicationexception) {
							inputstream = (InputStream) applicationexception.getInputStream();
							final String exceptionId = inputstream.read_string();
							throw new UnexpectedException(exceptionId);
						} catch (final RemarshalException e) {
							// retry the request
						} finally {
							this._releaseReply(inputstream);
						}
					} catch (final SystemException systemexception) {
						throw Util.mapSystemException(systemexception);
					}
				}
			}
		} catch (final Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable unchanged without requiring it to be declared.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so it performs no runtime check. At the call
		// sites T is inferred as RuntimeException, so the compiler accepts throwing any checked
		// exception. The declared return type exists only to let callers write throw rethrow(...)
		// as a terminating statement.
		throw (T) thrown;
	}
}
