/*
 * Collects validation failures into one exception. Callers add child exceptions one at a time,
 * check whether any were added, and then throw the parent or read its children, whose messages
 * toString joins.
 */
package org.dordetix.jent.common;

import java.util.ArrayList;
import java.util.List;

public class AuditValidationException extends Exception {

    /**
     * Created lazily by add, so it stays null, and isEmpty stays true, until the first child
     * arrives.
     */
    private List<AuditValidationException> children;

    public AuditValidationException() {
    }

    public AuditValidationException(String msg) {
        super(msg);
    }

    public void add(AuditValidationException child) {
        if(children == null) children = new ArrayList<AuditValidationException>();
        children.add(child);
    }

    public boolean isEmpty() {
        return children == null;
    }

    public List<AuditValidationException> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        // With no children the usual class-and-message form is returned; otherwise each child's
        // message is followed by CRLF.
        if(isEmpty()) return super.toString();
        else {
            StringBuffer messages = new StringBuffer();
            for(AuditValidationException child : children) {
                messages.append(child.getMessage());
                messages.append("\r\n");
            }
            return messages.toString();
        }
    }

}
