/*
 * Stores one account's settings, usage counters and dates as plain mutable fields, plus a list of
 * BackupProfile2 entries and a list of contacts. Feature switches are kept as "Y"/"N" strings.
 * Some switches also have boolean setters that convert to those strings, and a few have boolean
 * getters that test for exactly "Y". Identity rests on the name alone, since equals and hashCode
 * both read only that field. findEntry looks an entry up by id, and mergeEntries copies delta
 * settings by id from another list into the matching entries.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Date;

public class BackupProfile {

    /**
     * Three labels shared by every profile through a single static array.
     */
    public static final String[] modes = new String[] { "Auto", "Prompt", "Never" };

    /**
     * equals and hashCode read only this field. Changing it while the profile sits in a hash-based
     * collection leaves the profile filed under its old hash.
     */
    private String name;

    private String password;

    private String alias;

    private String language;

    private String type;

    /**
     * Kept as whatever string the setter receives; no boolean form of it exists here.
     */
    private String disabled;

    private String timezone;

    private long totalUploadSize;

    private long totalUploadFile;

    private long totalRestoreSize;

    private long totalRestoreFile;

    private long lastUploadSize;

    private long lastUploadFile;

    private Date registrationDate;

    private Date lastLogin;

    private Date lastBackup;

    private long dataSize;

    private long retainSize;

    private long dataFile;

    private long retainFile;

    private String backupHost;

    private long quota;

    private String upgrade;

    private String emailNotify;

    /**
     * Every switch below starts as "N". The is... getters treat only the exact string "Y" as on,
     * so null, "y" or any other text reads as off.
     */
    private String enabledMssql = "N";

    private String enabledMsExchange = "N";

    private String enabledOracle = "N";

    private String enabledLotusNotes = "N";

    private String enabledLotusDomino = "N";

    private String enabledMysql = "N";

    private String enabledDeltaBlock = "N";

    private String enabledShadowCopy = "N";

    private String enabledOfflineBackup = "N";

    private String enabledLogoutBackup = "N";

    /**
     * Job totals are ints, while the size and file counters above are longs.
     */
    private int totalBackupJob;

    private long lastInactiveReport;

    private long lastBackupReminderReport;

    private int totalRestoreJob;

    private String enabledExchangeMailbox = "N";

    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from an explicit
     * 0.
     */
    private int licenseType = -1;

    private int exchangeMailboxQuota = 0;

    private String autoRenew = "N";

    private long totalUncompressFileSize = 0L;

    private long totalRetainUncompress = 0L;

    private String enabledCdp = "N";

    private String enabledNasClient = "N";

    /**
     * findEntry and mergeEntries cast every element to BackupProfile2, so an element of any other
     * type makes them throw ClassCastException.
     */
    private ArrayList entries = new ArrayList();

    private ArrayList contacts = new ArrayList();

    public final boolean equals(Object obj) {
        if ((obj != null) && obj instanceof BackupProfile) {
            BackupProfile profile = (BackupProfile) obj;
            // Only the names are compared. Two profiles with the same name are equal even when
            // every other field differs.
            return name.equals(profile.getName());
        } else {
            return false;
        }
    }

    public final int hashCode() {
        // A null name hashes to 0. Equal names give equal hashes, which keeps this consistent with
        // equals.
        return (name == null) ? 0 : name.hashCode();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final long getQuota() {
        return quota;
    }

    public final void setQuota(long quota) {
        this.quota = quota;
    }

    /**
     * Returns the stored Date object itself, so changing it through the caller changes this
     * profile's value.
     */
    public final Date getLastLogin() {
        return lastLogin;
    }

    public final void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public final Date getRegistrationDate() {
        return registrationDate;
    }

    public final void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public final long getDataSize() {
        return dataSize;
    }

    public final void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public final long getDataFile() {
        return dataFile;
    }

    public final void setDataFile(long dataFile) {
        this.dataFile = dataFile;
    }

    public final long getRetainSize() {
        return retainSize;
    }

    public final void setRetainSize(long retainSize) {
        this.retainSize = retainSize;
    }

    public final long getRetainFile() {
        return retainFile;
    }

    public final void setRetainFile(long retainFile) {
        this.retainFile = retainFile;
    }

    public final long getTotalUploadSize() {
        return totalUploadSize;
    }

    public final void setTotalUploadSize(long totalUploadSize) {
        this.totalUploadSize = totalUploadSize;
    }

    public final long getTotalUploadFile() {
        return totalUploadFile;
    }

    public final void setTotalUploadFile(long totalUploadFile) {
        this.totalUploadFile = totalUploadFile;
    }

    public final long getTotalRestoreSize() {
        return totalRestoreSize;
    }

    public final void setTotalRestoreSize(long totalRestoreSize) {
        this.totalRestoreSize = totalRestoreSize;
    }

    public final long getTotalRestoreFile() {
        return totalRestoreFile;
    }

    public final void setTotalRestoreFile(long totalRestoreFile) {
        this.totalRestoreFile = totalRestoreFile;
    }

    public final long getLastUploadSize() {
        return lastUploadSize;
    }

    public final void setLastUploadSize(long lastUploadSize) {
        this.lastUploadSize = lastUploadSize;
    }

    public final long getLastUploadFile() {
        return lastUploadFile;
    }

    public final void setLastUploadFile(long lastUploadFile) {
        this.lastUploadFile = lastUploadFile;
    }

    public final String getTimezone() {
        return timezone;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public final String getDisabled() {
        return disabled;
    }

    public final void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public final String getEnabledMssql() {
        return enabledMssql;
    }

    public final void setEnabledMssql(String enabledMssql) {
        this.enabledMssql = enabledMssql;
    }

    public final String getEnabledMsExchange() {
        return enabledMsExchange;
    }

    public final void setEnabledMsExchange(String enabledMsExchange) {
        this.enabledMsExchange = enabledMsExchange;
    }

    public final String getEnabledOracle() {
        return enabledOracle;
    }

    public final void setEnabledOracle(String enabledOracle) {
        this.enabledOracle = enabledOracle;
    }

    public final String getEnabledLotusNotes() {
        return enabledLotusNotes;
    }

    /**
     * The boolean form maps true to "Y" and false to "N", then goes through the String setter, so
     * the field is written in one place.
     */
    public final void setEnabledLotusNotes(boolean enabledLotusNotes) {
        setEnabledLotusNotes(enabledLotusNotes ? "Y" : "N");
    }

    public final void setEnabledLotusNotes(String enabledLotusNotes) {
        this.enabledLotusNotes = enabledLotusNotes;
    }

    public final String getEnabledLotusDomino() {
        return enabledLotusDomino;
    }

    public final void setEnabledLotusDomino(boolean enabledLotusDomino) {
        setEnabledLotusDomino(enabledLotusDomino ? "Y" : "N");
    }

    public final void setEnabledLotusDomino(String enabledLotusDomino) {
        this.enabledLotusDomino = enabledLotusDomino;
    }

    public final String getEnabledMysql() {
        return enabledMysql;
    }

    public final void setEnabledMysql(boolean enabledMysql) {
        setEnabledMysql(enabledMysql ? "Y" : "N");
    }

    public final void setEnabledMysql(String enabledMysql) {
        this.enabledMysql = enabledMysql;
    }

    public final String getEnabledDeltaBlock() {
        return enabledDeltaBlock;
    }

    public final void setEnabledDeltaBlock(boolean enabledDeltaBlock) {
        setEnabledDeltaBlock(enabledDeltaBlock ? "Y" : "N");
    }

    public final void setEnabledDeltaBlock(String enabledDeltaBlock) {
        this.enabledDeltaBlock = enabledDeltaBlock;
    }

    public final String getEnabledShadowCopy() {
        return enabledShadowCopy;
    }

    public final void setEnabledShadowCopy(boolean enabledShadowCopy) {
        setEnabledShadowCopy(enabledShadowCopy ? "Y" : "N");
    }

    public final void setEnabledShadowCopy(String enabledShadowCopy) {
        this.enabledShadowCopy = enabledShadowCopy;
    }

    public final boolean isEnabledOfflineBackup() {
        // Calling equals on the literal means a null field gives false instead of throwing.
        return "Y".equals(enabledOfflineBackup);
    }

    public final String getEnabledOfflineBackup() {
        return enabledOfflineBackup;
    }

    public final void setEnabledOfflineBackup(boolean enabledOfflineBackup) {
        setEnabledOfflineBackup(enabledOfflineBackup ? "Y" : "N");
    }

    public final void setEnabledOfflineBackup(String enabledOfflineBackup) {
        this.enabledOfflineBackup = enabledOfflineBackup;
    }

    public final boolean isEnabledLogoutBackup() {
        return "Y".equals(enabledLogoutBackup);
    }

    public final String getEnabledLogoutBackup() {
        return enabledLogoutBackup;
    }

    public final void setEnabledLogoutBackup(boolean enabledLogoutBackup) {
        setEnabledLogoutBackup(enabledLogoutBackup ? "Y" : "N");
    }

    public final void setEnabledLogoutBackup(String enabledLogoutBackup) {
        this.enabledLogoutBackup = enabledLogoutBackup;
    }

    public final String getBackupHost() {
        return backupHost;
    }

    public final void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    public final String getUpgrade() {
        return upgrade;
    }

    public final void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public final String getEmailNotify() {
        return emailNotify;
    }

    public final void setEmailNotify(String emailNotify) {
        this.emailNotify = emailNotify;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final Date getLastBackup() {
        return lastBackup;
    }

    public final void setLastBackup(Date lastBackup) {
        this.lastBackup = lastBackup;
    }

    /**
     * Returns the list object itself, so adding to or removing from it changes this profile's
     * contacts.
     */
    public final ArrayList getContacts() {
        return contacts;
    }

    /**
     * Keeps the caller's list reference; the caller and this profile share one list afterwards.
     */
    public final void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    public final ArrayList getEntries() {
        return entries;
    }

    /**
     * Scans the entries in order and returns the first one whose id equals stamp. For ids [a, b,
     * b] and stamp "b" it returns the element at index 1. If nothing matches it returns null.
     */
    public final BackupProfile2 findEntry(String stamp) {

        for (int i = 0; i < entries.size(); i++) {
            BackupProfile2 be = (BackupProfile2) entries.get(i);
            if (be.getId().equals(stamp))
                return be;
        }

        return null;
    }

    public final void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    /**
     * A fixed text that does not depend on any field.
     */
    public final String toString() {
        return "Profile";
    }

    public final void setTotalBackupJob(int totalBackupJob) {
        this.totalBackupJob = totalBackupJob;
    }

    public final int getTotalBackupJob() {
        return totalBackupJob;
    }

    public final void setLastInactiveReport(long lastInactiveReport) {
        this.lastInactiveReport = lastInactiveReport;
    }

    public final long getLastInactiveReport() {
        return lastInactiveReport;
    }

    public final void setTotalRestoreJob(int totalRestoreJob) {
        this.totalRestoreJob = totalRestoreJob;
    }

    public final int getTotalRestoreJob() {
        return totalRestoreJob;
    }

    public final void setLastBackupReminderReport(long lastBackupReminderReport) {
        this.lastBackupReminderReport = lastBackupReminderReport;
    }

    public final long getLastBackupReminderReport() {
        return lastBackupReminderReport;
    }

    public final void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public final int getLicenseType() {
        return licenseType;
    }

    public final void setEnabledExchangeMailbox(boolean enabledExchangeMailbox) {
        // Only a boolean setter exists for this switch. The getter still returns the stored "Y" or
        // "N" string.
        this.enabledExchangeMailbox = enabledExchangeMailbox ? "Y" : "N";
    }

    public final String getEnabledExchangeMailbox() {
        return enabledExchangeMailbox;
    }

    public final void setExchangeMailboxQuota(int exchangeMailboxQuota) {
        this.exchangeMailboxQuota = exchangeMailboxQuota;
    }

    public final int getExchangeMailboxQuota() {
        return exchangeMailboxQuota;
    }

    public final long getTotalUncompressFileSize() {
        return totalUncompressFileSize;
    }

    public final void setTotalUncompressFileSize(long totalUncompressFileSize) {
        this.totalUncompressFileSize = totalUncompressFileSize;
    }

    public final long getTotalRetainUncompress() {
        return totalRetainUncompress;
    }

    public final void setTotalRetainUncompress(long totalRetainUncompress) {
        this.totalRetainUncompress = totalRetainUncompress;
    }

    public final void setEnabledCdp(boolean enabledCdp) {
        // This switch is boolean on both sides: the setter stores "Y"/"N" and isEnabledCdp tests
        // for "Y".
        this.enabledCdp = enabledCdp ? "Y" : "N";
    }

    public final boolean isEnabledCdp() {
        return "Y".equals(enabledCdp);
    }

    public final void setEnabledNasClient(boolean enabledNasClient) {
        this.enabledNasClient = enabledNasClient ? "Y" : "N";
    }

    public final boolean isEnabledNasClient() {
        return "Y".equals(enabledNasClient);
    }

    /**
     * For each own entry, copies the eight delta settings from every entry in profileEntries that
     * has the same id. Own entries without a match keep their values, and entries that exist only
     * in profileEntries are not added. For example, own ids [a, b] and given ids [b, c] update
     * only b.
     */
    public final void mergeEntries(ArrayList profileEntries) {
        for (int i = 0; i < entries.size(); i++) {
            BackupProfile2 backupSetEntry = (BackupProfile2) entries.get(i);

            // The inner loop has no break. If profileEntries holds the id twice, the later
            // element's settings overwrite the earlier ones.
            for (int j = 0; j < profileEntries.size(); j++) {
                BackupProfile2 rpfEntry = (BackupProfile2) profileEntries.get(j);

                if (backupSetEntry.getId().equals(rpfEntry.getId())) {
                    backupSetEntry.setMinDeltaFileSize(rpfEntry.getMinDeltaFileSize());
                    backupSetEntry.setEnableDeltaBlock(rpfEntry.isEnableDeltaBlock());
                    backupSetEntry.setDeltaBlockSize(rpfEntry.getDeltaBlockSize());
                    backupSetEntry.setMaxDeltaNo(rpfEntry.getMaxDeltaNo());
                    backupSetEntry.setMaxDeltaRatio(rpfEntry.getMaxDeltaRatio());
                    backupSetEntry.setDeltaWeeklySchedule(rpfEntry.getDeltaWeeklySchedule());
                    backupSetEntry.setDeltaMonthlySchedule(rpfEntry.getDeltaMonthlySchedule());
                    backupSetEntry.setDefaultDeltaType(rpfEntry.getDefaultDeltaType());

                    // Stores back the same object taken from index i. The list size does not
                    // change, so the index loop stays valid.
                    entries.set(i, backupSetEntry);
                }
            }
        }
    }
}

/*
 * Local Variables: indent-tabs-mode: nil java-indent-level: 4 c-basic-offset: 4
 * End:
 */
