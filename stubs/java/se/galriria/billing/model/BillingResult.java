/*
 * Stand-in for the billing library's result of a store call (see BillingHelper).
 */
package se.galriria.billing.model;

public class BillingResult {
    private final boolean success;
    private final String message;

    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
