/*
 * Maps S_SUPPLIER as a JPA entity keyed by supplier id, with the named query Supplier.selectAll
 * listing every supplier by ascending id. Of its columns, only the id, the order web service URL
 * and the reply URL can be read, and only the two URLs can be changed. The address columns are
 * mapped but stay inside the entity. A version column guards updates.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * A supplier of parts: where its web service takes purchase orders, and where it sends the
 * deliveries back to.
 */
@NamedQueries(value = {
    @NamedQuery(
        name = "Supplier.selectAll",
        query = "SELECT s FROM Supplier s ORDER BY s.id")
})
@Entity
@Table(name = "S_SUPPLIER")
public class Supplier implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "SUPP_ID")
  private int id;
  @Column(name = "SUPP_NAME")
  private String name;
  @Column(name = "SUPP_STREET1")
  private String street1;
  @Column(name = "SUPP_STREET2")
  private String street2;
  @Column(name = "SUPP_CITY")
  private String city;
  @Column(name = "SUPP_STATE")
  private String state;
  @Column(name = "SUPP_COUNTRY")
  private String country;
  @Column(name = "SUPP_ZIP")
  private String zip;
  @Column(name = "SUPP_PHONE")
  private String phone;
  @Column(name = "SUPP_CONTACT")
  private String contact;
  @Column(name = "SUPP_WS_URL")
  private String webServiceURL;
  @Column(name = "SUPP_REPLY_URL")
  private String replyURL;
  // Raised by the provider on each update, so a write from a stale copy fails instead of
  // overwriting.
  @Version
  @Column(name = "SUPP_VERSION")
  private int version;

  // For the provider, which fills the fields from the row.
  protected Supplier() {
  }

  public int getId() {
    return id;
  }

  public String getWebServiceURL() {
    return webServiceURL;
  }

  public void setWebServiceURL(String webServiceURL) {
    this.webServiceURL = webServiceURL;
  }

  public String getReplyURL() {
    return replyURL;
  }

  public void setReplyURL(String replyURL) {
    this.replyURL = replyURL;
  }

  @Override
  public String toString() {
    // Leaves out the address columns and the version.
    return "Supplier{id=" + id + ", name=" + name + ", webServiceURL=" + webServiceURL + ", replyURL=" + replyURL + '}';
  }
}
