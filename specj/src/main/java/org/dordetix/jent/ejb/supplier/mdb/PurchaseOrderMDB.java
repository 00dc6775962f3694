/*
 * Receives JMS object messages that hold lists of purchase orders. Inside a container transaction,
 * it sends each order that still exists in the database to a supplier web service, then marks the
 * stored order as sent. A random draw sends each order either inline, with random XML order-line
 * segments, or as an MTOM attachment built from random binary segments; both kinds come from a
 * shared segment cache. Each thread keeps one SupplierPortType, created lazily from a packaged
 * WSDL, and every call re-addresses it and switches it between MTOM and plain SOAP.
 */
package org.dordetix.jent.ejb.supplier.mdb;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.annotation.Resource;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.OrderLineType;
import oasis.names.specification.ubl.schema.xsd.order_1.OrderType;

import org.dordetix.jent.common.AttachmentDataSource;
import org.dordetix.jent.common.BinarySegmentCache;
import org.dordetix.jent.common.SPECjEnterpriseException;
import org.dordetix.jent.common.util.RandNum;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrderLine;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrderPK;
import org.dordetix.jent.ws.supplier.SupplierPortType;
import org.dordetix.jent.ws.supplier.purchaseorder.InlinePurchaseOrderType;
import org.dordetix.jent.ws.supplier.purchaseorder.ListOrderAttachment;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderAttachmentType;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderLineType;
import org.dordetix.jent.ws.supplier.purchaseorder.SimplePurchaseOrderType;

@MessageDriven(
        mappedName = "jms/PurchaseOrderQueue",
activationConfig = {
    @ActivationConfigProperty(
    propertyName = "destinationType",
    propertyValue = "javax.jms.Queue")
})
public class PurchaseOrderMDB implements MessageListener {
    static  {
        // Sets up the per-thread port factory once, at class initialization. A thread's first
        // ss.get() creates a Service from the WSDL resource and takes a new port; after
        // ss.remove(), the next get builds a fresh one.
        synchronized (BuyerMDB.class) {
            ss = new ThreadLocal<SupplierPortType>() {
                @Override
                public SupplierPortType initialValue() {
                    QName serviceName = new QName("org:spec:jent:ws:supplier", "SupplierService");
                    URL url = BuyerMDB.class.getClassLoader().getResource(wsdlLocation);
                    
                    Service s = Service.create(url, serviceName);
                    return s.getPort(SupplierPortType.class);
                }
            };
        }
    }
    // The payload must be an ArrayList of PurchaseOrder; a cast or other failure outside the
    // per-order loop marks the whole transaction for rollback.
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void onMessage(javax.jms.Message message) {
        try {
            ArrayList<PurchaseOrder> purchOrds = (ArrayList<PurchaseOrder>)((ObjectMessage)message).getObject();
            for (PurchaseOrder purchOrd : purchOrds) {
                try {
                    // The message holds a deserialized, unmanaged copy, so the managed entity is
                    // looked up by site and id; markSent on that managed row is written when the
                    // transaction commits.
                    PurchaseOrder po = em.find(PurchaseOrder.class, new PurchaseOrderPK(Integer.valueOf(purchOrd.getSite()), purchOrd.getId()));
                    if (po != null) {
                    	// Sending comes before markSent, so an order whose send throws is not
                    	// marked sent.
                    	sendPO(purchOrd);
                        po.markSent();
                    } else {
                        throw new SPECjEnterpriseException("Invalid" + " purchase order: "+purchOrd.getId());
                    }
                } catch(Exception e) {
                    // A failure on one order does not roll back the transaction and the loop goes
                    // on with the next order; the thread's port is discarded so the next call
                    // builds a new one.
                    e.printStackTrace();
                    ss.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rollback also discards the markSent changes already made for earlier orders in the
            // same message.
            messageDrivenContext.setRollbackOnly();
        }
    }
    
    public void sendPO(PurchaseOrder po) {
    	// With INLINE_TIPPING_POINT 50, a draw of 73 goes inline and a draw of 50 goes as an
    	// attachment, so a higher tipping point sends more orders as attachments.
    	int percentage = r.random(1,100);
    	if (percentage > INLINE_TIPPING_POINT) {
    		sendInlinePO(po);
    	} else {
    		sendAttachmentPO(po);
    	}
    }
    
    private void sendInlinePO(PurchaseOrder po) {
    	float size = r.random(NET_SEGMENT_SIZE_MIN,NET_SEGMENT_SIZE_MAX);
    	double dss = segmentCache.getDocumentSegmentSize() / 1024.0;
        // The segment count is the random target size divided by the segment size over 1024,
        // rounded up: target 300 with segment size 10240 gives 300 / 10.0 = 30, and target 305
        // gives 31.
        int n = (int) Math.ceil(size / dss);
        
        int dscSize = segmentCache.getDocumentSegmentCacheSize();
        // create lineItem elements = n
        InlinePurchaseOrderType ipot = new InlinePurchaseOrderType();
        OrderType ot = segmentCache.getOrderSegment();
        List<OrderLineType> lolt = ot.getOrderLine();
        // The order segment's line list is cleared and refilled in place, so any lines it held are
        // replaced by the n new ones.
        lolt.clear();
        for (int i = 0; i < n; i++) {
        	// Each index is drawn independently, so the same cached line can appear more than
        	// once.
        	int index = r.random(0, dscSize - 1);
        	lolt.add(segmentCache.getOrderLineSegment(index));
        }
        
        // The small message carries this order's real data, while the large message holds only
        // random cached segments.
        SimplePurchaseOrderType spot = transformPurchaseOrder(po);
        ipot.setSmallMessage(spot);
        ipot.setLargeMessage(ot);
        ipot.setReturnURL(po.getSupplier().getReplyURL());    	
        
        // Inline orders go without MTOM to the supplier's web-service URL, carrying the supplier's
        // reply URL.
        getPort(po.getSupplier().getWebServiceURL(), false).processPurchaseOrder(ipot);
    }
    
    private void sendAttachmentPO(PurchaseOrder po) {
    	float size = r.random(NET_SEGMENT_SIZE_MIN,NET_SEGMENT_SIZE_MAX);
    	double dss = segmentCache.getBinarySegmentSize() / 1024.0;
        // Same rounded-up segment count as the inline path, using the binary segment size.
        int n = (int) Math.ceil(size / dss);
        
        // pick n random binary segments for the attachment
        int[] indexArray = new int[n];
        int bscSize = segmentCache.getBinarySegmentCacheSize();
        for (int i = 0; i < n; i++) {
            int index = r.random(0, bscSize - 1);
            indexArray[i] = index;
        }
        
        ListOrderAttachment loa = new ListOrderAttachment();
        List<DataHandler> ldh = loa.getOrderAttachment();
        
        // All chosen indexes go into one data source, so the attachment list holds exactly one
        // DataHandler.
        ldh.add(new DataHandler( new AttachmentDataSource(indexArray, segmentCache.getBinarySegmentCache())));
        PurchaseOrderAttachmentType poat = new PurchaseOrderAttachmentType();
        poat.setLargeMessage(loa);
        SimplePurchaseOrderType spot = transformPurchaseOrder(po);
        poat.setSmallMessage(spot);
        poat.setReturnURL(po.getSupplier().getReplyURL());
        // The declared size is the summed length of the chosen blobs, counting a repeated index
        // once per occurrence.
        poat.setAttachmentSize(getAttachmentSize(indexArray,segmentCache.getBinarySegmentCache()));
        
        getPort(po.getSupplier().getWebServiceURL(), true).processPurchaseOrderAttach(poat);
    }
    
    /**
     * Tranform the Purchase Order Entity Object into the WebService Object
     * @param po
     * @return SimplePurchaseOrderType (Purchase Order in WS format)
     */
    private SimplePurchaseOrderType transformPurchaseOrder(PurchaseOrder po) {
        SimplePurchaseOrderType spot = new SimplePurchaseOrderType();
        
        // transform POLines 
        List<PurchaseOrderLine> poLines = po.getLines();
        // A null line list gives numLines 0 and leaves the result's line list unfilled.
        int numLines = 0;
        if (poLines != null) {
            numLines = poLines.size();
        }
        spot.setNumLines(numLines);
        
        spot.setPoNumber(String.valueOf(po.getId()));
        spot.setSiteID(String.valueOf(po.getSite()));
        // Fills spot's own line list in place; the returned list is the same list, so it is not
        // kept here.
        transformPOLines(poLines, spot);
        
        return spot;
    }

    /**
     * Transform the PO Line Entity JPA Objects into WS PO Line objects
     * @param poLines POLine JPA objects
     * @param spot WS PO Object
     * @return List<PurchaseOrderLineType>
     */
    private List<PurchaseOrderLineType> transformPOLines(List<PurchaseOrderLine> poLines, SimplePurchaseOrderType spot) {
        // Null lines or a null target return null and add nothing; otherwise each entity line
        // becomes one WS line appended to spot's list, which is also returned.
        if (poLines != null && spot != null) {
            List<PurchaseOrderLineType> list = spot.getPoLines();
            for (PurchaseOrderLine poLine : poLines) {
                PurchaseOrderLineType polt = new PurchaseOrderLineType();

                polt.setBalance(poLine.getBalance().floatValue());
                // Line number and location come from the line's composite key, the other fields
                // from the line itself.
                polt.setLineNumber(poLine.getPk().getLineNumber());
                polt.setQuantity(poLine.getQuantity());
                polt.setLocation(poLine.getPk().getLocation());
                polt.setPartID(poLine.getComponentId());
                polt.setLeadTime(poLine.getLeadTime());
                list.add(polt);
            }
            return list;
        } else {
            return null;
        }
    }
    
    private SupplierPortType getPort(String serviceURL, boolean useMTOM) {
        // The port belongs to the current thread, and because one port serves both send paths,
        // MTOM is set on every call.
        SupplierPortType port = ss.get();
        // With a null URL, the endpoint left by an earlier call on this thread, or else the WSDL
        // address, stays in use.
        if (serviceURL != null) {
            ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceURL);
        }
        
        ((javax.xml.ws.soap.SOAPBinding)((BindingProvider)port).getBinding()).setMTOMEnabled(useMTOM);
        
        return port;
    }
    
    /**
     * Get the size of the attachment based on the indexes passed in
     * @param array segment indexes
     * @param bsc binary segment cache
     * @return total size of the selected segments
     */
    private int getAttachmentSize(int[] array, BinarySegmentCache bsc) {
    	int size = 0;
    	// A null cache, null array or empty array gives 0; indexes {2, 2} add blob 2's length
    	// twice.
    	if (bsc == null || array == null ||  array.length == 0) {
    		return size;
    	} else {
    		for (int i : array) {
    			size += bsc.getBlob(i).length;
    		}
    		return size;
    	}
    }
    
    private static final String wsdlLocation = "META-INF/wsdl/SupplierService/PurchaseOrder.wsdl";
    // One port per thread, because its request context and MTOM setting change before each call.
    private static final ThreadLocal<SupplierPortType> ss;
    
    @PersistenceContext(unitName="Supplier")
    private EntityManager em;
    
    // Used only to mark the transaction rollback-only when a message fails outside the per-order
    // loop.
    @Resource
    private MessageDrivenContext messageDrivenContext;
    
    // helper class for random number generator
    private RandNum r = new RandNum();
    
    // Segment source for both send paths, fetched once per bean instance.
    private BuyerSegmentCache segmentCache = BuyerSegmentCache.getInstance();
    
	// The initializers are defaults kept when no environment entry is injected; min and max bound
	// the random payload target.
	@Resource(name ="buyer.payloadsize.min", type = java.lang.Integer.class)
	private int NET_SEGMENT_SIZE_MIN = 100;
	@Resource(name ="buyer.payloadsize.max", type = java.lang.Integer.class)
	private int NET_SEGMENT_SIZE_MAX = 500;
	
	/* This determines the percentage of calls made to the inline web service method versus the
	 * percentage of calls made to the attachment web service method
	 */
	@Resource(name ="buyer.attachment.percent", type = java.lang.Integer.class)
	private int INLINE_TIPPING_POINT = 50;
}
