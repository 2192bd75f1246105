package com.torretix.products.util.uuid;

import java.util.UUID;

/**
 * A transaction id, unique to each new instance.
 */

public final class Uuid {

    private final UUID value = UUID.randomUUID();

    public String toString() {
        return value.toString();
    }
}
