package org.dordetix.jent.common.insurance.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A token issued to a signed-in policy holder; it stands for the holder's email in later requests.
 */
@Entity
@Table(name = "AUTH_TOKEN")
public class AuthToken implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The token is the primary key, so it must be set before persisting and be unique. Nothing
     * here stops one email from having several tokens.
     */
    @Id
    private String authToken;
    private String email;

    public AuthToken() {
    }

    public AuthToken(String authToken, String email) {
        this.authToken = authToken;
        this.email = email;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
