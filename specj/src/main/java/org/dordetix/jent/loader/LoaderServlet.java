/*
 * Starts a database load from an HTTP POST and reports progress on GET as plain text. doPost reads
 * the sizing parameters, with defaults, into both process-wide static settings and a new Loader.
 * It then starts the load through a WebLoadTracker over the injected session bean, and answers
 * with the same report as doGet. doGet builds a fresh tracker each time and prints the loader's
 * state followed by its messages.
 */
package org.dordetix.jent.loader;

import java.io.IOException;
import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.session.LoaderSessionLocal;

/**
 * Loads the database from the server: POST starts a load (parameters txRate, maxItemsPerLoc,
 * itemsPerTxRate, parallelism, as for the StandaloneLoader), whose sections the LoaderMDB runs;
 * GET shows the loader's state and messages.
 */
@WebServlet("/loader")
public class LoaderServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@EJB
	private LoaderSessionLocal loaderSession;

	/**
	 * A missing parameter gives the default; a non-numeric one makes Integer.parseInt throw
	 * NumberFormatException out of the request.
	 */
	private static int parameter(HttpServletRequest request, String name, int defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Loader loader = new Loader();
		int txRate = parameter(request, "txRate", Loader.DEFAULT_TXRATE);
		int maxItemsPerLoc = parameter(request, "maxItemsPerLoc", Constants.MAX_ITEMS_PER_LOC);
		int itemsPerTxRate = parameter(request, "itemsPerTxRate", Constants.ITEMS_PER_TXRATE);
		// These are static fields, so each POST changes them for everything running in the same
		// process.
		Helper.setRunTxRate(txRate);
		loader.setTxRate(txRate);
		Utils.maxItemsPerLoc = maxItemsPerLoc;
		Utils.itemsPerTxRate = itemsPerTxRate;
		loader.setItemsPerTxRate(itemsPerTxRate);
		// The item count is capped: with 100 items per tx rate and a dbIR of 1000, 100000 is cut
		// down to a maximum of 75000.
		loader.setItemCount(Math.min(itemsPerTxRate * loader.getDbIR(), maxItemsPerLoc));
		loader.setParallelism(parameter(request, "parallelism", Loader.DEFAULT_PARALLELISM));
		try {
			// Any failure to start, checked or not, is wrapped in a ServletException.
			new WebLoadTracker(loaderSession).start(loader);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		// Answers the POST with the status report.
		doGet(request, response);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		WebLoadTracker tracker = new WebLoadTracker(loaderSession);
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		out.println("state=" + tracker.getLoader().getState().name());
		for (String message : tracker.getMessages()) {
			out.println(message);
		}
	}
}
