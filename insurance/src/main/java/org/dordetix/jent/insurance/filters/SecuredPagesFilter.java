/*
 * One check of the session per request decides between a redirect and passing the request down the
 * chain.
 */
package org.dordetix.jent.insurance.filters;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Sends a visitor who has not logged in from the /secured pages to the login page.
 */
@WebFilter("/secured/*")
public class SecuredPagesFilter extends HttpFilter {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// getSession(false) creates no session, so a first visit with no session counts as not
		// logged in.
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("policyHolderSession") == null) {
			// The context path keeps the redirect right wherever the application is deployed.
			// Returning skips the chain, so the page is never rendered.
			response.sendRedirect(request.getContextPath() + "/login.xhtml");
			return;
		}
		chain.doFilter(request, response);
	}
}
