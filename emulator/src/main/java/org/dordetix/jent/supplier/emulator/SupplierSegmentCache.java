/*
 * Singleton holding the three file-backed segment caches behind supplier payloads: binary
 * invoice-line blobs, invoice-line documents, and one invoice document blob. That invoice blob is
 * unmarshalled with JAXB into a separate InvoiceType template for each thread. DeliveryHandler
 * asks for segment sizes and counts to pick random indices, then fetches the matching segments
 * here. The instance is built eagerly while the class initializes, and its constructor sets the
 * static JAXB context and the per-thread invoice factory.
 */
package org.dordetix.jent.supplier.emulator;

import java.io.ByteArrayInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.InvoiceLineType;
import oasis.names.specification.ubl.schema.xsd.invoice_1.InvoiceType;

import org.dordetix.jent.common.BinarySegmentCache;
import org.dordetix.jent.common.DocumentSegmentCache;
import org.dordetix.jent.common.util.SegmentLoaderFactory;

public class SupplierSegmentCache
{
   
   /**
    * The file-name patterns are compile-time constants, so these initializers can use them even
    * though they are declared further down.
    */
   private BinarySegmentCache bsc = new BinarySegmentCache(SegmentLoaderFactory.SegmentType.FILE, SUPPLIER_INVLINE_BINARY_FILENAME_PATTERN);
   private DocumentSegmentCache dscInvoiceLine = new DocumentSegmentCache (SegmentLoaderFactory.SegmentType.FILE, SUPPLIER_INVLINE_DOC_FILENAME_PATTERN, InvoiceLineType.class);
   private BinarySegmentCache dscInvoice = new BinarySegmentCache(SegmentLoaderFactory.SegmentType.FILE, SUPPLIER_INVOICE_DOC_FILENAME_PATTERN);
  
   /**
    * Assigned by the constructor. Each thread unmarshals blob 0 of dscInvoice the first time it
    * calls get(). If that fails, the thread gets null and keeps null, because initialValue does
    * not run again.
    */
   private static ThreadLocal<InvoiceType> invoice;
   private static final String SUPPLIER_INVLINE_BINARY_FILENAME_PATTERN = "spec.segment.invline.bin.";
   private static final String SUPPLIER_INVLINE_DOC_FILENAME_PATTERN = "spec.segment.invline.doc.";
   private static final String SUPPLIER_INVOICE_DOC_FILENAME_PATTERN = "spec.segment.invoice.doc.";

   /**
    * Eager creation during class initialization. A later public construction would replace the
    * static context and invoice factory for all callers.
    */
   private static final SupplierSegmentCache sc = _getInstance();
   private synchronized static SupplierSegmentCache _getInstance() {return new SupplierSegmentCache();}
   public static SupplierSegmentCache getInstance(){ return sc; }

   /**
    * Has no initializer, so the value the constructor sets while sc is being created is not reset
    * afterwards.
    */
   private static JAXBContext context;
   public SupplierSegmentCache()
   {
      try
      {
         // context for the invoice unmarshaller
         context = JAXBContext.newInstance(InvoiceType.class);
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }
      invoice = new ThreadLocal<InvoiceType>()
      {
         @Override
         public InvoiceType initialValue()
         {
            InvoiceType it = null;
            try
            {
               Unmarshaller unmarshaller = context.createUnmarshaller();
               // Only blob 0 is read, so every thread's template comes from the same invoice
               // document.
               it = unmarshaller.unmarshal(new StreamSource(new ByteArrayInputStream(dscInvoice.getBlob( 0 ))), InvoiceType.class).getValue();
            } catch (Exception ex)
            {
               ex.printStackTrace();
            }
            return it;
         }
      };
   }

   public byte[] getBinarySegment( int i )
   {
      return bsc.getBlob( i );
   }

   public InvoiceType getInvoiceSegment()
   {
      return invoice.get();
   }

   public InvoiceLineType getInvoiceLineSegment(int i)
   {
      return (InvoiceLineType)dscInvoiceLine.getSegment( i );
   }

   /**
    * DeliveryHandler divides this by 1024 before comparing it with its random payload size.
    */
   public int getBinarySegmentSize()
   {
      return bsc.getSegmentSize();
   }

   public int getBinarySegmentCacheSize()
   {
      return bsc.getSegmentCacheSize();
   }

   public int getDocumentSegmentSize()
   {
      return dscInvoiceLine.getSegmentSize();
   }

   /**
    * DeliveryHandler draws random indices from 0 to this value minus one.
    */
   public int getDocumentSegmentCacheSize()
   {
      return dscInvoiceLine.getSegmentCacheSize();
   }

   public BinarySegmentCache getBinarySegmentCache()
   {
      return bsc;
   }

}
