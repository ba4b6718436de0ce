package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Date;

public class BackupProfile {

    public static final String[] modes = new String[] { "Auto", "Prompt", "Never" };

    private String name;

    private String password;

    private String alias;

    private String server;

    private String folder;

    private String userName;

    private String tag;

    private long totalSize;

    private long usedSize;

    private long freeSize;

    private long startTime;

    private long endTime;

    private long elapsed;

    private Date createdDate;

    private Date modifiedDate;

    private Date lastRunDate;

    private long fileCount;

    private long errorCount;

    private long skipCount;

    private long retryCount;

    private String note;

    private long version;

    private String filter;

    private String exclude;

    private String active = "N";

    private String locked = "N";

    private String hidden = "N";

    private String readOnly = "N";

    private String encrypted = "N";

    private String compressed = "N";

    private String deleted = "N";

    private String archived = "N";

    private String synced = "N";

    private String verified = "N";

    private int priority;

    private long offset;

    private long maxSize;

    private int threads;

    private String overwrite = "N";

    private int retentionDays = -1;

    private int maxVersions = 0;

    private String autoRenew = "N";

    private long lastSize = 0L;

    private long checkpoint = 0L;

    private String dirty = "N";

    private String checked = "N";

    private ArrayList entries = new ArrayList();

    private ArrayList pathList = new ArrayList();

    public final boolean equals(Object obj) {
        if ((obj != null) && obj instanceof BackupProfile) {
            BackupProfile profile = (BackupProfile) obj;
            return name.equals(profile.getName());
        } else {
            return false;
        }
    }

    public final int hashCode() {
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

    public final long getVersion() {
        return version;
    }

    public final void setVersion(long version) {
        this.version = version;
    }

    public final Date getModifiedDate() {
        return modifiedDate;
    }

    public final void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public final Date getCreatedDate() {
        return createdDate;
    }

    public final void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public final long getFileCount() {
        return fileCount;
    }

    public final void setFileCount(long fileCount) {
        this.fileCount = fileCount;
    }

    public final long getSkipCount() {
        return skipCount;
    }

    public final void setSkipCount(long skipCount) {
        this.skipCount = skipCount;
    }

    public final long getErrorCount() {
        return errorCount;
    }

    public final void setErrorCount(long errorCount) {
        this.errorCount = errorCount;
    }

    public final long getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final long getUsedSize() {
        return usedSize;
    }

    public final void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public final long getFreeSize() {
        return freeSize;
    }

    public final void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getElapsed() {
        return elapsed;
    }

    public final void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String UserName) {
        this.userName = UserName;
    }

    public final String getActive() {
        return active;
    }

    public final void setActive(String active) {
        this.active = active;
    }

    public final String getLocked() {
        return locked;
    }

    public final void setLocked(String locked) {
        this.locked = locked;
    }

    public final String getHidden() {
        return hidden;
    }

    public final void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public final String getReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean readOnly) {
        setReadOnly(readOnly ? "Y" : "N");
    }

    public final void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public final String getEncrypted() {
        return encrypted;
    }

    public final void setEncrypted(boolean encrypted) {
        setEncrypted(encrypted ? "Y" : "N");
    }

    public final void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }

    public final String getCompressed() {
        return compressed;
    }

    public final void setCompressed(boolean compressed) {
        setCompressed(compressed ? "Y" : "N");
    }

    public final void setCompressed(String compressed) {
        this.compressed = compressed;
    }

    public final String getDeleted() {
        return deleted;
    }

    public final void setDeleted(boolean deleted) {
        setDeleted(deleted ? "Y" : "N");
    }

    public final void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public final String getArchived() {
        return archived;
    }

    public final void setArchived(boolean archived) {
        setArchived(archived ? "Y" : "N");
    }

    public final void setArchived(String archived) {
        this.archived = archived;
    }

    public final boolean isSynced() {
        return "Y".equals(synced);
    }

    public final String getSynced() {
        return synced;
    }

    public final void setSynced(boolean synced) {
        setSynced(synced ? "Y" : "N");
    }

    public final void setSynced(String synced) {
        this.synced = synced;
    }

    public final boolean isVerified() {
        return "Y".equals(verified);
    }

    public final String getVerified() {
        return verified;
    }

    public final void setVerified(boolean verified) {
        setVerified(verified ? "Y" : "N");
    }

    public final void setVerified(String verified) {
        this.verified = verified;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    public final String getExclude() {
        return exclude;
    }

    public final void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public final String getServer() {
        return server;
    }

    public final void setServer(String server) {
        this.server = server;
    }

    public final String getFolder() {
        return folder;
    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    public final Date getLastRunDate() {
        return lastRunDate;
    }

    public final void setLastRunDate(Date lastRunDate) {
        this.lastRunDate = lastRunDate;
    }

    public final ArrayList getPathList() {
        return pathList;
    }

    public final void setPathList(ArrayList pathList) {
        this.pathList = pathList;
    }

    public final ArrayList getEntries() {
        return entries;
    }

    public final BackupProfile2 findEntry(String stamp) {

        for (int i = 0; i < entries.size(); i++) {
            BackupProfile2 be = (BackupProfile2) entries.get(i);
            if (be.getStamp().equals(stamp))
                return be;
        }

        return null;
    }

    public final void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public final String toString() {
        return "Profile";
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setThreads(int threads) {
        this.threads = threads;
    }

    public final int getThreads() {
        return threads;
    }

    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public final long getMaxSize() {
        return maxSize;
    }

    public final void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }

    public final int getRetentionDays() {
        return retentionDays;
    }

    public final void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite ? "Y" : "N";
    }

    public final String getOverwrite() {
        return overwrite;
    }

    public final void setMaxVersions(int maxVersions) {
        this.maxVersions = maxVersions;
    }

    public final int getMaxVersions() {
        return maxVersions;
    }

    public final long getLastSize() {
        return lastSize;
    }

    public final void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }

    public final long getCheckpoint() {
        return checkpoint;
    }

    public final void setCheckpoint(long checkpoint) {
        this.checkpoint = checkpoint;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty ? "Y" : "N";
    }

    public final boolean isDirty() {
        return "Y".equals(dirty);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked ? "Y" : "N";
    }

    public final boolean isChecked() {
        return "Y".equals(checked);
    }

    public final void mergeEntries(ArrayList profileEntries) {
        for (int i = 0; i < entries.size(); i++) {
            BackupProfile2 backupSetEntry = (BackupProfile2) entries.get(i);

            for (int j = 0; j < profileEntries.size(); j++) {
                BackupProfile2 rpfEntry = (BackupProfile2) profileEntries.get(j);

                if (backupSetEntry.getStamp().equals(rpfEntry.getStamp())) {
                    backupSetEntry.setLimit(rpfEntry.getLimit());
                    backupSetEntry.setActive(rpfEntry.isActive());
                    backupSetEntry.setRetry(rpfEntry.getRetry());
                    backupSetEntry.setBatch(rpfEntry.getBatch());
                    backupSetEntry.setQueue(rpfEntry.getQueue());
                    backupSetEntry.setPolicy(rpfEntry.getPolicy());
                    backupSetEntry.setHandler(rpfEntry.getHandler());
                    backupSetEntry.setCategory(rpfEntry.getCategory());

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
