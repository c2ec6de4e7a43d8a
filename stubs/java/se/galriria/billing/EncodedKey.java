/*
 * Stand-in for the maker's key holder in its billing library, which no registry serves. It holds
 * no decoder: decode hands the key back as it was encoded.
 */
package se.galriria.billing;

public abstract class EncodedKey {

    public abstract String getKey();

    protected abstract String getDecodingKey();

    protected final String decode(String encoded) {
        return encoded;
    }
}
