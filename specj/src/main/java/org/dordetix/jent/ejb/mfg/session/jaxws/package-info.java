/**
 * Maps every Calendar property in this package to xs:date, so dueDate values carry a date only.
 */
@XmlSchemaType(name = "date", type = Calendar.class)
package org.dordetix.jent.ejb.mfg.session.jaxws;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlSchemaType;
