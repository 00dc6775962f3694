/*
 * Declares the supplier domain's business operations: reading all suppliers, components,
 * supplier-component links and purchase orders, setting web-service and reply URLs per site or for
 * all suppliers, processing deliveries, and turning component demands into purchase orders.
 */
package org.dordetix.jent.ejb.supplier.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dordetix.jent.common.SPECjEnterpriseException;
import org.dordetix.jent.common.util.DeliveryInfo;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.entity.SComponent;
import org.dordetix.jent.ejb.supplier.entity.Supplier;
import org.dordetix.jent.ejb.supplier.entity.SupplierComponent;

public interface SupplierService {

	Collection<Supplier> getAllSuppliers();

	Collection<SComponent> getAllSComponent();

	Collection<SupplierComponent> getAllSupplierComponent();

	Collection<PurchaseOrder> getAllPurchaseOrders();

	void setSupplierURLs(int site, String webServiceURL, String replyURL);

	void setAllSupplierURLs(String webServiceURL, String replyURL);

	void processDelivery(DeliveryInfo dinfo) throws SPECjEnterpriseException;

	/**
	 * Purchasing and delivery processing both declare SPECjEnterpriseException, which callers must
	 * handle.
	 */
	ArrayList<PurchaseOrder> purchase(int site, List<ComponentDemand> demands) throws SPECjEnterpriseException;


}
