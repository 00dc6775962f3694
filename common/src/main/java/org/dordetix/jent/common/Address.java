/*
 * Embeddable value whose phone number is stored in the columns of the entity that embeds it.
 */
package org.dordetix.jent.common;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * The address of a policy holder.
 */
@Embeddable
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
