package com.ixdaria.backup;

public class LocalBackupSettings {

   public static String defaultPath = "";

   static {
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
   private boolean enabled;
   private String path;
   private boolean scheduled;
   private boolean purgeOld;
   private boolean verifyAfter;
   private String retentionUnit;
   private int retentionCount;

   public LocalBackupSettings(AppContext owner) {
      this(owner, false, true, defaultPath, false, true, false, "DAYS", 7);
   }

   public LocalBackupSettings(AppContext owner, boolean active, boolean enabled, String path,
      boolean scheduled, boolean purgeOld, boolean verifyAfter, String retentionUnit,
      int retentionCount) {
      this.owner = owner;
      this.active = active;
      this.enabled = enabled;
      this.path = path;
      this.scheduled = scheduled;
      this.purgeOld = purgeOld;
      this.verifyAfter = verifyAfter;
      this.retentionUnit = retentionUnit;
      this.retentionCount = retentionCount;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   public final boolean isActive() {
      return AppContext.getInstance().isLocalBackupAllowed() ? this.active : false;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      if (SystemInfo2.isMac) {
         return false;
      } else {
         return enabled;
      }
   }

   public final void setPath(String path) {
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
      return (isActive() == p.isActive()) && getPath().equals(p.getPath())
         && (isPurgeOld() == p.isPurgeOld()) && (isVerifyAfter() == p.isVerifyAfter())
         && (isScheduled() == p.isScheduled())
         && getRetentionUnit().equals(p.getRetentionUnit())
         && (getRetentionCount() == p.getRetentionCount());
   }

   public final String toString() {
      return "Extra Local Backup";
   }

   public final void setScheduled(boolean scheduled) {
      this.scheduled = scheduled;
   }

   public final boolean isScheduled() {
      return scheduled;
   }

   public final void setPurgeOld(boolean purgeOld) {
      this.purgeOld = purgeOld;
   }

   public final boolean isPurgeOld() {
      return purgeOld;
   }

   public final void setVerifyAfter(boolean verifyAfter) {
      this.verifyAfter = verifyAfter;
   }

   public final boolean isVerifyAfter() {
      return verifyAfter;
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
      return new LocalBackupSettings(owner, active, enabled, path, scheduled, purgeOld, verifyAfter, retentionUnit, retentionCount);
   }
}
