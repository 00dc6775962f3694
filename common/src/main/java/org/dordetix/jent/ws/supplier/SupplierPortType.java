/*
 * JAX-WS interface of a supplier, taking purchase orders with the order document either inline or
 * as attachments. BARE style makes each body a single element. @WebParam names that element in the
 * purchase order namespace.
 */
package org.dordetix.jent.ws.supplier;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.dordetix.jent.ws.supplier.purchaseorder.InlinePurchaseOrderType;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderAttachmentType;

/**
 * A supplier's web service: it takes purchase orders and delivers them later to the return URL.
 */
@WebService(name = "SupplierPortType", targetNamespace = "org:spec:jent:ws:supplier")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SupplierPortType {

    /**
     * The namespace of the body elements of both operations.
     */
    String PURCHASE_ORDER_NS = "org:spec:jent:ws:supplier:PurchaseOrder";

    @WebMethod
    void processPurchaseOrder(
        @WebParam(name = "InlinePurchaseOrder", targetNamespace = PURCHASE_ORDER_NS, partName = "message")
        InlinePurchaseOrderType message);

    /**
     * Here the order document travels as binary parts instead of a UBL Order in the body.
     */
    @WebMethod
    void processPurchaseOrderAttach(
        @WebParam(name = "PurchaseOrderAttachment", targetNamespace = PURCHASE_ORDER_NS, partName = "message")
        PurchaseOrderAttachmentType message);
}
