/*
 * Stand-in for the billing library's answer to setting up the store (see BillingHelper).
 */
package se.galriria.billing.model;

public class BillingResult {
    private final String message;

    public BillingResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
