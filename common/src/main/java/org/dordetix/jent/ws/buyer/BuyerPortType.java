/*
 * JAX-WS interface through which the buyer receives deliveries, with the invoice either inline or
 * as attachments. BARE style makes each message body a single element. @WebParam names that
 * element in the delivery message namespace.
 */
package org.dordetix.jent.ws.buyer;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryMessageAttachType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.InlineDeliveryMessageType;

/**
 * The buyer's web service: suppliers report their deliveries to it.
 */
@WebService(name = "BuyerPortType", targetNamespace = "org:spec:jent:ws:buyer")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface BuyerPortType {

    /**
     * Equal to the namespace in the supplierdeliverymessage package's XmlSchema, so the body
     * elements bind to those JAXB types.
     */
    String DELIVERY_NS = "org:spec:jent:ws:buyer:SupplierDeliveryMessage";

    @WebMethod
    void processDelivery(
        @WebParam(name = "InlineDeliveryMessage", targetNamespace = DELIVERY_NS, partName = "message")
        InlineDeliveryMessageType message);

    /**
     * Here the invoice travels as binary parts instead of a UBL document in the body.
     */
    @WebMethod
    void processDeliveryAttach(
        @WebParam(name = "DeliveryMessageAttach", targetNamespace = DELIVERY_NS, partName = "message")
        DeliveryMessageAttachType message);
}
