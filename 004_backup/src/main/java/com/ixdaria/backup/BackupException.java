/*
 * Checked exception with an optional detail message handed to Exception.
 */
package com.ixdaria.backup;

public class BackupException extends java.lang.Exception {
   public BackupException() {
   }

   public BackupException(String msg) {
      super(msg);
   }
}
