/*
 * Local view of the item browser, adding nothing to ItemBrowserService.
 */
package org.dordetix.jent.ejb.orders.session;

import javax.ejb.Local;

@Local
public interface ItemBrowserSessionLocal extends ItemBrowserService {

}
