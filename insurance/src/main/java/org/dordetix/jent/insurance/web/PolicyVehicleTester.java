/*
 * Provides a servlet, loaded at startup, that on GET can point PolicyVehicleService at a host and
 * port given as request parameters. It then renders an HTML page listing makes, models for a fixed
 * make, transmissions, drivetrains, years and vehicle classes. Next it searches for a fixed make,
 * model and year. dumpVehicleList stores the first match's id in the searchId field, and that
 * value decides whether the page also fetches the description by id. doGet is synchronized, so one
 * request's search result in searchId is not overwritten by another request before it is read.
 */
package org.dordetix.jent.insurance.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.dordetix.jent.insurance.service.PolicyVehicleService;

@WebServlet(urlPatterns = "/vehicleServiceLocation", loadOnStartup = 1)
public class PolicyVehicleTester extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @EJB
  PolicyVehicleService policyVehicleService;

  private static final Logger logger = Logger.getLogger(PolicyVehicleTester.class.getName());

  /**
   * -1 means the last search found nothing. Only dumpVehicleList replaces it, and doGet resets it.
   */
  Long searchId = -1L;
  String make = "AM General";
  String model = "DJ Po Vehicle";
  Integer year = 2015;

  /**
   * Default constructor.
   */
  public PolicyVehicleTester() {
  }

  /**
   * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
   */
  public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    String host = request.getParameter("host");
    String port = request.getParameter("port");
    if (host != null) {
      logger.info("Setting host to " + host);
      // Only the first host and port ever given take effect, because the service ignores later
      // values.
      policyVehicleService.setHost(host);
    }
    if (port != null) {
      logger.info("Setting port to " + port);
      try {
        policyVehicleService.setPort(Integer.valueOf(port));
      } catch (NumberFormatException e) {
        // Sends 400 before anything is written. The host may already have been applied by then.
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The port is not a number: " + port);
        return;
      }
    }
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    out.println("<h1> Hello from PolicyVehicleTester! </h1>");
    out.println("<p><b>  Makes - </b> [" + dumpList(policyVehicleService.getMakes()) + "] </p>");
    out.println("<p><b>  Models for " + make + " -</b> [" + dumpList(policyVehicleService.getModels(make))
                + "] </p>");
    out.println("<p><b>  Transmissions -</b> [" + dumpList(policyVehicleService.getTransmissions()) + "] </p>");
    out.println("<p><b>  Drivetrain -</b> [" + dumpList(policyVehicleService.getDrivetrain()) + "] </p>");
    out.println("<p><b>  Years -</b> [" + dumpIntList(policyVehicleService.getYears()) + "] </p>");
    out.println("<p><b>  VClass -</b> [" + dumpList(policyVehicleService.getVClass()) + "] </p>");

    // The reset keeps an id from an earlier request from being reused when this search finds
    // nothing.
    searchId = -1L;
    VehicleDescription v = new VehicleDescription();
    v.setMake(make);
    v.setModel(model);
    v.setYear(year);
    out.println("<p><b>  Search -</b> [" + dumpVehicleList(policyVehicleService.search(v)) + "] </p>");
    // For example, results with ids 7 and 9 set searchId to 7, and the page fetches description 7.
    // An empty result leaves -1, so the page prints the skip message.
    if (searchId > 0)
      out.println("<p><b>  id - " + searchId + " -</b> [" + policyVehicleService.getVehicleDescription(searchId)
                  + "] </p>");
    else
      out.println("<p><b>  skipping last test previous test did not yield a valid id to search.  search_id=" + searchId +  "</b>  </p>");
  }


  /**
   * Joins items with ", ", so ["A", "B"] gives "A, B". An empty list gives "" and null gives "List
   * was null!".
   */
  private String dumpList(List<String> list) {
    if (null == list) {
      return "List was null!";
    }
    //only the number of items is logged, as the list could be big
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("dumpList - Number of items in list: " + list.size());
    }

    StringBuilder sb = new StringBuilder();
    boolean firstItem = true;
    for (String item : list) {
      if (firstItem)
        firstItem = false;
      else
        sb.append(", ");

      sb.append(item);
    }
    return sb.toString();
  }

  /**
   * Besides joining the items, this sets searchId to the first item's id as a side effect.
   */
  private String dumpVehicleList(List<VehicleDescription> list) {
    if (null == list) {
      return "List was null!";
    }

    StringBuilder sb = new StringBuilder();
    boolean firstItem = true;
    for (VehicleDescription item : list) {
      if (firstItem) {
        firstItem = false;
        searchId = item.getId();
      } else {
        sb.append(", ");
      }

      sb.append(item.toString());
    }
    return sb.toString();
  }

  /**
   * Works like dumpList for integers, but without the logging.
   */
  private String dumpIntList(List<Integer> list) {
    if (null == list) {
      return "List was null!";
    }

    StringBuilder sb = new StringBuilder();
    boolean firstItem = true;
    for (Integer item : list) {
      if (firstItem)
        firstItem = false;
      else
        sb.append(", ");

      sb.append(item);
    }
    return sb.toString();
  }

}
