/*
 * Application exception that can carry a message and an earlier exception. The earlier exception
 * is kept in its own field and returned by getNextException rather than passed to the superclass
 * as a cause.
 */
package org.dordetix.jent.common;

public class SPECjEnterpriseException extends Exception {

    private Exception nextException;

    public SPECjEnterpriseException() {
    }

    public SPECjEnterpriseException(Exception previous) {
        nextException = previous;
    }

    public SPECjEnterpriseException(String message) {
        super(message);
    }

    public SPECjEnterpriseException(Exception previous, String message) {
        super(message);
        nextException = previous;
    }

    public Exception getNextException() {
        return nextException;
    }
}
