package com.ixdaria.backup;

import java.util.ArrayList;

import com.ixdaria.fileutil.Sharing;
import com.ixdaria.fileutil.WeeklySchedule;

public class BackupProfile2 {
	private String stamp;
	private String name;
	private long size;
	private String mode;
	private ArrayList keys;
	private ArrayList values;
	private ArrayList filters;
	private ArrayList excludes;
	private ArrayList includes;
	private ArrayList schedules;
	private ProfileExtension extension;
	private ArrayList jobs;
	private RetentionPolicy settings;
	private FilterSet options;
	private ArrayList targets;
	private ArrayList records;
	private ArrayList archive;
	private ArchiveFlags ledger;
	private IntegrityCheckSetting status;
	private ArrayList rules;
	private LocalBackupSettings agent;
	private String type;
	private String owner;
	private String note;
	private String prefix;
	private String directory;
	private String alias;
	private String secret;
	private String version;
	private int timeout;
	private String label;
	private boolean enabled;
	private String user;
	private String host;
	private String path;
	private boolean active;
	private boolean verbose;
	private long limit;
	private int retry;
	private int batch;
	private int level;
	private int queue;
	private boolean local;
	private int start;
	private int end;
	private long deadline;
	private boolean remote;
	private long window;
	private boolean allowed;
	private WeekdayRule handler;
	private Policy policy;
	private String category;
	private String reservedText;
	private int count;
	private long mtime;
	private long seq;
	private int depth;
	private long bytes;
	private long offset;
	private String tag;
	private boolean flagged;
	private int reservedCount;
	private boolean compressed;
	private boolean encrypted;
	private ArrayList extras;
	private ArrayList mirrors;
	private String message;
	private boolean paused;
	private ToggleValue cursor;
	private int priority;
	private int retries;
	private String hostName;
	private String altHost;
	private String proxy;
	private boolean loaded;
	private boolean dirty;
	private boolean locked;
	private AppContext context;
	private static ArrayList sharedList;
	private static DebugLog2 debugLog;

	static {
		sharedList = new ArrayList(64);
		debugLog = null;

		try {
			if (SystemInfo.isWindows && SystemInfo.isDebugEnabled) {
				debugLog = new DebugLog2();
			}
		} catch (Throwable e) {
			;
		}

	}

	public BackupProfile2(AppContext context) {
		this.mode = "Y";
		this.extension = null;
		this.type = "";
		this.owner = "";
		this.note = "";
		this.prefix = "";
		this.directory = "";
		this.alias = "";
		this.secret = "";
		this.version = "";
		this.timeout = 60;
		this.label = "";
		this.enabled = false;
		this.user = "";
		this.host = "";
		this.path = "";
		this.active = true;
		this.verbose = true;
		this.limit = 26214400L;
		this.retry = -1;
		this.batch = 100;
		this.level = 7;
		this.queue = 50;
		this.local = false;
		this.start = 0;
		this.end = 0;
		this.remote = false;
		this.allowed = true;
		this.reservedText = null;
		this.count = 0;
		this.mtime = 0L;
		this.seq = 0L;
		this.depth = 0;
		this.bytes = 0L;
		this.offset = 0L;
		this.tag = "";
		this.flagged = false;
		this.reservedCount = 0;
		this.compressed = true;
		this.encrypted = false;
		this.paused = false;
		this.cursor = new ToggleValue();
		this.priority = 60;
		this.retries = 10;
		this.hostName = "";
		this.altHost = "";
		this.proxy = "";
		this.loaded = false;
		this.dirty = false;
		this.locked = false;
		this.context = context;
		this.stamp = Long.toString(System.currentTimeMillis());
		this.name = "";
		this.size = 262144L;
		this.keys = new ArrayList();
		this.values = new ArrayList();
		this.filters = new ArrayList();
		this.excludes = new ArrayList();
		this.includes = new ArrayList();
		this.schedules = new ArrayList();
		this.jobs = new ArrayList();
		this.settings = new RetentionPolicy();
		this.options = new FilterSet();
		this.targets = new ArrayList();
		this.records = new ArrayList();
		this.archive = new ArrayList();
		this.ledger = new ArchiveFlags();
		this.status = new IntegrityCheckSetting();
		this.rules = new ArrayList();
		this.agent = new LocalBackupSettings(context);
		this.label = "";
		this.policy = new Policy();
		this.handler = new WeekdayRule();
		this.category = "";
		this.extras = new ArrayList();
		this.mirrors = new ArrayList();
		this.message = "";
	}

	public BackupProfile2(AppContext context, String stamp, String name, long size, String mode, ArrayList keys, ArrayList values, ArrayList filters, ArrayList excludes, ArrayList includes, ArrayList schedules, ArrayList jobs, RetentionPolicy settings, FilterSet options, ArrayList targets, ArrayList records, ArrayList archive, ArchiveFlags ledger, IntegrityCheckSetting status, ArrayList rules, String type, String note, String prefix, String directory, String alias, String secret, String version, int timeout, LocalBackupSettings agent, String label, boolean enabled, String user, String host, String path, boolean active, long limit, int retry, int batch, int queue, boolean verbose, String hostName, String altHost, int start, int end, long deadline, long window, String owner, int level, boolean allowed, Policy policy, WeekdayRule handler, String category, String tag, boolean compressed, ToggleValue cursor, String proxy, String message, boolean paused, int priority, int retries, ArrayList extras, ArrayList mirrors) {
		this.mode = "Y";
		this.extension = null;
		this.type = "";
		this.owner = "";
		this.note = "";
		this.prefix = "";
		this.directory = "";
		this.alias = "";
		this.secret = "";
		this.version = "";
		this.timeout = 60;
		this.label = "";
		this.enabled = false;
		this.user = "";
		this.host = "";
		this.path = "";
		this.active = true;
		this.verbose = true;
		this.limit = 26214400L;
		this.retry = -1;
		this.batch = 100;
		this.level = 7;
		this.queue = 50;
		this.local = false;
		this.start = 0;
		this.end = 0;
		this.remote = false;
		this.allowed = true;
		this.reservedText = null;
		this.count = 0;
		this.mtime = 0L;
		this.seq = 0L;
		this.depth = 0;
		this.bytes = 0L;
		this.offset = 0L;
		this.tag = "";
		this.flagged = false;
		this.reservedCount = 0;
		this.compressed = true;
		this.encrypted = false;
		this.paused = false;
		this.cursor = new ToggleValue();
		this.priority = 60;
		this.retries = 10;
		this.hostName = "";
		this.altHost = "";
		this.proxy = "";
		this.loaded = false;
		this.dirty = false;
		this.locked = false;
		this.context = context;
		this.stamp = stamp;
		this.name = name;
		this.size = size;
		this.mode = mode;
		this.keys = keys;
		this.values = values;
		this.filters = filters;
		this.excludes = excludes;
		this.includes = includes;
		this.schedules = schedules;
		this.jobs = jobs;
		this.settings = settings;
		this.options = options;
		this.targets = targets;
		this.records = records;
		this.archive = archive;
		this.ledger = ledger;
		this.status = status;
		this.rules = rules;
		this.type = type;
		this.note = note;
		this.prefix = prefix;
		this.directory = directory;
		this.alias = alias;
		this.secret = secret;
		this.version = version;
		this.timeout = timeout;
		this.agent = agent;
		this.label = label;
		this.enabled = enabled;
		this.user = user;
		this.host = host;
		this.path = path;
		this.active = active;
		this.limit = limit;
		this.retry = retry;
		this.batch = batch;
		this.queue = queue;
		this.verbose = verbose;
		this.hostName = hostName;
		this.local = this.matchesLocalHost(hostName);
		this.altHost = altHost;
		this.remote = this.matchesLocalHost(altHost);
		this.start = start;
		this.end = end;
		this.deadline = deadline;
		this.window = window;
		this.owner = owner;
		this.level = level;
		this.allowed = allowed;
		this.policy = policy;
		this.handler = handler;
		this.category = category;
		this.tag = tag;
		this.flagged = this.matchesLocalHost(tag);
		this.compressed = compressed;
		this.cursor = cursor;
		this.proxy = proxy;
		this.encrypted = this.matchesLocalHost(proxy);
		this.message = message;
		this.paused = paused;
		this.priority = priority;
		this.retries = retries;
		this.extras = extras;
		this.mirrors = mirrors;
	}

	public final String getStamp() {
		return this.stamp;
	}

	public final String getName() {
		return this.name;
	}

	public final long getSize() {
		return this.size;
	}

	public final String getMode() {
		return this.mode;
	}

	public final ArrayList getKeys() {
		for (int index = 0; index < this.keys.size(); ++index) {
			String key = (String) this.keys.get(index);
			if ("".equals(key) || key == null) {
				this.keys.remove(index);
				--index;
			}
		}

		return this.keys;
	}

	public final ArrayList getValues() {
		for (int index = 0; index < this.values.size(); ++index) {
			String value = (String) this.values.get(index);
			if ("".equals(value) || value == null) {
				this.values.remove(index);
				--index;
			}
		}

		return this.values;
	}

	public final ArrayList getJobs() {
		return this.jobs;
	}

	public final RetentionPolicy getSettings() {
		return this.settings;
	}

	public final FilterSet getOptions() {
		return this.options;
	}

	public final ArrayList getTargets() {
		return this.targets;
	}

	public final ArchiveFlags getLedger() {
		return this.ledger;
	}

	public final ArrayList getFilters() {
		return this.filters;
	}

	public final ArrayList getExcludes() {
		return this.excludes;
	}

	public final ArrayList getIncludes() {
		return this.includes;
	}

	public final ArrayList getSchedules() {
		return this.schedules;
	}

	public final ArrayList getRules() {
		return this.rules;
	}

	public final LocalBackupSettings getAgent() {
		return this.agent;
	}

	public final IntegrityCheckSetting getStatus() {
		return this.status;
	}

	public final String getUser() {
		return this.user;
	}

	public final String getHost() {
		return this.host;
	}

	public final String getPath() {
		return this.path;
	}

	public final String getType() {
		return this.type;
	}

	public final String getOwner() {
		return this.owner;
	}

	public final String getNote() {
		return this.note;
	}

	public final String getPrefix() {
		return this.prefix;
	}

	public final void setDirectory(String directory) {
		this.directory = directory;
	}

	public final String getDirectory() {
		if ("".equals(this.directory)) {
			this.directory = this.context.getDefaultDirectory().getAbsolutePath();
		}

		return this.directory;
	}

	public final String getAlias() {
		return this.alias;
	}

	public final String getSecret() {
		return this.secret;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return this.version;
	}

	public final int getTimeout() {
		return this.timeout;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final boolean isEnabled() {
		return "System State".equals(this.getType()) ? true : this.enabled;
	}

	public final void setLimit(long limit) {
		this.limit = limit;
	}

	public final long getLimit() {
		return this.limit;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void setRetry(int retry) {
		this.retry = retry;
	}

	public final int getRetry() {
		return this.retry;
	}

	public final void setBatch(int batch) {
		this.batch = batch;
	}

	public final int getBatch() {
		return this.batch;
	}

	public final void setQueue(int queue) {
		this.queue = queue;
	}

	public final int getQueue() {
		return this.queue;
	}

	public final boolean isVerbose() {
		return this.verbose;
	}

	public final int getLevel() {
		return this.level;
	}

	public final boolean isLocal() {
		return this.local;
	}

	public final boolean isRemote() {
		return this.remote;
	}

	public final int getStart() {
		return this.start;
	}

	public final int getEnd() {
		return this.end;
	}

	public final long getDeadline() {
		return this.deadline;
	}

	public final long getWindow() {
		return this.window;
	}

	public final boolean isAllowed() {
		return this.allowed;
	}

	public final ArrayList getRecords() {
		return this.records;
	}

	public final ArrayList getArchive() {
		return this.archive;
	}

	public final String toString() {
		return this.name;
	}

	public final void setHandler(WeekdayRule handler) {
		this.handler = handler;
	}

	public final void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public final WeekdayRule getHandler() {
		return this.handler;
	}

	public final Policy getPolicy() {
		return this.policy;
	}

	public final String getCategory() {
		return this.category != null && !"".equals(this.category) ? this.category : "D";
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final long getMtime() {
		return this.mtime;
	}

	public final void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public final long getSeq() {
		return this.seq;
	}

	public final void setSeq(long seq) {
		this.seq = seq;
	}

	public final long getBytes() {
		return this.bytes;
	}

	public final void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final long getOffset() {
		return this.offset;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public final boolean isFlagged() {
		return this.flagged;
	}

	public final String getTag() {
		return this.tag;
	}

	public final boolean isCompressed() {
		return this.compressed;
	}

	public final ToggleValue getCursor() {
		return this.cursor;
	}

	public final boolean isEncrypted() {
		return !this.type.equals("FILE") ? false : this.encrypted;
	}

	public final String getMessage() {
		return this.message;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final ArrayList getExtras() {
		for (int index = 0; index < this.extras.size(); ++index) {
			String extra = (String) this.extras.get(index);
			if ("".equals(extra) || extra == null) {
				this.extras.remove(index);
				--index;
			}
		}

		return this.extras;
	}

	public final ArrayList getMirrors() {
		return this.mirrors;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final int getRetries() {
		return this.retries;
	}

	public final boolean equals(Object other) {
		if (other != null && other instanceof BackupProfile2) {
			BackupProfile2 profile = (BackupProfile2) other;
			if (this.stamp.equals(profile.getStamp()) && this.name.equals(profile.getName()) && this.size == profile.getSize() && this.mode.equals(profile.getMode()) && this.keys.equals(profile.keys) && this.values.equals(profile.values) && this.filters.equals(profile.getFilters()) && this.excludes.equals(profile.getExcludes()) && this.includes.equals(profile.getIncludes()) && this.schedules.equals(profile.getSchedules()) && this.jobs.equals(profile.getJobs()) && this.settings.equals(profile.getSettings()) && this.options.equals(profile.getOptions()) && this.targets.equals(profile.getTargets()) && this.records.equals(profile.getRecords()) && this.archive.equals(profile.getArchive()) && this.ledger.equals(profile.getLedger()) && this.status.equals(profile.getStatus()) && this.rules.equals(profile.getRules()) && this.type.equals(profile.getType()) && this.note.equals(profile.getNote()) && this.prefix.equals(profile.getPrefix()) && this.directory.equals(profile.directory) && this.alias.equals(profile.getAlias()) && this.secret.equals(profile.getSecret()) && this.version.equals(profile.getVersion()) && this.timeout == profile.getTimeout() && this.agent.equals(profile.getAgent()) && this.label.equals(profile.getLabel()) && this.enabled == profile.enabled && this.user.equals(profile.getUser()) && this.host.equals(profile.getHost()) && this.path.equals(profile.getPath()) && this.active == profile.isActive() && this.limit == profile.getLimit() && this.retry == profile.getRetry() && this.batch == profile.getBatch() && this.queue == profile.getQueue() && this.verbose == profile.isVerbose() && this.remote == profile.isRemote() && this.local == profile.isLocal() && this.start == profile.getStart() && this.end == profile.getEnd() && this.deadline == profile.getDeadline() && this.window == profile.getWindow() && this.owner.equals(profile.getOwner()) && this.level == profile.getLevel() && this.allowed == profile.isAllowed() && this.policy.equals(profile.getPolicy()) && this.handler.equals(profile.getHandler()) && this.category.equals(profile.getRawCategory()) && this.tag.equals(profile.getTag()) && this.flagged == profile.isFlagged() && this.compressed == profile.isCompressed() && this.cursor.equals(profile.getCursor()) && this.encrypted == profile.encrypted && this.message.equals(profile.getMessage()) && this.paused == profile.isPaused() && this.priority == profile.getPriority() && this.retries == profile.getRetries() && this.extras.equals(profile.extras) && this.mirrors.equals(profile.getMirrors()) && this.proxy.equals(profile.getProxy()) && this.hostName.equals(profile.getHostName()) && this.altHost.equals(profile.getAltHost())) {
				return true;
			}
		}

		return false;
	}

	public final Object clone() {
		BackupProfile2 copy = new BackupProfile2(this.context);
		copy.stamp = this.stamp;
		copy.name = this.name;
		copy.size = this.size;
		copy.mode = this.mode;
		copy.keys = this.copyKeys();
		copy.values = this.copyValues();
		copy.filters = this.copyFilters();
		copy.excludes = this.copyExcludes();
		copy.includes = this.copyIncludes();
		copy.schedules = this.copySchedules();
		copy.jobs = this.copyJobs();
		copy.settings = (RetentionPolicy) this.settings.clone();
		copy.options = (FilterSet) this.options.clone();
		copy.targets = this.copyTargets();
		copy.records = this.copyRecords();
		copy.archive = this.copyArchive();
		copy.ledger = (ArchiveFlags) this.ledger.clone();
		copy.status = (IntegrityCheckSetting) this.status.clone();
		copy.rules = this.copyRules();
		copy.type = this.type;
		copy.note = this.note;
		copy.prefix = this.prefix;
		copy.directory = this.directory;
		copy.alias = this.alias;
		copy.secret = this.secret;
		copy.version = this.version;
		copy.timeout = this.timeout;
		copy.agent = (LocalBackupSettings) this.agent.clone();
		copy.label = this.label;
		copy.enabled = this.enabled;
		copy.user = this.user;
		copy.host = this.host;
		copy.path = this.path;
		copy.active = this.active;
		copy.limit = this.limit;
		copy.retry = this.retry;
		copy.batch = this.batch;
		copy.queue = this.queue;
		copy.verbose = this.verbose;
		copy.remote = this.remote;
		copy.local = this.local;
		copy.start = this.start;
		copy.end = this.end;
		copy.deadline = this.deadline;
		copy.window = this.window;
		copy.owner = this.owner;
		copy.level = this.level;
		copy.allowed = this.allowed;
		copy.policy = (Policy) this.policy.clone();
		copy.handler = (WeekdayRule) this.handler.clone();
		copy.category = this.category;
		copy.tag = this.tag;
		copy.flagged = this.flagged;
		copy.compressed = this.compressed;
		copy.cursor = (ToggleValue) this.cursor.clone();
		copy.encrypted = this.encrypted;
		copy.message = this.message;
		copy.paused = this.paused;
		copy.priority = this.priority;
		copy.retries = this.retries;
		copy.extras = this.copyExtras();
		copy.mirrors = this.copyMirrors();
		copy.proxy = this.proxy;
		copy.hostName = this.hostName;
		copy.altHost = this.altHost;
		copy.count = this.count;
		copy.mtime = this.mtime;
		copy.seq = this.seq;
		copy.bytes = this.bytes;
		copy.offset = this.offset;
		copy.depth = this.depth;
		copy.loaded = this.loaded;
		copy.dirty = this.dirty;
		copy.locked = this.locked;
		return copy;
	}

	private final ArrayList copyKeys() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.keys.size(); ++index) {
			String key = (String) this.keys.get(index);
			list.add(key);
		}

		return list;
	}

	private final ArrayList copyValues() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.values.size(); ++index) {
			String value = (String) this.values.get(index);
			list.add(value);
		}

		return list;
	}

	private final ArrayList copyFilters() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.filters.size(); ++index) {
			DailySchedule item = (DailySchedule) this.filters.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyExcludes() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.excludes.size(); ++index) {
			WeeklySchedule item = (WeeklySchedule) this.excludes.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyIncludes() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.includes.size(); ++index) {
			MonthlySchedule item = (MonthlySchedule) this.includes.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copySchedules() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.schedules.size(); ++index) {
			ScheduleEntry item = (ScheduleEntry) this.schedules.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyJobs() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.jobs.size(); ++index) {
			FilterRule item = (FilterRule) this.jobs.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyTargets() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.targets.size(); ++index) {
			Sharing item = (Sharing) this.targets.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyRecords() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.records.size(); ++index) {
			Command item = (Command) this.records.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyArchive() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.archive.size(); ++index) {
			Command item = (Command) this.archive.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyRules() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.rules.size(); ++index) {
			IpRange item = (IpRange) this.rules.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyExtras() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.extras.size(); ++index) {
			String extra = (String) this.extras.get(index);
			list.add(extra);
		}

		return list;
	}

	private final ArrayList copyMirrors() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.mirrors.size(); ++index) {
			FilterRule item = (FilterRule) this.mirrors.get(index);
			list.add(item.clone());
		}

		return list;
	}

	public final String getRawCategory() {
		return this.category;
	}

	// "*" matches any machine; otherwise compares against this machine's host name
	private final boolean matchesLocalHost(String hostName) {
		boolean matches = false;
		if ("*".equals(hostName)) {
			matches = true;
		} else if (hostName != null && SystemInfo.getLocalHostName() != null) {
			if (SystemInfo.isWindows) {
				matches = SystemInfo.getLocalHostName().equalsIgnoreCase(hostName);
			} else {
				matches = SystemInfo.getLocalHostName().equals(hostName) || "localhost".equals(hostName) || "localhost.localdomain".equals(hostName);
			}
		}

		return matches;
	}

	public final String getProxy() {
		return this.proxy;
	}

	public final String getHostName() {
		return this.hostName;
	}

	public final String getAltHost() {
		return this.altHost;
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
}
