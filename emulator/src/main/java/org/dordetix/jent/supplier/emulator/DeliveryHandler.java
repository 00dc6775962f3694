/*
 * Handles one supplier purchase order on a worker thread: builds a delivery message that echoes
 * each order line, then sends it to the buyer web service, either inline with invoice XML segments
 * or as a binary attachment put together from cached blobs. The payload size is picked at random
 * for each delivery between NET_SEGMENT_SIZE_MIN and NET_SEGMENT_SIZE_MAX, and from it a segment
 * count. The service port and the Random instance are kept per thread, so each handler reuses its
 * thread's port and sets the endpoint and the MTOM setting again. A send that returns without
 * throwing bumps EmulatorServlet's delivery counter; any failure is printed and swallowed.
 */
package org.dordetix.jent.supplier.emulator;

import java.net.URL;
import java.util.List;
import java.util.Random;

import javax.activation.DataHandler;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.InvoiceLineType;
import oasis.names.specification.ubl.schema.xsd.invoice_1.InvoiceType;

import org.dordetix.jent.common.AttachmentDataSource;
import org.dordetix.jent.common.BinarySegmentCache;
import org.dordetix.jent.ws.buyer.BuyerPortType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryLineType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryMessageAttachType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryMessageType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.InlineDeliveryMessageType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.ListInvoiceAttachmentType;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderLineType;
import org.dordetix.jent.ws.supplier.purchaseorder.SimplePurchaseOrderType;

public class DeliveryHandler implements Runnable
{
   private static final String wsdlLocation = "wsdl/BuyerService/SupplierDelivery.wsdl";
   private SimplePurchaseOrderType po;
   private List<PurchaseOrderLineType> poLines;
   /**
    * INLINE selects deliverInline; any other value selects the attachment path.
    */
   private SupplierService.MessageType mtype;
   private static ThreadLocal<Random> random;
   
   /**
    * Singleton shared by all handlers, which read segment sizes, counts and content from it.
    */
   private SupplierSegmentCache ssc = SupplierSegmentCache.getInstance();
   private String serviceURL;

   /**
    * These defaults apply until the static block replaces them from JNDI entries. If only the
    * first lookup succeeds, MIN is updated while MAX keeps its default.
    */
   private static int NET_SEGMENT_SIZE_MIN = 100;
   private static int NET_SEGMENT_SIZE_MAX = 500;
   
   /**
    * Creates the per-thread port factory and the per-thread Random, each Random seeded from
    * nanoTime, then reads the payload bounds. The bs field is declared later without an
    * initializer, so the value assigned here is not overwritten.
    */
   static
   {
      synchronized( DeliveryHandler.class )
      {
         bs = new ThreadLocal<BuyerPortType>()
         {
            @Override
            public BuyerPortType initialValue()
            {
               QName serviceName = new QName("org:spec:jent:ws:buyer", "BuyerService");
               // The WSDL is resolved from the classpath. If it is missing, each thread's first
               // get() throws AssertionError.
               URL url = DeliveryHandler.class.getClassLoader().getResource(wsdlLocation);
               if (url == null)
                  throw new AssertionError("Unable to create BuyerPortType because cannot " +
                        "locate wsdl at "+ wsdlLocation);
               Service s = Service.create(url, serviceName);
               return s.getPort(BuyerPortType.class);

            }
         };
         
         random = new ThreadLocal<Random>()
         {
            @Override
            public Random initialValue()
            {
               return new Random(System.nanoTime());
            }
         };
         
         try
         {
            final InitialContext ic = new InitialContext();
            // The entries must be Integer. Any other type throws ClassCastException, which the
            // NamingException handler does not catch, and that makes class initialization fail.
            NET_SEGMENT_SIZE_MIN = (Integer)ic.lookup("java:comp/env/supplier.payloadsize.min");
            NET_SEGMENT_SIZE_MAX = (Integer)ic.lookup("java:comp/env/supplier.payloadsize.max");
         }
         catch (NamingException ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Must stay without an initializer; an "= null" here would run after the static block and clear
    * the port factory.
    */
   private static ThreadLocal<BuyerPortType> bs;

   public DeliveryHandler( SimplePurchaseOrderType po, SupplierService.MessageType mtype, String serviceURL
         , List<PurchaseOrderLineType> lines )
   {
      this.po = po;
      this.mtype = mtype;
      this.serviceURL = serviceURL;
      this.poLines = lines;
   }

   /**
    * The port is shared by every handler on this thread. A null serviceURL therefore keeps
    * whatever endpoint an earlier handler set, and MTOM is set on every call for the same reason.
    */
   private BuyerPortType getPort() {
      BuyerPortType port = bs.get();
      if( serviceURL != null )
         ((BindingProvider)port).getRequestContext().put(
               BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceURL );

      // MTOM is enabled for every message type except ATTACHMENT
      if( mtype != SupplierService.MessageType.ATTACHMENT ) {
         ((SOAPBinding)((BindingProvider)port).getBinding()).setMTOMEnabled(true);
      } else {
         ((SOAPBinding)((BindingProvider)port).getBinding()).setMTOMEnabled(false);
      }
      
      return port;

   }

   public void run()
   {

      DeliveryMessageType dmt = createDeliveryMessage();
      
      // send delivery
      deliver(dmt);
   }

   public DeliveryMessageType createDeliveryMessage()
   {
      DeliveryMessageType dmt = new DeliveryMessageType();
      // set PO number
      int ponumber = 0;
      try
      {
         // A PO number that is not numeric prints the trace and is sent as 0.
         ponumber = Integer.parseInt(po.getPoNumber());
      }
      catch (NumberFormatException nfe)
      {
         nfe.printStackTrace();
      }
      dmt.setPoNumber(ponumber);
      
      // set site id
      dmt.setSiteID(po.getSiteID());
          
      
      createDeliveryItems(dmt.getInvLines());
      
      return dmt;
   }
   
   /**
    * Appends one delivery line per order line, copying the line number, part, quantity and
    * location. Entries already in dLines are kept.
    */
   public void createDeliveryItems(List<DeliveryLineType> dLines)
   {
      // create delivery items
      for (PurchaseOrderLineType poLine: poLines)
      {
         // Initialize the line
         DeliveryLineType dlt = new DeliveryLineType();
         dlt.setLineNumber(poLine.getLineNumber());
         dlt.setPartID(poLine.getPartID());
         dlt.setQuantity(poLine.getQuantity());
         dlt.setLocation(poLine.getLocation());

         // add line to invoice
         dLines.add(dlt);         
      }
   }
   
   /**
    * The counter is bumped only when the send returns normally. Any Exception, including a
    * NullPointerException from a missing invoice template, is printed and dropped.
    */
   private void deliver(DeliveryMessageType dmt)
   {
      try
      {
         if (mtype == SupplierService.MessageType.INLINE)
         {
            deliverInline(dmt);
         }
         else{
            deliverAttachment(dmt);
         }
         EmulatorServlet.incrementDeliveryCounter();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      
   }
   
   private void deliverInline( DeliveryMessageType dmt)
   {
      
         float size = getRandomInRange(NET_SEGMENT_SIZE_MIN, NET_SEGMENT_SIZE_MAX);
         double dss  = ((double)ssc.getDocumentSegmentSize())/(1024.0);
         
         // size is compared against the segment size divided by 1024. For example, size 300 with a
         // 2048-byte segment gives dss = 2.0 and n = 150 segments.
         int n = (int)Math.ceil(size/dss);
         int dscSize = ssc.getDocumentSegmentCacheSize();
         
         InlineDeliveryMessageType idmt = new InlineDeliveryMessageType();
                  
         // This is the thread's own invoice template. Clearing its lines and refilling them keeps
         // it from growing across deliveries.
         InvoiceType it = ssc.getInvoiceSegment();
         List<InvoiceLineType> inlt = it.getInvoiceLine();
         inlt.clear();
         for (int i=0; i<n; i++)
         {
            // Indices cover 0 through dscSize - 1 inclusive, and the same segment may be picked
            // more than once.
            int index = getRandomInRange(0, dscSize-1);
            inlt.add(ssc.getInvoiceLineSegment(index));
         }
         
         idmt.setDeliveryMessage(dmt);
         idmt.setInvoice(it);
         getPort().processDelivery(idmt);
  
   }

   private void deliverAttachment(DeliveryMessageType dmt)
   {
      float size = getRandomInRange(NET_SEGMENT_SIZE_MIN, NET_SEGMENT_SIZE_MAX);
      double dss  = ((double)ssc.getBinarySegmentSize())/(1024.0);
      
      // Same count formula, this time over the binary segment size.
      int n = (int)Math.ceil(size/dss);
      int bscSize = ssc.getBinarySegmentCacheSize();
      
      int[] indexArray = new int[n];
      for (int i=0; i<n; i++)
      {
         int index = getRandomInRange(0, bscSize-1);
         indexArray[i] = index;
      }

      ListInvoiceAttachmentType lia = new ListInvoiceAttachmentType();
      List<DataHandler> ldh = lia.getInvoiceAttachment();
      // A single DataHandler whose source serves the chosen blobs from the cache in the order of
      // the index array.
      ldh.add(new DataHandler(new AttachmentDataSource(indexArray, ssc.getBinarySegmentCache())));
      
      DeliveryMessageAttachType dmat = new DeliveryMessageAttachType();
      dmat.setInvoice(lia);
      dmat.setDeliveryMessage(dmt);
      // The declared size is the sum of the chosen blob lengths, so duplicate indices are counted
      // again.
      dmat.setAttachmentSize(getAttachmentSize(indexArray, ssc.getBinarySegmentCache()));

      getPort().processDeliveryAttach(dmat);
   
      
   }
   
   
   
   /**
    * Returns a value in [low, high] inclusive and swaps reversed bounds. nextInt() % span falls in
    * (-span, span) and abs folds it into [0, span). For example, low 0 and high 9 give span 10,
    * and -23 gives -3, then 3.
    */
   private int getRandomInRange(int low, int high)
   {
      if (high < low)
      {
         int t = high;
         high = low;
         low = t;
      }
            
      return low + Math.abs((random.get()).nextInt()%(high-low +1));
   }
   
   
   /**
    * Returns 0 for a null cache, a null array or an empty array. Otherwise it sums
    * getBlob(i).length over the indices.
    */
   private int getAttachmentSize(int[] array, BinarySegmentCache bsc )
   {
      int size = 0;
      if (bsc == null || array == null || array.length == 0)
         return size;
      
      for ( int i : array)
      {
         size += bsc.getBlob( i ).length;
      }
      return size;
   }
   
}
