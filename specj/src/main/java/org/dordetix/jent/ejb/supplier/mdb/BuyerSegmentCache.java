/*
 * Serves buyer test data loaded from files named by three patterns: raw binary purchase-order-line
 * blobs, order lines parsed as OrderLineType, and an order document whose first blob is
 * unmarshalled with JAXB. One shared instance is built at class load and returned by getInstance.
 * The order document is held per thread, so each thread unmarshals its own copy once and then
 * reuses it.
 */
package org.dordetix.jent.ejb.supplier.mdb;

import java.io.ByteArrayInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.OrderLineType;
import oasis.names.specification.ubl.schema.xsd.order_1.OrderType;

import org.dordetix.jent.common.BinarySegmentCache;
import org.dordetix.jent.common.DocumentSegmentCache;
import org.dordetix.jent.common.util.SegmentLoaderFactory;

public class BuyerSegmentCache {

  /**
   * The patterns are compile-time constants, so these initializers can use them even though they
   * are declared further down.
   */
  private BinarySegmentCache bsc =
      new BinarySegmentCache(
          SegmentLoaderFactory.SegmentType.FILE,
          BUYER_POLINE_BINARY_FILENAME_PATTERN);
  private DocumentSegmentCache dscOrderLine =
      new DocumentSegmentCache(
          SegmentLoaderFactory.SegmentType.FILE,
          BUYER_POLINE_DOC_FILENAME_PATTERN,
          OrderLineType.class);
  private BinarySegmentCache dscOrder = 
      new BinarySegmentCache(
                  SegmentLoaderFactory.SegmentType.FILE,
                  BUYER_PO_DOC_FILENAME_PATTERN);
  /**
   * Static but assigned in the constructor, so each new instance replaces the ThreadLocal that
   * every caller sees.
   */
  private static ThreadLocal<OrderType> order;

  // Various filename patterns:
  private static final String BUYER_POLINE_BINARY_FILENAME_PATTERN =
      "spec.segment.poline.bin.";
  private static final String BUYER_POLINE_DOC_FILENAME_PATTERN =
      "spec.segment.poline.doc.";
  private static final String BUYER_PO_DOC_FILENAME_PATTERN =
    "spec.segment.po.doc.";


  private static final BuyerSegmentCache sc =
      _getInstance();

  private JAXBContext context;

  private static synchronized BuyerSegmentCache _getInstance() {

    return new BuyerSegmentCache();
  }

  public static BuyerSegmentCache getInstance() {
    return sc;
  }

  /**
   * Each thread gets its own order document, unmarshalled from the
   * first order segment on first use.
   */
  public BuyerSegmentCache() {
    try {
      // On failure the context stays null; initialValue then fails inside its try, and
      // getOrderSegment yields null.
      context =
          JAXBContext.newInstance(OrderType.class);
    } catch (Exception ex) {
    	ex.printStackTrace();
    }
    order = new ThreadLocal<OrderType>() {
        @Override
        public OrderType initialValue() {
        	OrderType ot = null;
            try {
            Unmarshaller unmarshaller = context.createUnmarshaller();
            ot = unmarshaller.unmarshal(
                           new StreamSource(
                            new ByteArrayInputStream(
                             dscOrder.getBlob(0))),
                             
                 OrderType.class).getValue();
             
          } catch (Exception ex) {
              ex.printStackTrace();
          }
          return ot;
        }
     };
  }


  /**
   * Raw bytes of one purchase-order-line segment, read through the binary cache.
   */
  public byte[] getBinarySegment(int index) {
    return bsc.getBlob(index);
  }
  public OrderType getOrderSegment(){
    return order.get();
  }
  /**
   * The document cache returns segments untyped; they are cast to the class it was given at
   * construction.
   */
  public OrderLineType getOrderLineSegment(int index) {

    return (OrderLineType) dscOrderLine.getSegment(index);
  }

  public int getBinarySegmentSize() {
    return bsc.getSegmentSize();
  }

  public int getBinarySegmentCacheSize() {
    return bsc.getSegmentCacheSize();
  }

  public int getDocumentSegmentSize() {
    return dscOrderLine.getSegmentSize();
  }

  public int getDocumentSegmentCacheSize() {
    return dscOrderLine.getSegmentCacheSize();
  }

  public BinarySegmentCache getBinarySegmentCache() {
    return bsc;
  }



}
