/*
 * Counts transactions in a static counter that other code raises through incrementTxCounter, and
 * reports the count as plain text on GET.
 */
package org.dordetix.jent.supplier.web;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Counts the deliveries the buyer's web service has taken; GET shows the count.
 */
@WebServlet("/SupplierDomainServlet")
public class SupplierDomainServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Static and atomic, so every thread and servlet instance updates one shared count without
     * locking; nothing here resets it.
     */
    private static final AtomicLong txCounter = new AtomicLong();

    public static void incrementTxCounter() {
        txCounter.incrementAndGet();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/plain");
        response.getWriter().println("transactions=" + txCounter.get());
    }
}
