package org.dordetix.jent.insurance.agents;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;

/**
 * An empty application class used only to specify app base URL "rest".
 */
@ApplicationPath("/rest")
@Produces(MediaType.APPLICATION_JSON)
public class AgentsApplication extends Application {
}
