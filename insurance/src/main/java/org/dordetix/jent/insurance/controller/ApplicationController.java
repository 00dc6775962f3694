/*
 * Exposes one constant display name to JSF pages through the application-scoped bean named app, so
 * views can read it as app.applicationName.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.annotation.FacesConfig;
import javax.inject.Named;

@FacesConfig(version = FacesConfig.Version.JSF_2_3)
@ApplicationScoped
@Named("app")
public class ApplicationController implements Serializable {
    public static final String applicationName = "SPECjEnterprise®2018 Insurance";

    public String getApplicationName() {
        return applicationName;
    }
}
