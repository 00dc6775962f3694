package org.dordetix.jent.ejb.orders.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.Stateful;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.ejb.orders.entity.Item;

/**
 * A cursor over the items of some categories, a batch at a time: the current batch holds the
 * items from getCurrentMin() to before getCurrentMax().
 */
@Stateful
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class ItemBrowserSession implements ItemBrowserSessionLocal, ItemBrowserSessionRemote {

    @PersistenceContext(unitName = "Order")
    private EntityManager em;

    private int batchSize = 10;
    private List<Integer> categories = new ArrayList<Integer>();
    private int totalItems;
    private int currentMin;
    private int currentMax;

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Starts browsing the items of the categories at the start-th of them (from 0).
     * @return the first batch
     */
    public Collection<Item> getItems(int start, List<Integer> categories) {
        // Copied so that later changes to the caller's list do not move this cursor.
        this.categories = new ArrayList<Integer>(categories);
        // The total is counted once per getItems call; browsing does not see items added or
        // removed after that.
        totalItems = ((Long) em.createNamedQuery(Item.QUERY_COUNT_BY_CATEGORIES)
                .setParameter("categories", this.categories).getSingleResult()).intValue();
        return batchAt(start);
    }

    /**
     * @return the batch after the current one, or the current one at the end
     */
    public Collection<Item> browseForward() {
        // At the end currentMax equals totalItems, so the current batch is fetched again instead
        // of an empty one.
        return batchAt(currentMax < totalItems ? currentMax : currentMin);
    }

    /**
     * @return the batch before the current one, or the first one
     */
    public Collection<Item> browseReverse() {
        // A negative start is clamped to 0 by batchAt; e.g. currentMin 5 with batchSize 10 gives
        // the batch at 0.
        return batchAt(currentMin - batchSize);
    }

    private Collection<Item> batchAt(int start) {
        // Clamps start into 0..totalItems; e.g. totalItems 25 and start 30 gives 25 and an empty
        // batch.
        currentMin = Math.max(0, Math.min(start, totalItems));
        // With no categories the query is skipped and the batch is empty.
        List<Item> items = categories.isEmpty() ? new ArrayList<Item>()
                : em.createNamedQuery(Item.QUERY_BY_CATEGORIES, Item.class).setParameter("categories", categories)
                        .setFirstResult(currentMin).setMaxResults(batchSize).getResultList();
        // Follows what actually came back, so a short last batch leaves currentMax at totalItems.
        currentMax = currentMin + items.size();
        return new ArrayList<Item>(items);
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getCurrentMax() {
        return currentMax;
    }

    public int getCurrentMin() {
        return currentMin;
    }
}
