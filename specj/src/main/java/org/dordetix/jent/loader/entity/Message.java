package org.dordetix.jent.loader.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * Represents an entity bean for load processing messages.
 * 
 */
@NamedQueries( {
		// Ids come in blocks of 1000 from the "loadmessage" row of U_SEQUENCES. They are unique
		// but can have gaps, so this order is by id only.
		@NamedQuery(name = Message.QUERY_ALL, query = "SELECT m FROM Message m ORDER BY m.id"),
		@NamedQuery(name = Message.DELETE_ALL, query = "DELETE FROM Message m") })
@Entity
@Table(name = "U_LOAD_MESSAGE")
public class Message implements Serializable {
	/** Query which selects all objects of this type. */
	public static final String QUERY_ALL = "Message.selectAll";

	/** Query which deletes all objects of this type. */
	public static final String DELETE_ALL = "Message.deleteAll";

	/** Numeric ID of message, for sorting purpose. */
	@Id
	@TableGenerator(name = "loadmessage", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "loadmessage", allocationSize = 1000 )
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "loadmessage")
	@Column(name = "LM_ID")
	int id;

	/** Message text. */
	@Lob
	@Column(name = "LM_TEXT")
	private String text;

	/** Constructs a Message object to be persisted later. */
	protected Message() {
		// JPA needs a no-argument constructor. Keeping it protected leaves the text constructor
		// for application code.
		super();
	}

	/**
	 * Constructs a Message object to be persisted later.
	 * 
	 * @param message
	 *            Message text.
	 */
	public Message(String message) {
		// id stays 0 until the entity is persisted and the table generator assigns one.
		text = message;
	}

	/** Getter method for text property. */
	public String getText() {
		return text;
	}
}
