/*
 * Implements the supplier side of purchasing: turning component demand into purchase orders and
 * recording deliveries against them. purchase first sends demand through createRequisition, which
 * books from stock whatever stock covers and returns the rest. It then finds the site's
 * most-ordered recent supplier and picks either one supplier for the whole list or the cheapest
 * offer per component, writing the orders through createPO or createIndividualPOs. Those size
 * quantities and balances in getOrderInfo. processDelivery checks a delivery against its order
 * line, marks the line, posts the delivery to a JMS queue and adds the quantity to inventory. All
 * state lives in the Supplier persistence unit, apart from the run-rate values that getTimeSpan
 * caches in static Utils fields.
 */
package org.dordetix.jent.ejb.supplier.session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.SPECjEnterpriseException;
import org.dordetix.jent.common.util.DeliveryInfo;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.supplier.entity.ComponentOrder;
import org.dordetix.jent.ejb.supplier.entity.ComponentQuantities;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrderLine;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrderPK;
import org.dordetix.jent.ejb.supplier.entity.RunConfig;
import org.dordetix.jent.ejb.supplier.entity.SComponent;
import org.dordetix.jent.ejb.supplier.entity.SComponentPK;
import org.dordetix.jent.ejb.supplier.entity.Supplier;
import org.dordetix.jent.ejb.supplier.entity.SupplierComponent;
import org.dordetix.jent.ejb.supplier.entity.SupplierComponentPK;

@Stateless
public class SupplierSession implements SupplierSessionRemote, SupplierSessionLocal
{
    /**
     * Factory and queue used only by sendDelivery to post delivery messages.
     */
    @Resource(mappedName="jms/ReceiveQueueConnectionFactory")
    protected QueueConnectionFactory queueConnFactory;

    @Resource(mappedName = "jms/ReceiveQueue")
    private Queue queue;

    /**
     * Container-managed entity manager; business methods without a TransactionAttribute run under
     * the EJB default, REQUIRED, so each joins the caller's transaction or starts one.
     */
    @PersistenceContext(unitName="Supplier")
    private EntityManager em;
	
	public SupplierSession() {
    }

  private Supplier findSupplier(int id) {
    return em.find(Supplier.class, id);
  }

  private SComponent findComponent(String componentId, int siteId) {
    return em.find(SComponent.class, new SComponentPK(siteId, componentId));
  }

  private PurchaseOrder findPurchaseOrder(int siteId, int purchaseOrderId) {
    return em.find(PurchaseOrder.class, new PurchaseOrderPK(siteId,purchaseOrderId));
  }

  /**
   * Reads one run configuration row by its fixed key; getItemsPerTxRate and getMaxItemsPerLoc do
   * the same for their keys, and getTimeSpan is their caller here.
   */
  public int getTxRate() {
    RunConfig config = em.find(RunConfig.class, "txRate");
    return config.getValue();
  }

  public int getItemsPerTxRate() {
    RunConfig config = em.find(RunConfig.class, "itemsPerTxRate");
    return config.getValue();
  }

  public int getMaxItemsPerLoc() {
    RunConfig config = em.find(RunConfig.class, "maxItemsPerLoc");
    return config.getValue();
  }

  /**
   * SUPPORTS runs the query in the caller's transaction if there is one and without one otherwise;
   * calls from inside this bean, as in purchase and setAllSupplierURLs, do not pass through the
   * container and share the calling method's transaction.
   */
  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<Supplier> getAllSuppliers()
  {
    return em.createNamedQuery("Supplier.selectAll").getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<SComponent> getAllSComponent()
  {
    return em.createNamedQuery("SComponent.selectAll").getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<SupplierComponent> getAllSupplierComponent()
  {
    return em.createNamedQuery("SupplierComponent.selectAll").getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<PurchaseOrder> getAllPurchaseOrders()
  {
    return em.createNamedQuery("PurchaseOrder.selectAll").getResultList();
  }

  /**
   * Marks the matching purchase order line as delivered and updates inventory.
   */
  public void processDelivery(DeliveryInfo delivery)
    throws SPECjEnterpriseException {

    // The three checks run in order (no order, no such line, line already carrying a delivery
    // date), and each rejects the delivery before anything is changed, so a second delivery for
    // the same line cannot add stock twice.
    PurchaseOrder po = findPurchaseOrder(delivery.location, delivery.poId);
    if (po == null) {
      throw new SPECjEnterpriseException("Unmatched purchase order for delivery: " +
                                         delivery.poId + ", line" + delivery.lineNumber);
    }
    PurchaseOrderLine orderLine = po.getOrderLine(delivery.lineNumber);
    if (orderLine == null) {
      throw new SPECjEnterpriseException("Unmatched purchase order line for delivery: " +
                                         delivery.poId + ", line" + delivery.lineNumber);
    }
    if (orderLine.getDeliveryDate() != null) {
      throw new SPECjEnterpriseException("Duplicate purchase order line for delivery: " +
                                         delivery.poId + ", line" + delivery.lineNumber);
    }

    // The line is marked and merged before the queue send, so a message only goes out for a line
    // that matched and was not yet delivered.
    orderLine.markDelivered();
    em.merge(orderLine);

    /* if the request successfully reached here then we have good delivery */   
    sendDelivery(delivery);

    // Update inventory quantity.
    SComponent comp = findComponent(delivery.partID, delivery.location);
    comp.deliveredQuantity(delivery.quantity);
  }
  
  
  private SupplierComponent findSupplierComponent(String suppCompID,
                                                  int suppCompSuppID)
  {
    return em.find(SupplierComponent.class,
                   new SupplierComponentPK(suppCompID, suppCompSuppID));
  }
  
  /**
   * Helper method to create a PurchaseOrder
   */
  private PurchaseOrder createPurchaseOrder(Supplier supplier,
                                            int siteID,
                                            int popularSupplier,
                                            ComponentOrder[] orders)
  {
    // The order is persisted before its lines are added; every line takes id, quantity, location,
    // balance and lead time from one ComponentOrder and gets the same fixed text.
    PurchaseOrder purchaseOrder = new PurchaseOrder(supplier, siteID, popularSupplier);
    purchaseOrder.setStartDate(Calendar.getInstance());
    em.persist(purchaseOrder);
    for (ComponentOrder order : orders) {
      purchaseOrder.addLine(order.id, order.qty, order.location, order.balance, order.leadTime, "testing");
    }
    return purchaseOrder;
  }

  public void setSupplierURLs(int id, String webServiceURL, String replyURL)
  {
    // A missing supplier raises IllegalArgumentException rather than being ignored.
    Supplier supplier = em.find(Supplier.class, id);
    if (supplier != null) {
      supplier.setWebServiceURL(webServiceURL);
      supplier.setReplyURL(replyURL);
      em.merge(supplier);
    } else {
      throw new IllegalArgumentException("Specified Supplier could not be found" + id);
    }
  }

  public void setAllSupplierURLs(String webServiceURL, String replyURL)
  {
    // Gives every supplier the same two URLs, all merged inside this method's transaction.
    for (Supplier supplier : getAllSuppliers()) {
      supplier.setWebServiceURL(webServiceURL);
      supplier.setReplyURL(replyURL);
      em.merge(supplier);
    }
  }

  /*
   * Sends the delivery info to the receive queue. DeliveryInfo is required to map the message back to the
   * purchase order and line item.
   */
  private void sendDelivery(DeliveryInfo delivery) {
    QueueConnection con = null;
    QueueSession session = null;
    QueueSender queueSender = null;
    try {
      con = queueConnFactory.createQueueConnection();
      session = con.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
      queueSender = session.createSender(queue);

      ObjectMessage message = session.createObjectMessage();
      // publishTime records the send moment in epoch milliseconds as a message property beside the
      // object body.
      message.setLongProperty("publishTime", System.currentTimeMillis());
      message.setObject(delivery);
      queueSender.send(message);

    } catch (JMSException e) {
      // A RuntimeException leaving a bean method is a system exception, so the container rolls
      // back the transaction, which also undoes the delivery mark made in processDelivery.
      throw new RuntimeException(e);
    } finally {
      // Closes sender, session and connection whether or not the send succeeded.
      Utils.close(queueSender, session, con);
    }
  }

  /**
   * Establishes requisition and purchases from suppliers
   */
  public ArrayList<PurchaseOrder> purchase(int siteID,
                                           List<ComponentDemand> componentsToPurchase)
    throws SPECjEnterpriseException {

    // Components whose stock covers demand are consumed inside createRequisition and only the rest
    // come back; an empty result makes purchase return null, not an empty list.
    List<ComponentQuantities> required = createRequisition(componentsToPurchase);

    if (required.isEmpty())
      return null; // All material ordered is in stock

    // get most popular supplier for site
    int span = getTimeSpan(siteID);

    // Example: a span of 20000 ms gives a window from 20 seconds ago up to now, used as the
    // TIMESTAMP bounds of the popular-supplier query.
    Calendar endTime = Calendar.getInstance();
    Calendar startTime = (Calendar) endTime.clone();

    // set startTime to be span ms before endTime
    startTime.add(Calendar.MILLISECOND, -span);

    List suppliersFreq =
      em.createNamedQuery("PurchaseOrder.getPopularSupplier")
      .setParameter("site", siteID)
      .setParameter("startTime", startTime, TemporalType.TIMESTAMP)
      .setParameter("endTime", endTime, TemporalType.TIMESTAMP)
      .getResultList();

    int popularSupplier = 0;
    int maxPOs = 0;
    for (Object supplierFreq : suppliersFreq) {
      // Each result row is an Object array holding the supplier id as Integer and its order count
      // as Long.
      int suppId = (Integer) ((Object[])supplierFreq)[0];
      int numSuppPO = ((Long)((Object[])supplierFreq)[1]).intValue() ;

      // Strictly greater keeps the first of tied suppliers in result order; with no rows
      // popularSupplier stays 0.
      if (numSuppPO > maxPOs) {
        popularSupplier = suppId;
        maxPOs = numSuppPO;
      }
    }

    // determine cheapest supplier, for the components required
    SupplierComponent[] cheapestSupplierForComponent = new SupplierComponent[required.size()];

    // a hashtable to keep key vals as <Supplier,Total>
    Hashtable<Supplier, Double> suppTotalMap = new Hashtable<Supplier, Double>();

    Collection<Supplier> suppliers = getAllSuppliers();
    // A supplier qualifies only if it offers every required component with a delivery time no
    // longer than that component's lead time at this site; the break stops at the first miss.
    for (Supplier supplier : suppliers) {
      double totalPrice = 0;
      boolean canSupply = true;
      for (int i=0; i<required.size(); i++) {
        String componentId = required.get(i).componentId;

        SComponent component = findComponent(componentId, siteID);
        SupplierComponent currentComponent =
          findSupplierComponent(componentId, supplier.getId());
        canSupply = (((currentComponent != null) &&
                      (currentComponent.getDeliveryTime() <=
                       component.getLeadTime())));
        if (!canSupply)
          break;

        // The per-component cheapest offer is updated before a later miss can disqualify the
        // supplier, so it draws on every supplier that passed the check up to this index. The
        // comparison uses unit price, not the discounted price that getOrderInfo later uses for
        // balances.
        SupplierComponent cheapest = cheapestSupplierForComponent[i];
        if (cheapest == null || cheapest.getUnitPrice() > currentComponent.getUnitPrice())
          cheapestSupplierForComponent[i] = currentComponent;
        // total += unit price * demanded quantity
        double unitPrice = currentComponent.getUnitPrice();
        totalPrice += (unitPrice * (double)required.get(i).quantity);
      }
      if (canSupply)
        suppTotalMap.put(supplier, totalPrice);
    }
    // find total across all cheapest suppliers
    double cheapestTotal = 0;
    // Sum of the per-component cheapest unit prices times quantities, which is the cost of
    // splitting the order across suppliers.
    for (int i=0; i<required.size(); i++) {
      cheapestTotal += (cheapestSupplierForComponent[i].getUnitPrice() *
                        (double)required.get(i).quantity);
    }
    Supplier chosen = null;
    // check supplier totals against total price for cheapest suppliers
    Enumeration<Supplier> suppEnum = suppTotalMap.keys();
    while (suppEnum.hasMoreElements()) {
      Supplier supp = suppEnum.nextElement();
      double total = suppTotalMap.get(supp);
      // With <=, a single supplier that matches the split cost wins over several orders. Example:
      // split cost 100 with totals A=100 and B=95 ends with B in either enumeration order; on
      // exact ties the Hashtable's enumeration order decides.
      if (total <= cheapestTotal) {
        chosen = supp;
        cheapestTotal = total;
      }
    }
    ArrayList<PurchaseOrder> purchOrds;
    // When no single supplier is at or under the split cost, each component gets its own order
    // with its cheapest supplier.
    if (chosen == null) {
      // if chosen is null, then select cheapest suppliers for each object
      purchOrds = createIndividualPOs(siteID, cheapestSupplierForComponent,
                                      popularSupplier, required);
    } else {
      // Create PO from selected supplier.
      PurchaseOrder purchOrd = createPO(siteID, chosen, popularSupplier, required);
      purchOrds = new ArrayList<PurchaseOrder>(1);
      purchOrds.add(purchOrd);
    }
    return purchOrds;
  }


    /**
   * Determines the time span in ms used to look up the most popular
   * supplier for a particular site.
   */
  public int getTimeSpan(int loc)
  {
    // Cache txRate values for case when database is not available
    if (Utils.txRate == 0) {
      // Values are queried only while Utils.txRate is 0; once it is nonzero, later calls use the
      // static cached values.
      Utils.txRate = getTxRate();
      Utils.itemsPerTxRate = getItemsPerTxRate();
      Utils.maxItemsPerLoc = getMaxItemsPerLoc();
    }
    // Number of elements purchased in time span
    int numOfRows = 100;
    // Example: txRate 50, itemsPerTxRate 2 and maxItemsPerLoc 40 give 100 item places, 40 per
    // location, 3 locations and rate 5.0, so the span is 100 / 5.0 = 20 units of
    // Constants.MILLIS_PER_SEC.
    int numItemPlaces = Utils.txRate * Utils.itemsPerTxRate;
    int numItemsPerLoc = Math.min(Utils.maxItemsPerLoc, numItemPlaces);
    int numLocations = (int) Math.ceil((double)numItemPlaces / (double)numItemsPerLoc);
    double rate = Utils.txRate / 10.0;
    // The last location takes only the leftover share. With the numbers above, location 2 gets
    // rate (50 % (40 / 2)) / 10.0 = 1.0 using integer division and remainder, giving 100 units of
    // MILLIS_PER_SEC.
    if (loc == (numLocations - 1)) //last location some items, we have to cut them
      rate = (Utils.txRate % (Utils.maxItemsPerLoc / Utils.itemsPerTxRate)) / 10.0;
    return (int) (((double)numOfRows / rate) * Constants.MILLIS_PER_SEC);
  }


  /**
   * This method determines if the request for a particular component can
   * be satisfed from on hand, or a new order
   * needs to be placed with another supplier.
   */
  private ArrayList<ComponentQuantities> createRequisition(List<ComponentDemand> demands)
    throws SPECjEnterpriseException {
    ArrayList<ComponentQuantities> result = new ArrayList<ComponentQuantities>();

    for (ComponentDemand demand : demands) {
      SComponent component = findComponent(demand.componentId, demand.location);
      // A demand for an unknown component aborts the whole requisition.
      if (component == null) {
	throw new SPECjEnterpriseException("Could not find component " +
                                           demand.componentId);
      }

      // Check if a new purchase order is needed
      if (component.requiresNewPurchaseOrder(demand.quantity)) {
        result.add(new ComponentQuantities(demand.componentId, demand.quantity,
                                           demand.location));
      } else {
	// items on hand will supply the requested components
	component.updateDemand(demand.quantity);
        em.merge(component);
      }
    }
    return result;
  }

  /**
   * Create a Purchase order to the one supplier for all Components
   */
  private PurchaseOrder createPO(int siteID, Supplier chosen, int popularSupplier,
                                 List<ComponentQuantities> required)
    throws SPECjEnterpriseException {
    ComponentOrder[] orderLines = new ComponentOrder[required.size()];
    for (int i=0; i < required.size(); i++) {
      // required.get(i) will return ComponentQuantities object
      ComponentQuantities c = required.get(i);
      // purchase only picks a supplier that offers every required component, so each lookup here
      // finds that supplier's offer.
      orderLines[i] = getOrderInfo(findSupplierComponent(c.componentId, chosen.getId()), c);
    }
    return createPurchaseOrder(chosen, siteID, popularSupplier, orderLines);
  }

  /**
   * Create an Purchase order for each requested Component
   */
  private ArrayList<PurchaseOrder> createIndividualPOs(int siteID,
                                              SupplierComponent[] supplierComponents,
                                              int popularSupplier,
                                              List<ComponentQuantities> required)
    throws SPECjEnterpriseException
  {
    ArrayList<PurchaseOrder> purchOrds = new ArrayList<PurchaseOrder>(required.size());
    // supplierComponents and required are parallel: index i holds the cheapest offer for the i-th
    // required component, and each becomes its own single-line order.
    for (int i=0; i < supplierComponents.length; i++) {
      SupplierComponent supplierComponent = supplierComponents[i];
      ComponentQuantities demand = required.get(i);
      ComponentOrder order = getOrderInfo(supplierComponent,demand);
      // The order goes to the supplier that owns the offer, looked up by the offer's supplier id.
      Supplier supplier = findSupplier(supplierComponent.getSupplierId());
      PurchaseOrder purchOrd =
        createPurchaseOrder(supplier, siteID, popularSupplier,
                            new ComponentOrder[] {order});
      purchOrds.add(purchOrd);
    }
    return purchOrds;
  }

  /**
   * Computes the order quantity and balance.
   */
  private ComponentOrder
    getOrderInfo(SupplierComponent supplierComponent, 
                 ComponentQuantities demand)
    {
      String componentId = demand.componentId;
      SComponent component = findComponent(componentId, demand.location);
      int quantityDemanded = demand.quantity;

      int supplierComponentQuantity = supplierComponent.getQuantity();

      // Order quantity
      int quantitySupplierComponentsDemanded =
        (int) Math.ceil((double) quantityDemanded / (double) supplierComponentQuantity);
      int quantityToOrder = quantitySupplierComponentsDemanded * supplierComponentQuantity;

      // balance = quantitySupplierComponentsDemanded * price * (1 - discount)
      BigDecimal balance =
        new BigDecimal(quantitySupplierComponentsDemanded).
        multiply(BigDecimal.ONE.subtract(supplierComponent.getDiscount()).multiply(supplierComponent.getPrice())).
        setScale(Constants.SCALE_OF_AMOUNTS, BigDecimal.ROUND_HALF_EVEN);

      // Both the ordered and the demanded amounts go to the site component before returning, and
      // the lead time placed on the order comes from that component, not from the supplier offer.
      component.updateQuantities(quantityToOrder, quantityDemanded);
      em.merge(component);

      return new ComponentOrder(componentId, quantityToOrder,
                                demand.location, component.getLeadTime(), balance);
  }
}
