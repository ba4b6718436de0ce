/*
 * Declares no methods, so implementing it only marks a type as a Marker.
 */
package com.ixdaria.backup;

public interface Marker {
}
