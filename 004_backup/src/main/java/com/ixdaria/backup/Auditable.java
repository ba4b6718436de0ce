/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.ixdaria.backup;

public interface Auditable {
}
