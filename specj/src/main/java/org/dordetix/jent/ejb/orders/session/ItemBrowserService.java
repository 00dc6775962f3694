/*
 * Declares a stateful item browser: set a batch size, start at an offset over some categories,
 * page forward or back, and read the bounds and total.
 */
package org.dordetix.jent.ejb.orders.session;

import java.util.Collection;
import java.util.List;

import org.dordetix.jent.ejb.orders.entity.Item;

public interface ItemBrowserService {

    void setBatchSize(int batchSize);

    int getBatchSize();

    Collection<Item> getItems(int start, List<Integer> categories);

    Collection<Item> browseForward();

    Collection<Item> browseReverse();

    int getTotalItems();

    int getCurrentMax();

    int getCurrentMin();
}
