/*
 * The counters are static AtomicLongs, so every servlet instance and every thread shares them and
 * no increment is lost. They start at zero when the class loads, and nothing here resets them.
 */
package org.dordetix.jent.supplier.emulator;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Counts the purchase orders the supplier emulator has taken and the deliveries it has made;
 * GET shows both.
 */
@WebServlet("/EmulatorServlet")
public class EmulatorServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong txCounter = new AtomicLong();
    private static final AtomicLong deliveryCounter = new AtomicLong();

    public static void incrementTxCounter() {
        txCounter.incrementAndGet();
    }

    public static void incrementDeliveryCounter() {
        deliveryCounter.incrementAndGet();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The answer is two lines, "transactions=N" and then "deliveries=N". Each counter is read
        // on its own, so the pair may mix values from before and after a concurrent increment.
        response.setContentType("text/plain");
        response.getWriter().println("transactions=" + txCounter.get());
        response.getWriter().println("deliveries=" + deliveryCounter.get());
    }
}
