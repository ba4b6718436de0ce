/*
 * Keeps a reference to the MySqlConnection that creates it; nothing else is added to ListenerBase.
 */
package com.ixdaria.fileutil;

class MySqlConnectionListener extends ListenerBase {
  
  private final MySqlConnection owner;
  
  MySqlConnectionListener(MySqlConnection owner) {
    this.owner = owner;
  }
}
