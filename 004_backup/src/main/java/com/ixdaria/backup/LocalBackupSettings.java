/*
 * Holds the options for an extra local copy of backups: on/off, compression, target directory,
 * skipping the offsite backup, a local copy permission, and a retention rule given as a unit
 * string plus a count. A static block picks the default directory from the SystemInfo2 platform
 * flags. isActive and isZip can mask the stored values; equals sees the masked values through its
 * getters, while clone copies the stored fields.
 */
package com.ixdaria.backup;

public class LocalBackupSettings {

   /**
    * Mutable and shared by all instances; assigned once by the static block below and used as the
    * fallback for an empty path.
    */
   public static String defaultPath = "";

   static {
      // Windows is tested before NetWare, and any other platform gets a root-relative Unix-style
      // path.
      if (SystemInfo2.isWindows2) {
         defaultPath = "C:\\LocalBackup";
      } else if (SystemInfo2.isNetWare2) {
         defaultPath = "SYS:\\LocalBackup";
      } else {
         defaultPath = "/LocalBackup";
      }
   }

   private AppContext owner;
   private boolean active;
   private boolean zip;
   private String path;
   private boolean skipOffsiteBackup;
   private boolean localCopyPermission;
   private boolean retentionEnabled;
   private String retentionUnit;
   private int retentionCount;

   public LocalBackupSettings(AppContext owner) {
      // Defaults: inactive, zipped, default path, offsite backup kept, local copy permitted,
      // retention off with a count of 7 DAYS.
      this(owner, false, true, defaultPath, false, true, false, "DAYS", 7);
   }

   public LocalBackupSettings(AppContext owner, boolean active, boolean zip, String path,
      boolean skipOffsiteBackup, boolean localCopyPermission, boolean retentionEnabled, String retentionUnit,
      int retentionCount) {
      this.owner = owner;
      this.active = active;
      this.zip = zip;
      this.path = path;
      this.skipOffsiteBackup = skipOffsiteBackup;
      this.localCopyPermission = localCopyPermission;
      this.retentionEnabled = retentionEnabled;
      this.retentionUnit = retentionUnit;
      this.retentionCount = retentionCount;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   public final boolean isActive() {
      // The stored flag is kept but reported as false whenever the application context disallows
      // local backup, so allowing it again restores the earlier choice.
      return AppContext.getInstance().isLocalBackupAllowed() ? this.active : false;
   }

   public final void setZip(boolean zip) {
      this.zip = zip;
   }

   public final boolean isZip() {
      if (SystemInfo2.isMac) {
         return false;
      } else {
         return zip;
      }
   }

   public final void setPath(String path) {
      // Only the exact empty string maps to defaultPath; any other value, null included, is stored
      // unchanged.
      if (!"".equals(path)) {
         this.path = path;
      } else {
         this.path = defaultPath;
      }
   }

   public final String getPath() {
      return path;
   }

   public final boolean equals(Object obj) {
      if (obj == null || !(obj instanceof LocalBackupSettings)) {
         return false;
      }

      LocalBackupSettings p = (LocalBackupSettings) obj;
      // Zip and owner are not compared, and active goes through the gated getter, so differing
      // stored flags still compare equal while local backup is disallowed.
      return (isActive() == p.isActive()) && getPath().equals(p.getPath())
         && (isLocalCopyPermission() == p.isLocalCopyPermission()) && (isRetentionEnabled() == p.isRetentionEnabled())
         && (isSkipOffsiteBackup() == p.isSkipOffsiteBackup())
         && getRetentionUnit().equals(p.getRetentionUnit())
         && (getRetentionCount() == p.getRetentionCount());
   }

   public final String toString() {
      return "Extra Local Backup";
   }

   public final void setSkipOffsiteBackup(boolean skipOffsiteBackup) {
      this.skipOffsiteBackup = skipOffsiteBackup;
   }

   public final boolean isSkipOffsiteBackup() {
      return skipOffsiteBackup;
   }

   public final void setLocalCopyPermission(boolean localCopyPermission) {
      this.localCopyPermission = localCopyPermission;
   }

   public final boolean isLocalCopyPermission() {
      return localCopyPermission;
   }

   public final void setRetentionEnabled(boolean retentionEnabled) {
      this.retentionEnabled = retentionEnabled;
   }

   public final boolean isRetentionEnabled() {
      return retentionEnabled;
   }

   public final void setRetentionUnit(String retentionUnit) {
      this.retentionUnit = retentionUnit;
   }

   public final String getRetentionUnit() {
      return retentionUnit;
   }

   public final void setRetentionCount(int retentionCount) {
      this.retentionCount = retentionCount;
   }

   public final int getRetentionCount() {
      return retentionCount;
   }

   public final Object clone() {
      // Copies the stored fields rather than the getter results, so a masked active or zip value
      // survives in the copy; owner is shared.
      return new LocalBackupSettings(owner, active, zip, path, skipOffsiteBackup, localCopyPermission, retentionEnabled, retentionUnit, retentionCount);
   }
}
