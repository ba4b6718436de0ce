package com.ixdaria.fileutil;

/**
  * Marker interface for objects that act as the source
  * of a ValueEvent.
  */

public interface Event {
}
