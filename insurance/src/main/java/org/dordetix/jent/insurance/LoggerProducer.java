package org.dordetix.jent.insurance;

import java.util.logging.Logger;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;

/**
 * Gives each class that injects a Logger the one named after it.
 */
public class LoggerProducer {

	/**
	 * The logger is named after the class that declares the injected field or parameter. An
	 * injection point inherited from a superclass gets the superclass's name.
	 */
	@Produces
	public Logger produceLogger(InjectionPoint injectionPoint) {
		return Logger.getLogger(injectionPoint.getMember().getDeclaringClass().getName());
	}
}
