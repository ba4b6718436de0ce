/*
 * Reads and writes one user's backup profile as XML, and copies and compares whole profiles. load
 * and loadResponse parse a ROOT document. Its first child is the user element, which is checked
 * for an ERROR code. The remaining siblings are taken as BACKUP_SET blocks, followed by an
 * optional SERVER element. All parse methods share one cursor, childEnumeration plus
 * currentElement; each section parser consumes elements only while the tag matches its own name,
 * so the parsers must be called in the fixed order the sections appear. writeUser emits the same
 * layout, and strict output writes "?" as the host name of an unfinished set.
 */
package com.ixdaria.obcc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;

/**
 * <pre>
 * Expected XML response format
 * &lt;ROOT&gt;
 *     &lt;USER/&gt;
 * &lt;/ROOT&gt;
 *
 * Expected XML profile format
 *
 * &lt;ROOT&gt;
 *     &lt;USER&gt;
 *        &lt;CONTACT/&gt;
 *     &lt;/USER&gt;
 *     &lt;BACKUP_SET&gt;
 *        &lt;SEL-SOURCE/&gt;
 *        &lt;DE-SOURCE/&gt;
 *        &lt;RUN_BACKUP/&gt;
 *        &lt;DAILY_SCHEDULE/&gt;
 *        &lt;WEEKLY_SCHEDULE/&gt;
 *        &lt;MONTH_SCHEDULE/&gt;
 *        &lt;CUSTOM_SCHEDULE/&gt;
 *        &lt;FILTER&gt;
 *            &lt;PATTERN/&gt;
 *        &lt;/FILTER&gt;
 *        &lt;RETENTION_POLICY&gt;
 *            &lt;RETENTION_SETTING&gt;
 *                &lt;SETTING/&gt;
 *            &lt;/RETENTION_SETTING&gt;
 *        &lt;/RETENTION_POLICY&gt;
 *        &lt;FAST_BACKUP/&gt;
 *        &lt;SHARING/&gt;
 *        &lt;PRE_CMD/&gt;
 *        &lt;POST_CMD/&gt;
 *        &lt;ARCHIVE/&gt;
 *        &lt;INTEGRITY_CHECK/&gt;
 *        &lt;ALLOWED_IP/&gt;
 *        &lt;EXTRA_LOCAL_BACKUP/&gt;
 *        &lt;DELTA_WEEKLY_SCHEDULE/&gt;
 *        &lt;DELTA_MONTHLY_SCHEDULE/&gt;
 *        &lt;CDP&gt;
 *            &lt;CDP_SEL_SOURCE/&gt;
 *            &lt;CDP_FILTER&gt;
 *                &lt;PATTERN/&gt;
 *            &lt;/CDP_FILTER&gt;
 *        &lt;/CDP&gt;
 *        &lt;ENCRYPTING_KEY/&gt;
 *     &lt;/BACKUP_SET&gt;
 * &lt;/ROOT&gt;
 * </pre>
 */
public class UserProfile extends BaseUserProfile {
	/**
	 * Used only by equals, which sorts copies of both profiles' backup set lists with it so that
	 * two profiles holding the same sets in a different order can still compare equal. It is built
	 * with this profile as its argument.
	 */
	private Comparator backupSetComparator = new BackupSetComparator(this);
	/**
	 * Used only by equals to put both copied contact lists into the same order before they are
	 * compared pairwise by index.
	 */
	private Comparator contactComparator = new ContactComparator(this);
	/**
	 * Platform line separator written between elements, so a profile saved on different operating
	 * systems differs in its line endings.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * May be null, because the no-argument and copy constructors never set it. When null, parsing
	 * skips the profile config lookups, resolveSetting, the server version update and the
	 * single-set restriction in setBackupSets. The value is also handed to each parsed BackupSet
	 * and ExtraLocalBackup.
	 */
	private BackupContext backupServer;
	/**
	 * Parser and element accessor used by every parse method. Only the two non-copy constructors
	 * create it; the copy constructor leaves it unset.
	 */
	private XmlReader xmlReader;
	/**
	 * Shared cursor over sibling elements. parseUser points it at ROOT's children after USER, and
	 * parseBackupSets then repoints it at each BACKUP_SET's children so the section parsers can
	 * walk them in order.
	 */
	private Enumeration childEnumeration;
	/**
	 * Element the cursor currently rests on. Each section parser reads it and advances it only
	 * after consuming a matching element. When the enumeration runs out, it stays on the last
	 * element, and parsers for other tags then see no match and return their defaults.
	 */
	private XmlElement currentElement;

	/**
	 * Copy constructor. It copies the user fields one by one through the setters, then rebuilds
	 * the contact and backup set lists from each element's clone, so the copy's lists hold clones
	 * rather than the source's elements. backupServer stays null, so the final setBackupSets call
	 * applies no single-set restriction.
	 */
	public UserProfile(UserProfile profile) {
		this.setLoginName(profile.getLoginName());
		this.setPassword(profile.getPassword());
		this.setAlias(profile.getAlias());
		this.setLanguage(profile.getLanguage());
		this.setType(profile.getType());
		this.setTimezone(profile.getTimezone());
		this.setBackupHost(profile.getBackupHost());
		this.setDisabled(profile.isDisabled());
		this.setRegistrationDate(profile.getRegistrationDate());
		this.setLastLogin(profile.getLastLogin());
		this.setLastBackup(profile.getLastBackup());
		this.setDataSize(profile.getDataSize());
		this.setDataFile(profile.getDataFile());
		this.setRetainSize(profile.getRetainSize());
		this.setRetainFile(profile.getRetainFile());
		this.setTotalUploadSize(profile.getTotalUploadSize());
		this.setTotalUploadFile(profile.getTotalUploadFile());
		this.setTotalRestoreSize(profile.getTotalRestoreSize());
		this.setTotalRestoreFile(profile.getTotalRestoreFile());
		this.setLastUploadSize(profile.getLastUploadSize());
		this.setLastUploadFile(profile.getLastUploadFile());
		this.setQuota(profile.getQuota());
		this.setUpgrade(profile.getUpgrade());
		this.setTotalBackupJob(profile.getTotalBackupJob());
		this.setLastInactiveReport(profile.getLastInactiveReport());
		this.setTotalRestoreJob(profile.getTotalRestoreJob());
		this.setLastBackupReminderReport(profile.getLastBackupReminderReport());
		this.setEmailNotify(profile.getEmailNotify());
		this.setEnabledMssql(profile.isEnabledMssql());
		this.setEnabledMsExchange(profile.isEnabledMsExchange());
		this.setEnabledOracle(profile.isEnabledOracle());
		this.setEnabledLotusDomino(profile.isEnabledLotusDomino());
		this.setEnabledLotusNotes(profile.isEnabledLotusNotes());
		this.setEnabledMysql(profile.isEnabledMysql());
		this.setEnabledDeltaBlock(profile.isEnabledDeltaBlock());
		this.setEnabledDeltaMerge(profile.isEnabledDeltaMerge());
		this.setEnabledNasClient(profile.isEnabledNasClient());
		this.setEnabledShadowCopy(profile.isEnabledShadowCopy());
		this.setEnabledOfflineBackup(profile.isEnabledOfflineBackup());
		this.setEnabledLogoutBackup(profile.isEnabledLogoutBackup());
		this.setLicenseType(profile.getLicenseType());
		this.setEnabledExchangeMailbox(profile.isEnabledExchangeMailbox());
		this.setExchangeMailboxQuota(profile.getExchangeMailboxQuota());
		this.setTotalUncompressFileSize(profile.getTotalUncompressFileSize());
		this.setTotalRetainUncompress(profile.getTotalRetainUncompress());
		this.setEnabledCdp(profile.isEnabledCdp());
		this.setEnabledWinServer2008BareMetal(profile.isEnabledWinServer2008BareMetal());
		this.setEnabledShadowProtectBareMetal(profile.isEnabledShadowProtectBareMetal());
		this.setEnabledMsVm(profile.isEnabledMsVm());
		this.setMsVmQuota(profile.getMsVmQuota());
		this.setEnabledVmware(profile.isEnabledVmware());
		this.setVmwareQuota(profile.getVmwareQuota());

		// The group quota is optional. When the source has none, the copy keeps the base class's
		// value, and equals treats a missing quota on either side as matching.
		if (profile.getGroupQuota() != null) {
			this.setGroupQuota(profile.getGroupQuota().getUsed(), profile.getGroupQuota().getLimit());
		}

		// getContacts on the source must not return null. Each Contact is cloned into a fresh list
		// so that the two profiles do not share the list instance.
		ArrayList contacts = profile.getContacts();
		ArrayList t = new ArrayList();
		for (int i = 0; i < contacts.size(); i++) {
			// The cast assumes every element is a Contact; any other type throws
			// ClassCastException here.
			t.add(((Contact) contacts.get(i)).clone());
		}
		this.setContacts(t);

		// Backup sets are cloned the same way, in their original order.
		ArrayList backupSets = profile.getBackupSets();
		ArrayList x = new ArrayList();
		for (int i = 0; i < backupSets.size(); i++) {
			x.add(((BackupSet) backupSets.get(i)).clone());
		}
		// This goes through the overriding setBackupSets below. With backupServer unset, the list
		// is stored whatever its size.
		this.setBackupSets(x);

	}

	/**
	 * Parses a profile straight from the stream. backupServer is assigned before load because
	 * parseUser reads its profile config and setBackupSets reads its restriction flag. An ERROR
	 * code in the user element surfaces as one of the declared exceptions, and no fields are
	 * filled in that case.
	 */
	public UserProfile(BackupContext backupServer, InputStream inputStream)
		throws ProfileException, AddOnQuotaExceededException, WrongClientTypeException, IncorrectPasswordException,
		ServerStoppedException, AccountLockedException, AccountNotFoundException, QuotaExceededException,
		AccountSuspendedException, IOException {
		this.backupServer = backupServer;
		xmlReader = new XmlReader();
		this.load(inputStream);
	}

	/**
	 * Creates the parser but leaves backupServer null, so later parsing skips the config-dependent
	 * steps listed at that field.
	 */
	public UserProfile() {
		xmlReader = new XmlReader();
	}

	public void load(InputStream inputStream)
		throws ProfileException, AddOnQuotaExceededException, WrongClientTypeException, IncorrectPasswordException,
		ServerStoppedException, AccountLockedException, AccountNotFoundException, QuotaExceededException,
		AccountSuspendedException, IOException {
		// Takes the first top-level element of the parsed document and hands it to expectTag with
		// "ROOT" before any user data is read. Everything else comes from that element's children.
		XmlElement root = (XmlElement) xmlReader.parse(inputStream).getChildren().nextElement();
		xmlReader.expectTag(root, "ROOT");
		parseUser(root);
	}
	/**
	 * Writes the non-strict form through a ProfileOutputStream over the file. The finally block
	 * closes it even when writing throws; save also closes it through its own writer.
	 */
	public void saveToFile(File file) throws IOException {
		OutputStream outputStream = new ProfileOutputStream(new FileOutputStream(file));
		try {
			save(outputStream);
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Builds the strict form in memory. Unlike save, this writes "?" for the host names of
	 * unfinished sets in SCHEDULE_HOST and CDP_COMPUTER_NAME. The value 4096 is only the starting
	 * buffer size.
	 */
	public String toXmlString() throws IOException {
		StringWriter sw = new StringWriter(4096);
		// Strict mode only changes the schedule host and CDP computer name. The logout and offline
		// names follow the same rules in both modes.
		this.writeUser(sw, true);
		return sw.toString();
	}

	/**
	 * Encodes the output as UTF-8 and closes the writer when done, which also closes the given
	 * stream. A caller cannot keep writing to outputStream after save returns.
	 */
	public void save(OutputStream outputStream) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF8"));
		try {
			this.writeUser(writer, false);
		} finally {
			writer.close();
		}
	}
	/**
	 * Emits ROOT, then a USER element carrying the scalar fields as attributes with CONTACT
	 * children, then every backup set. The attribute order is not needed by parseUser, since it
	 * looks attributes up by name. Writing can change backup sets: the logout and offline name
	 * helpers switch flags off on unfinished sets.
	 */
	public void writeUser(Writer writer, boolean strict) throws IOException {
		writer.write("<ROOT>");
		writer.write("<USER");
		writer.write(attribute("LOGIN_NAME", getLoginName()));
		writer.write(attribute("PASSWORD", getPassword()));
		writer.write(attribute("ALIAS", getAlias()));
		writer.write(attribute("LANGUAGE", getLanguage()));
		writer.write(attribute("TYPE", getType()));
		writer.write(attribute("TIMEZONE", getTimezone()));
		writer.write(attribute("BACKUP_HOST", getBackupHost()));
		writer.write(attribute("DISABLED", isDisabled()));
		// Dates are written as epoch milliseconds through attribute(Object, Date). This matches
		// the new Date(Long.parseLong(...)) reads in parseUser, and the date must not be null.
		writer.write(attribute("REGISTRATION_DATE", getRegistrationDate()));
		writer.write(attribute("LAST_LOGIN", getLastLogin()));
		writer.write(attribute("LAST_BACKUP", getLastBackup()));
		// Long counters are written as decimal text. For example, a DATA_SIZE of 1048576 becomes
		// DATA_SIZE="1048576", which parseUser reads back with Long.parseLong.
		writer.write(attribute("DATA_SIZE", getDataSize()));
		writer.write(attribute("RETAIN_SIZE", getRetainSize()));
		writer.write(attribute("DATA_FILE", getDataFile()));
		writer.write(attribute("RETAIN_FILE", getRetainFile()));
		writer.write(attribute("TOTAL_UPLOAD_SIZE", getTotalUploadSize()));
		writer.write(attribute("TOTAL_UPLOAD_FILE", getTotalUploadFile()));
		writer.write(attribute("TOTAL_RESTORE_SIZE", getTotalRestoreSize()));
		writer.write(attribute("TOTAL_RESTORE_FILE", getTotalRestoreFile()));
		writer.write(attribute("LAST_UPLOAD_SIZE", getLastUploadSize()));
		writer.write(attribute("LAST_UPLOAD_FILE", getLastUploadFile()));
		writer.write(attribute("LAST_BACKUP_REMINDER_REPORT", getLastBackupReminderReport()));
		writer.write(attribute("QUOTA", getQuota()));
		writer.write(attribute("UPGRADE", getUpgrade()));
		writer.write(attribute("EMAIL_NOTIFY", getEmailNotify()));
		writer.write(attribute("TOTAL_BACKUP_JOB", getTotalBackupJob()));
		writer.write(attribute("LAST_INACTIVE_REPORT", getLastInactiveReport()));
		writer.write(attribute("TOTAL_RESTORE_JOB", getTotalRestoreJob()));
		writer.write(attribute("ENABLED_MSSQL", isEnabledMssql()));
		writer.write(attribute("ENABLED_MSEXCHANGE", isEnabledMsExchange()));
		writer.write(attribute("ENABLED_ORACLE", isEnabledOracle()));
		writer.write(attribute("ENABLED_LOTUS_DOMINO", isEnabledLotusDomino()));
		writer.write(attribute("ENABLED_LOTUS_NOTES", isEnabledLotusNotes()));
		writer.write(attribute("ENABLED_MYSQL", isEnabledMysql()));
		writer.write(attribute("ENABLED_DELTA_BLOCK", isEnabledDeltaBlock()));
		writer.write(attribute("ENABLED_DELTA_MERGE", isEnabledDeltaMerge()));
		writer.write(attribute("ENABLED_SHADOW_COPY", isEnabledShadowCopy()));
		writer.write(attribute("ENABLED_OFFLINE_BACKUP", isEnabledOfflineBackup()));
		writer.write(attribute("ENABLED_LOGOUT_BACKUP", isEnabledLogoutBackup()));
		writer.write(attribute("LICENSE_TYPE", getLicenseType()));
		writer.write(attribute("ENABLED_EXCHANGE_MAILBOX", isEnabledExchangeMailbox()));
		writer.write(attribute("ENABLED_NAS_CLIENT", isEnabledNasClient()));
		writer.write(attribute("EXCHANGE_MAILBOX_QUOTA", getExchangeMailboxQuota()));
		writer.write(attribute("TOTAL_UNCOMPRESS_FILE_SIZE", getTotalUncompressFileSize()));
		writer.write(attribute("TOTAL_RETAIN_UNCOMPRESS", getTotalRetainUncompress()));
		writer.write(attribute("ENABLED_CDP", this.isEnabledCdp()));
		writer.write(attribute("ENABLED_WIN_SERVER_2008_BARE_METAL", isEnabledWinServer2008BareMetal()));
		writer.write(attribute("ENABLED_SHADOWPROTECT_BARE_METAL", isEnabledShadowProtectBareMetal()));
		writer.write(attribute("ENABLED_MS_VM", isEnabledMsVm()));
		writer.write(attribute("MS_VM_QUOTA", getMsVmQuota()));
		writer.write(attribute("ENABLED_VMWARE", isEnabledVmware()));
		writer.write(attribute("VMWARE_QUOTA", getVmwareQuota()));
		// Closes the USER start tag. Contacts go inside USER, while backup sets follow as its
		// siblings under ROOT, which is the layout parseUser expects.
		writer.write(">");
		writer.write(LINE_SEPARATOR);
		writeContacts(writer);
		writer.write("</USER>");
		writer.write(LINE_SEPARATOR);
		writeBackupSets(writer, strict);
		writer.write(LINE_SEPARATOR);
		// Closing ROOT is written with no trailing separator, so the output ends exactly at the
		// tag.
		writer.write("</ROOT>");
	}

	/**
	 * Parses USER, then passes the rest of ROOT's children to the backup set and server parsers
	 * through the shared cursor. The order matters. The error check runs first, so a rejected
	 * login fills no fields. Contacts come from USER's own children. The schedule flag must be
	 * known before parseBackupSets uses it.
	 */
	private void parseUser(XmlElement root)
		throws XmlException, AddOnQuotaExceededException, WrongClientTypeException, IncorrectPasswordException,
		ServerStoppedException, AccountLockedException, AccountNotFoundException, QuotaExceededException,
		AccountSuspendedException, IOException {
		Enumeration e = root.getChildren();
		// USER is taken as the first child of ROOT, and no tag check is made on it.
		XmlElement user = (XmlElement) e.nextElement();
		String errorCode = xmlReader.getAttribute(user, "ERROR");
	 	// An absent or empty ERROR means success. Each known code maps to its own exception, and
	 	// any other code becomes a plain IOException. Callers can only tell a login rejection from
	 	// an unknown server error by the exception type.
	 	if (!"".equals(errorCode) && errorCode != null) {
			if("CLIENT_TYPE_INCORRECT".equals(errorCode)) {
				throw new WrongClientTypeException();
			} else if ("PASSWORD_INCORRECT".equals(errorCode)) {
				throw new IncorrectPasswordException();
			} else if ("PASSWORD_INCORRECT_LOCK_WARN".equals(errorCode)) {
				throw new PasswordWarningException();
			} else if ("USER_NOT_EXIST".equals(errorCode)) {
				throw new AccountNotFoundException();
			} else if ("USER_SUSPENDED".equals(errorCode)) {
				throw new AccountSuspendedException();
			} else if ("USER_LOCKED".equals(errorCode)) {
				throw new AccountLockedException();
			} else if("SERVER_STOPPED".equals(errorCode)) {
				throw new ServerStoppedException();
			} else if ("USER_QUOTA_EXCEEDED".equals(errorCode)) {
				throw new QuotaExceededException();
			} else if ("ADD_ON_MODULES_QUOTA_EXCEEDED".equals(errorCode)) {
				throw new AddOnQuotaExceededException();
			} else {
				throw new IOException();
			}
		}
		// From here every attribute is read by name. The numeric attributes in this first block
		// have no default: a missing one makes Long.parseLong or Integer.parseInt throw
		// NumberFormatException, so each of them has to be present.
		setLoginName(xmlReader.getAttribute(user, "LOGIN_NAME"));
		setPassword(xmlReader.getAttribute(user, "PASSWORD"));
		setAlias(xmlReader.getAttribute(user, "ALIAS"));
		setLanguage(xmlReader.getAttribute(user, "LANGUAGE"));
		setType(xmlReader.getAttribute(user, "TYPE"));
		setTimezone(xmlReader.getAttribute(user, "TIMEZONE"));
		setBackupHost(xmlReader.getAttribute(user, "BACKUP_HOST"));
		setDisabled(xmlReader.getAttribute(user, "DISABLED"));
		// REGISTRATION_DATE, LAST_LOGIN and LAST_BACKUP hold epoch milliseconds; for example, "0"
		// gives the start of 1970 UTC.
		String registrationDate = xmlReader.getAttribute(user, "REGISTRATION_DATE");
		setRegistrationDate(new Date(Long.parseLong(registrationDate)));
		String lastLogin = xmlReader.getAttribute(user, "LAST_LOGIN");
		setLastLogin(new Date(Long.parseLong(lastLogin)));
		String lastBackup = xmlReader.getAttribute(user, "LAST_BACKUP");
		setLastBackup(new Date(Long.parseLong(lastBackup)));
		setDataSize(Long.parseLong(xmlReader.getAttribute(user, "DATA_SIZE")));
		setDataFile(Long.parseLong(xmlReader.getAttribute(user, "DATA_FILE")));
		setRetainSize(Long.parseLong(xmlReader.getAttribute(user, "RETAIN_SIZE")));
		setRetainFile(Long.parseLong(xmlReader.getAttribute(user, "RETAIN_FILE")));
		setTotalUploadSize(Long.parseLong(xmlReader.getAttribute(user, "TOTAL_UPLOAD_SIZE")));
		setTotalUploadFile(Long.parseLong(xmlReader.getAttribute(user, "TOTAL_UPLOAD_FILE")));
		setTotalRestoreSize(Long.parseLong(xmlReader.getAttribute(user, "TOTAL_RESTORE_SIZE")));
		setTotalRestoreFile(Long.parseLong(xmlReader.getAttribute(user, "TOTAL_RESTORE_FILE")));
		setLastUploadSize(Long.parseLong(xmlReader.getAttribute(user, "LAST_UPLOAD_SIZE")));
		setLastUploadFile(Long.parseLong(xmlReader.getAttribute(user, "LAST_UPLOAD_FILE")));
		setQuota(Long.parseLong(xmlReader.getAttribute(user, "QUOTA")));
		setUpgrade(xmlReader.getAttribute(user, "UPGRADE"));
		setTotalBackupJob(Integer.parseInt(xmlReader.getAttribute(user, "TOTAL_BACKUP_JOB")));
		setLastInactiveReport(Long.parseLong(xmlReader.getAttribute(user, "LAST_INACTIVE_REPORT")));
		setTotalRestoreJob(Integer.parseInt(xmlReader.getAttribute(user, "TOTAL_RESTORE_JOB")));
		setLastBackupReminderReport(Long.parseLong(xmlReader.getAttribute(user, "LAST_BACKUP_REMINDER_REPORT")));
		setEmailNotify(xmlReader.getAttribute(user, "EMAIL_NOTIFY"));

		// The module flags are passed to their setters as raw strings. How each string becomes a
		// flag is up to those setters.
		setEnabledMssql(xmlReader.getAttribute(user, "ENABLED_MSSQL"));
		setEnabledMsExchange(xmlReader.getAttribute(user, "ENABLED_MSEXCHANGE"));
		setEnabledOracle(xmlReader.getAttribute(user, "ENABLED_ORACLE"));
		setEnabledLotusDomino(xmlReader.getAttribute(user, "ENABLED_LOTUS_DOMINO"));
		setEnabledLotusNotes(xmlReader.getAttribute(user, "ENABLED_LOTUS_NOTES"));
		setEnabledMysql(xmlReader.getAttribute(user, "ENABLED_MYSQL"));
		setEnabledDeltaBlock(xmlReader.getAttribute(user, "ENABLED_DELTA_BLOCK"));
		setEnabledDeltaMerge(xmlReader.getAttribute(user,"ENABLED_DELTA_MERGE"));
		setEnabledNasClient(xmlReader.getAttribute(user, "ENABLED_NAS_CLIENT"));
		setEnabledShadowCopy(xmlReader.getAttribute(user, "ENABLED_SHADOW_COPY"));
		setEnabledOfflineBackup(xmlReader.getAttribute(user, "ENABLED_OFFLINE_BACKUP"));
		setEnabledLogoutBackup(xmlReader.getAttribute(user, "ENABLED_LOGOUT_BACKUP"));

		// The attributes from here on are optional. LICENSE_TYPE defaults to -1, while the mailbox
		// quota and the two uncompressed totals default to 0 when missing or empty.
		String licenseType = xmlReader.getAttribute(user, "LICENSE_TYPE");
		setLicenseType(licenseType == null || "".equals(licenseType) ? -1 : Integer.parseInt(licenseType));
		setEnabledExchangeMailbox(xmlReader.getAttribute(user, "ENABLED_EXCHANGE_MAILBOX"));
		String quota = xmlReader.getAttribute(user, "EXCHANGE_MAILBOX_QUOTA");
		setExchangeMailboxQuota(quota == null || "".equals(quota) ? 0 : Integer.parseInt(quota));
		String t1 = xmlReader.getAttribute(user, "TOTAL_UNCOMPRESS_FILE_SIZE");
		setTotalUncompressFileSize(t1 == null || "".equals(t1) ? 0 : Long.parseLong(t1));
		String t2 = xmlReader.getAttribute(user, "TOTAL_RETAIN_UNCOMPRESS");
		setTotalRetainUncompress(t2 == null || "".equals(t2) ? 0 : Long.parseLong(t2));
		setEnabledCdp(xmlReader.getAttribute(user, "ENABLED_CDP"));
		setEnabledWinServer2008BareMetal(xmlReader.getAttribute(user, "ENABLED_WIN_SERVER_2008_BARE_METAL"));
		setEnabledShadowProtectBareMetal(xmlReader.getAttribute(user, "ENABLED_SHADOWPROTECT_BARE_METAL"));
		// The group quota is set only when USED_GROUP_QUOTA is present, and GROUP_QUOTA then
		// defaults to 0. For example, USED_GROUP_QUOTA="500" with no GROUP_QUOTA gives
		// setGroupQuota(500, 0). Without USED_GROUP_QUOTA, any GROUP_QUOTA is ignored.
		String t3 = xmlReader.getAttribute(user, "USED_GROUP_QUOTA");
		if (t3 != null && !"".equals(t3)) {
			long usedGroupQuota = Long.parseLong(t3);
			t3 = xmlReader.getAttribute(user, "GROUP_QUOTA");
			long groupQuota = t3 == null || "".equals(t3) ? 0 : Long.parseLong(t3);
			setGroupQuota(usedGroupQuota, groupQuota);
		}
		setEnabledMsVm(xmlReader.getAttribute(user, "ENABLED_MS_VM"));
		String msVmQuota = xmlReader.getAttribute(user, "MS_VM_QUOTA");
		// The virtual machine quotas default to 0, like the mailbox quota.
		setMsVmQuota(msVmQuota == null || "".equals(msVmQuota) ? 0 : Integer.parseInt(msVmQuota));
		setEnabledVmware(xmlReader.getAttribute(user, "ENABLED_VMWARE"));
		String vmwareQuota = xmlReader.getAttribute(user, "VMWARE_QUOTA");
		setVmwareQuota(vmwareQuota == null || "".equals(vmwareQuota) ? 0 : Integer.parseInt(vmwareQuota));

		// Contacts are read from USER's own children through a separate enumeration, so the shared
		// cursor does not move.
		parseContacts(user);

		// From here the cursor walks ROOT's children after USER, starting with whatever follows
		// it.
		this.childEnumeration = e;
		// The schedule flag comes from the backup context's profile config. With no context or no
		// config it stays false, and resolveSetting then returns values unchanged as well.
		ProfileConfig profileConfig = (backupServer != null) ? backupServer.getProfileConfig() : null;
		boolean is52Schedule = false;
		if (profileConfig != null && "Y".equals(profileConfig.getValue("SET_VERSION_52_SCHEDULE_TAG"))) {
			is52Schedule = true;
		}

		// Backup sets are parsed only when USER has siblings. Otherwise setBackupSets is not
		// called and the existing list stays.
		if (childEnumeration.hasMoreElements()) {
			currentElement = (XmlElement) childEnumeration.nextElement();
			// parseBackupSets starts from currentElement, so the first sibling must be a
			// BACKUP_SET; anything else yields an empty list.
			ArrayList backupSets = parseBackupSets(is52Schedule);
			setBackupSets(backupSets);
		}

		// The flag is written and saved only after a parse that ran without it. As a result,
		// resolveSetting adjusts SCHEDULE_HOST values for one load per config, and later loads
		// read the flag and pass the values through untouched.
		if (!is52Schedule && profileConfig != null) {
			this.markVersion52Schedule(profileConfig);
		}
		// SERVER is read only if the cursor was left on a SERVER element. When ROOT's last child
		// is a BACKUP_SET, the cursor rests on an element inside that set, so no server version is
		// read.
		parseServer();
	}

	/**
	 * Collects the CONTACT children of USER in document order and skips any other tag. An absent
	 * ID, NAME or EMAIL is passed on as getAttribute returns it.
	 */
	private void parseContacts(XmlElement user) throws XmlException {
		ArrayList contacts = new ArrayList();
		Enumeration e = xmlReader.getChildren(user);

		while (e.hasMoreElements()) {
			XmlElement element = (XmlElement) e.nextElement();
			if (!"CONTACT".equals(xmlReader.getTagName(element))) {
				continue;
			}
			String id = xmlReader.getAttribute(element, "ID");
			String name = xmlReader.getAttribute(element, "NAME");
			String email = xmlReader.getAttribute(element, "EMAIL");
			contacts.add(new Contact(id, name, email));
		}
		setContacts(contacts);
	}
	/**
	 * Writes one self-closing CONTACT per contact; a null list writes nothing.
	 */
	private void writeContacts(Writer writer) throws IOException {
		ArrayList contacts = getContacts();
		for (int i = 0; contacts != null && i < contacts.size(); i++) {
			Contact contact = (Contact) contacts.get(i);
			writer.write("<");
			writer.write("CONTACT");
			writer.write(attribute("ID", contact.getId()));
			writer.write(attribute("NAME", contact.getName()));
			writer.write(attribute("EMAIL", contact.getEmail()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Walks consecutive BACKUP_SET siblings starting at currentElement and builds one BackupSet
	 * for each. It stops at the first element with another tag, or when ROOT's children run out.
	 * It keeps its own handle e on ROOT's enumeration because childEnumeration is repointed at
	 * each set's children; the next set always comes from e.
	 */
	private ArrayList parseBackupSets(boolean is52Schedule) throws XmlException {
		ArrayList backupSetList = new ArrayList();
		Enumeration e = childEnumeration;
		XmlElement element = currentElement;
		while (xmlReader.getTagName(element).equals("BACKUP_SET")) {
			String timestamp = xmlReader.getAttribute(element, "ID");
			String name = xmlReader.getAttribute(element, "NAME");
			String type = xmlReader.getAttribute(element, "TYPE");
			String temp = xmlReader.getAttribute(element, "TRANSFER_BLOCK_SIZE");
			// TRANSFER_BLOCK_SIZE defaults to 256 * 1024 = 262144 when absent or empty.
			long blockSize = temp == null || "".equals(temp) ? 256 * 1024 : Long.parseLong(temp);
			// Windows reads WIN_FOLLOW_LINK and other systems read FOLLOW_LINK. Only on Windows
			// does a missing value default to "Y"; elsewhere it stays null. writeBackupSets makes
			// the same choice of name.
			String confirmFlag = xmlReader.getAttribute(element, SystemInfo.WINDOWS ? "WIN_FOLLOW_LINK" : "FOLLOW_LINK");
			if (confirmFlag == null && SystemInfo.WINDOWS) {
				confirmFlag = "Y";
			}
			String host = xmlReader.getAttribute(element, "ADMIN_USERNAME");
			String location = xmlReader.getAttribute(element, "ADMIN_PASSWORD");
			String exportPath = xmlReader.getAttribute(element, "WORKING_DIR");
			String tempPath = xmlReader.getAttribute(element, "ORACLE_SID");

			// For the "VMware Virtualization" type, an empty or missing ORACLE_SID becomes "22";
			// other types keep the value as read.
			if ("VMware Virtualization".equals(type) && (tempPath == null || "".equals(tempPath))) {
				tempPath = "22";
			}
			String locale = xmlReader.getAttribute(element, "TNS_PORT");
			String secret = xmlReader.getAttribute(element, "ORACLE_HOST");
			String temp1 = xmlReader.getAttribute(element, "LOG_RETENTION_DAYS");
			// LOG_RETENTION_DAYS defaults to 60 and is stored as timeoutSeconds.
			int timeoutSeconds = temp1 == null || "".equals(temp1) ? 60 : Integer.parseInt(temp1);
			String comment = xmlReader.getAttribute(element, "NOTES_INI");
			String logOutType = xmlReader.getAttribute(element, "LOG_OUT_TYPE");
			// Boolean attributes here are true only for an exact "Y"; a missing attribute, "N" or
			// "y" all give false.
			boolean fullBackup = "Y".equals(xmlReader.getAttribute(element, "BACKUP_SYSTEM_STATE"));
			String scriptPre = xmlReader.getAttribute(element, "LAN_DOMAIN");
			String scriptPost = xmlReader.getAttribute(element, "LAN_USERNAME");
			String scriptOnError = xmlReader.getAttribute(element, "LAN_PASSWORD");
			boolean compressed = "Y".equals(xmlReader.getAttribute(element, "ENABLE_DELTA_BLOCK"));
			temp = xmlReader.getAttribute(element, "MIN_DELTA_FILE_SIZE");
			// MIN_DELTA_FILE_SIZE defaults to 25 * 1024 * 1024 = 26214400. Below, DELTA_BLOCK_SIZE
			// defaults to -1, MAX_DELTA_NO to 100 and MAX_DELTA_RATIO to 50.
			long maxFileSize = temp == null || "".equals(temp) ? 25 * 1024 * 1024 : Long.parseLong(temp);
			temp = xmlReader.getAttribute(element, "DELTA_BLOCK_SIZE");
			int threadCount = temp == null || "".equals(temp) ? -1 : Integer.parseInt(temp);
			boolean encrypted = "Y".equals(xmlReader.getAttribute(element, "ENABLED_DELTA_MERGE"));
			temp = xmlReader.getAttribute(element, "MAX_DELTA_NO");
			int fileLimit = temp == null || "".equals(temp) ? 100 : Integer.parseInt(temp);
			temp = xmlReader.getAttribute(element, "MAX_DELTA_RATIO");
			int batchSize = temp == null || "".equals(temp) ? 50 : Integer.parseInt(temp);
			boolean incremental = "Y".equals(xmlReader.getAttribute(element, "ENABLED_SHADOW_COPY"));

			// A missing computer name falls back to this machine's name when the feature is
			// enabled, and to "" otherwise. An empty attribute stays empty, because only null
			// triggers the fallback.
			String logoutComputerName = xmlReader.getAttribute(element, "LOGOUT_BACKUP_REMINDER_COMPUTER_NAME");
			boolean isEnabledLogoutBackup = "Y".equals(xmlReader.getAttribute(element, "ENABLED_LOGOUT_BACKUP"));
			if (logoutComputerName == null) {
				logoutComputerName = isEnabledLogoutBackup ? SystemInfo.getComputerName() : "";
			}

			String offlineComputerName = null;
			offlineComputerName = xmlReader.getAttribute(element, "OFFLINE_BACKUP_COMPUTER_NAME");
			boolean isEnabledOfflineBackup = "Y".equals(xmlReader.getAttribute(element, "ENABLED_OFFLINE_BACKUP"));
			// The offline computer name follows the same null-only fallback rule as the logout
			// name above.
			if (offlineComputerName == null) {
				offlineComputerName = isEnabledOfflineBackup ? SystemInfo.getComputerName() : "";
			}

			boolean includeMail = "Y".equals(xmlReader.getAttribute(element, "DELETE_TEMP_FILE"));
			temp = xmlReader.getAttribute(element, "BACKUP_INTERVAL_DAY");
			// BACKUP_INTERVAL_DAY defaults to 1 and BACKUP_INTERVAL_HOUR to 0; the two LAST_BACKUP
			// values default to 0.
			int priority = temp == null || "".equals(temp) ? 1 : Integer.parseInt(temp);
			temp = xmlReader.getAttribute(element, "BACKUP_INTERVAL_HOUR");
			int stepCount = temp == null || "".equals(temp) ? 0 : Integer.parseInt(temp);
			temp = xmlReader.getAttribute(element, "LAST_BACKUP_COMPLETE");
			long dataSize = temp == null || "".equals(temp) ? 0 : Long.parseLong(temp);
			temp = xmlReader.getAttribute(element, "LAST_BACKUP_RUN");
			long lastBackupTime = temp == null || "".equals(temp) ? 0 : Long.parseLong(temp);
			temp = xmlReader.getAttribute(element, "OFFLINE_NOTIFICATION_DAY");
			// Both a missing value and "0" give 7. For example, "0" gives 7 and "3" gives 3.
			int offlineNotificationDay = temp == null || "".equals(temp) || temp.equals("0") ?
				7 : Integer.parseInt(temp);
			String backupMode = xmlReader.getAttribute(element, "DEFAULT_DELTA_TYPE");
			// A missing SCHEDULE_HOST becomes "", so resolveSetting and the writer can call equals
			// on it without a null check.
			String scheduleHost = xmlReader.getAttribute(element, "SCHEDULE_HOST") == null ? "" :
				xmlReader.getAttribute(element, "SCHEDULE_HOST");

			// Example: on a machine named WS01 with no config override, a stored "WS01" becomes ""
			// and any other name is kept. With an override for this set's ID, the value becomes
			// "WS01".
			if (!is52Schedule) {
				scheduleHost = resolveSetting(scheduleHost, timestamp);
			}
			temp = xmlReader.getAttribute(element, "BSET_UPLOAD_PERMISSION");
			// A missing or empty value means true; otherwise only "Y" is true, so "N" or "y" give
			// false.
			boolean isRecursive = temp == null || "".equals(temp) ? true : "Y".equals(temp);

			// the child elements are read in document order through the shared enumeration
			childEnumeration = xmlReader.getChildren(element);
			// Takes the set's first child. The parsers below must run in this order, which is also
			// the order writeBackupSets writes them in. Each one consumes only elements with its
			// own tag and leaves the cursor on the first non-matching element.
			currentElement = (XmlElement) childEnumeration.nextElement();
			ArrayList selSources = parseSelSources();
			ArrayList deSources = parseDeSources();
			BackupRun ruleBackup = parseRunBackup();
			ArrayList dailySchedules = parseDailySchedules();
			ArrayList rules = parseWeeklySchedules();
			ArrayList schedules = parseMonthlySchedules();
			ArrayList hooks = parseCustomSchedules();
			ArrayList filters = parseFilters();
			RetentionPolicy options = this.parseRetentionPolicy();
			FastBackup fastBackup = parseFastBackup();
			ArrayList targets = this.parseSharing();
			ArrayList sources = this.parsePreCommands();
			ArrayList destinations = this.parsePostCommands();
			Archive quota = parseArchive();
			IntegrityCheck report = parseIntegrityCheck();
			ArrayList allowedIPs = parseAllowedIps();
			ExtraLocalBackup sourceSettings = parseExtraLocalBackup();
			VssConfig vssConfig = parseVssConfig();
			ScanConfig scanConfig = parseScanConfig();
			CdpConfig cdpConfig = parseCdp();
			EncryptionSettings encryptionKey = parseEncryptionSettings();

			// Filtering runs after the canonicalization inside parseSelSources. For the Lotus
			// types it returns a new list holding only the product's prefixed entries.
			selSources = filterByProduct(selSources, type);
			// The constructor takes the parsed values in a fixed positional order. Reordering a
			// local here silently swaps fields, because many arguments share a type.
			BackupSet set = new BackupSet(backupServer, timestamp, name, blockSize, confirmFlag, selSources, deSources,
				dailySchedules,
				rules, schedules, hooks, filters, options, fastBackup, targets, sources, destinations, quota,
				report, allowedIPs, type, host, location, exportPath, tempPath, locale, secret, timeoutSeconds,
				sourceSettings, comment, fullBackup, scriptPre, scriptPost, scriptOnError, compressed, maxFileSize,
				threadCount, fileLimit, batchSize, incremental, logoutComputerName, offlineComputerName, priority, stepCount,
				dataSize, lastBackupTime, logOutType, offlineNotificationDay, includeMail, vssConfig, scanConfig,
				backupMode, scheduleHost, isRecursive, ruleBackup, cdpConfig, encrypted, encryptionKey);
			// For SQL Server sets, a missing ORACLE_HOST value (stored as the set's secret) is
			// filled with this machine's host name. TYPE must be present here, or
			// getBackupType().equals throws.
			if (set.getBackupType().equals("Microsoft SQL Server")) {
				fillSqlServerHost(set);
			}
			// These statistics are not constructor arguments. They are applied afterwards with
			// setters and default to 0 when absent.
			temp = xmlReader.getAttribute(element, "NO_BSET_OF_FILES");
			set.setJobCount(temp == null || "".equals(temp) ? 0 : Integer.parseInt(temp));
			temp = xmlReader.getAttribute(element, "TOTAL_BSET_SIZE");
			set.setPollInterval(temp == null || "".equals(temp) ? 0 : Long.parseLong(temp));
			temp = xmlReader.getAttribute(element, "TOTAL_BEST_UNCOMPRESS_FILE_SIZE");
			set.setIdleTime(temp == null || "".equals(temp) ? 0 : Long.parseLong(temp));
			temp = xmlReader.getAttribute(element, "TOTAL_BSET_RETAIN_UNCOMPRESS");
			set.setBytesLimit(temp == null || "".equals(temp) ? 0 : Long.parseLong(temp));
			temp = xmlReader.getAttribute(element, "TOTAL_BSET_RETAIN_FILE_SIZE");
			set.setTimeoutMillis(temp == null || "".equals(temp) ? 0 : Long.parseLong(temp));
			temp = xmlReader.getAttribute(element, "TOTAL_BSET_RETAIN_FILE_NO");
			set.setStreams(temp == null || "".equals(temp) ? 0 : Integer.parseInt(temp));
			set.setEnabledLogoutBackup(isEnabledLogoutBackup);
			set.setEnabledOfflineBackup(isEnabledOfflineBackup);
			// cdpConfig is never null here: parseCdp always returns a fresh CdpConfig, which is
			// filled only if a CDP element was present.
			set.setEnabledCdp(cdpConfig.isEnabled());
			String version = xmlReader.getAttribute(element, "VERSION");
			if (version == null) {
				version = "";
			}
			// A missing VERSION is stored as an empty note.
			set.setNote(version);

			// Defaults are applied once the set is fully populated, just before it joins the list.
			BackupSetDefaults.applyDefaults(set);

			backupSetList.add(set);

			// The next set comes from ROOT's enumeration e. If that next element is not a
			// BACKUP_SET, such as SERVER, the loop ends with currentElement on it for parseServer.
			if (!e.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) e.nextElement();
			element = currentElement;
		}
		return backupSetList;
	}

	/**
	 * Writes each set's attributes, then its child sections in the order parseBackupSets reads
	 * them. Three helpers compute SCHEDULE_HOST, LOGOUT_BACKUP_REMINDER_COMPUTER_NAME and
	 * OFFLINE_BACKUP_COMPUTER_NAME. The last two run whatever strict is and may switch off the
	 * set's logout or offline flag.
	 */
	private void writeBackupSets(Writer writer, boolean strict) throws IOException {
		ArrayList backupSets = getBackupSets();

		for (int i = 0; backupSets != null && i < backupSets.size(); i++) {
			BackupSet set = (BackupSet) backupSets.get(i);

			writer.write("<BACKUP_SET");
			writer.write(attribute("ID", set.getTimestamp()));
			writer.write(attribute("NAME", set.getName()));
			writer.write(attribute("TRANSFER_BLOCK_SIZE", set.getBlockSize()));
			// This must pick the same attribute name as parseBackupSets, so a profile written on
			// Windows carries only WIN_FOLLOW_LINK.
			writer.write(attribute(SystemInfo.WINDOWS ? "WIN_FOLLOW_LINK" : "FOLLOW_LINK", set.getConfirmFlag()));
			writer.write(attribute("TYPE", set.getBackupType()));
			writer.write(attribute("ADMIN_USERNAME", set.getHost()));
			writer.write(attribute("ADMIN_PASSWORD", set.getLocation()));
			writer.write(attribute("WORKING_DIR", set.getExportPath()));
			writer.write(attribute("ORACLE_SID", set.getTempPath()));
			writer.write(attribute("TNS_PORT", set.getLocale()));
			writer.write(attribute("ORACLE_HOST", set.getSecret()));
			writer.write(attribute("LOG_RETENTION_DAYS", set.getTimeoutSeconds()));
			writer.write(attribute("NOTES_INI", set.getComment()));
			writer.write(attribute("BACKUP_SYSTEM_STATE", set.isFullBackup()));
			writer.write(attribute("LAN_DOMAIN", set.getScriptPre()));
			writer.write(attribute("LAN_USERNAME", set.getScriptPost()));
			writer.write(attribute("LAN_PASSWORD", set.getScriptOnError()));
			writer.write(attribute("ENABLE_DELTA_BLOCK", set.isCompressed()));
			writer.write(attribute("MIN_DELTA_FILE_SIZE", set.getMaxFileSize()));
			writer.write(attribute("DELTA_BLOCK_SIZE", set.getThreadCount()));
			writer.write(attribute("ENABLED_DELTA_MERGE", set.isEncrypted()));
			writer.write(attribute("MAX_DELTA_NO", set.getFileLimit()));
			writer.write(attribute("MAX_DELTA_RATIO", set.getBatchSize()));
			writer.write(attribute("ENABLED_SHADOW_COPY", set.isIncremental()));
			writer.write(attribute("BACKUP_INTERVAL_DAY", set.getPriority()));
			writer.write(attribute("BACKUP_INTERVAL_HOUR", set.getStepCount()));
			writer.write(attribute("LAST_BACKUP_COMPLETE", set.getDataSize()));
			writer.write(attribute("LAST_BACKUP_RUN", set.getLastBackupTime()));
			writer.write(attribute("LOG_OUT_TYPE", set.getDestination()));
			writer.write(attribute("OFFLINE_NOTIFICATION_DAY", set.getOfflineNotificationDay()));
			writer.write(attribute("DELETE_TEMP_FILE", set.isIncludeMail()));
			writer.write(attribute("DEFAULT_DELTA_TYPE", set.getBackupMode()));
			writer.write(attribute("NO_BSET_OF_FILES", set.getJobCount()));
			writer.write(attribute("TOTAL_BSET_SIZE", set.getPollInterval()));
			writer.write(attribute("TOTAL_BEST_UNCOMPRESS_FILE_SIZE", set.getIdleTime()));
			writer.write(attribute("TOTAL_BSET_RETAIN_UNCOMPRESS", set.getBytesLimit()));
			writer.write(attribute("TOTAL_BSET_RETAIN_FILE_SIZE", set.getTimeoutMillis()));
			writer.write(attribute("TOTAL_BSET_RETAIN_FILE_NO", set.getStreams()));
			// Only this value and the CDP computer name depend on strict.
			writer.write(attribute("SCHEDULE_HOST", getScheduleHostValue(set, strict)));
			writer.write(attribute("BSET_UPLOAD_PERMISSION", set.isRecursive()));
			// Unlike SCHEDULE_HOST, this ignores strict, so save() can write "?" here too.
			writer.write(attribute("LOGOUT_BACKUP_REMINDER_COMPUTER_NAME", getLogoutComputerName(set)));
			writer.write(attribute("ENABLED_LOGOUT_BACKUP", set.isSkipErrors()));
			// The offline computer name follows the same rules as the logout name.
			writer.write(attribute("OFFLINE_BACKUP_COMPUTER_NAME", getOfflineComputerName(set)));
			writer.write(attribute("ENABLED_OFFLINE_BACKUP", set.isDryRun()));
			writer.write(attribute("VERSION", set.getNote()));

			writer.write(">");
			writer.write(LINE_SEPARATOR);
			writeSelSources(writer, set);
			writeDeSources(writer, set);
			writeRunBackup(writer, set);
			writeDailySchedules(writer, set);
			writeWeeklySchedules(writer, set);
			writeMonthlySchedules(writer, set);
			writeCustomSchedules(writer, set);
			writeFilters(writer, set);
			writeRetentionPolicy(writer, set);
			writeFastBackup(writer, set);
			writeSharing(writer, set);
			writePreCommands(writer, set);
			writePostCommands(writer, set);
			writeArchive(writer, set);
			writeIntegrityCheck(writer, set);
			writeAllowedIps(writer, set);
			writeExtraLocalBackup(writer, set);
			writeVssConfig(writer, set);
			writeScanConfig(writer, set);
			writeCdp(writer, set, strict);
			writeEncryptionSettings(writer, set);
			// Every child section is written even when empty or default, so a re-parsed set always
			// finds RUN_BACKUP, RETENTION_POLICY and the other single-element sections.
			writer.write("</BACKUP_SET>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing the user profile "<SEL-SOURCE>" element
	 *
	 * @return ArrayList of String representing selected source of the profile
	 * @throws XmlException
	 */
	private ArrayList parseSelSources() throws XmlException {
		// Consumes consecutive SEL-SOURCE elements and trims one trailing separator, except on
		// roots. For example, on Windows "D:" gains File.separator and stays "D:\"; "C:\data\"
		// becomes "C:\data"; "/home/u/" becomes "/home/u"; "/" and "\\" are kept as they are.
		ArrayList selSources = new ArrayList();

		while ("SEL-SOURCE".equals(xmlReader.getTagName(currentElement))) {
			String selSource = xmlReader.getValue(currentElement, "SEL-SOURCE");
			// An empty value, or a single character other than "/" such as "C", ends the list
			// without advancing the cursor.
			if ("".equals(selSource) || (selSource.length() == 1 && !"/".equals(selSource))) {
				break;
			}

			if (SystemInfo.WINDOWS && selSource.endsWith(":")) {
				selSource = selSource + File.separator;
			}

			// Drive roots count as roots only on Windows or with ALT_DRIVE; elsewhere "C:\" would
			// lose its backslash.
			boolean isRoot = SystemInfo.WINDOWS && selSource.endsWith(":\\");
			boolean isAltDriveRoot = SystemInfo.ALT_DRIVE && selSource.endsWith(":\\");
			boolean isShareRoot = selSource.equals("\\\\");
			boolean isParent = selSource.equals("/");

			if (isRoot || isAltDriveRoot || isShareRoot || isParent) {
				// Do nothing
			} else if (selSource.endsWith("\\")) {
				// Exactly one trailing separator is removed, so "a//" becomes "a/".
				selSource = selSource.substring(0, selSource.lastIndexOf("\\"));
			} else if (selSource.endsWith("/")) {
				selSource = selSource.substring(0, selSource.lastIndexOf("/"));
			}
			selSources.add(selSource);

			// When the set has no more children, the cursor stays on this element and every later
			// parser returns its default.
			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		// Case-only differences are resolved against the file system after trimming.
		canonicalizePaths(selSources);

		return selSources;
	}

	/**
	 * Writes each include as an escaped SEL-SOURCE element on its own line, in the trimmed form
	 * read by the parser.
	 */
	private void writeSelSources(Writer writer, BackupSet set) throws IOException {
		ArrayList selSources = set.getIncludes();

		for (int i = 0; selSources != null && i < selSources.size(); i++) {
			String selSource = (String) selSources.get(i);
			writeElement(writer, "SEL-SOURCE", selSource);
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing the user profile "<DE-SOURCE>" element
	 *
	 * @return ArrayList of String representing de-selected source of the profile
	 * @throws XmlException
	 */
	private ArrayList parseDeSources() throws XmlException {
		// Works like parseSelSources, but only an empty value stops it, and no separator is
		// appended after a drive letter, so "D:" stays "D:".
		ArrayList deSources = new ArrayList();

		while ("DE-SOURCE".equals(xmlReader.getTagName(currentElement))) {
			String deSource = xmlReader.getValue(currentElement, "DE-SOURCE");

			if ("".equals(deSource)) {
				break;
			}

			boolean isRoot = SystemInfo.WINDOWS && deSource.endsWith(":\\");
			boolean isAltDriveRoot = SystemInfo.ALT_DRIVE && deSource.endsWith(":\\");
			boolean isShareRoot = deSource.equals("\\\\");
			boolean isParent = deSource.equals("/");

			if (isRoot || isAltDriveRoot || isShareRoot || isParent) {
				// Do nothing
			} else if (deSource.endsWith("\\")) {
				deSource = deSource.substring(0, deSource.lastIndexOf("\\"));
			} else if (deSource.endsWith("/")) {
				deSource = deSource.substring(0, deSource.lastIndexOf("/"));
			}
			deSources.add(deSource);

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		canonicalizePaths(deSources);

		return deSources;
	}

	private void writeDeSources(Writer writer, BackupSet set) throws IOException {
		ArrayList deSources = set.getExcludes();

		for (int i = 0; deSources != null && i < deSources.size(); i++) {
			String deSource = (String) deSources.get(i);
			writeElement(writer, "DE-SOURCE", deSource);
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Creates one DailySchedule per consecutive DAILY_SCHEDULE element. HOUR, MINUTE and DURATION
	 * are passed as strings, BACKUP_INTERVAL defaults to -1, and the two flags are true only for
	 * "Y".
	 */
	private ArrayList parseDailySchedules() throws XmlException {
		ArrayList dailySchedules = new ArrayList();

		while ("DAILY_SCHEDULE".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String hour = xmlReader.getAttribute(currentElement, "HOUR");
			String minute = xmlReader.getAttribute(currentElement, "MINUTE");
			String duration = xmlReader.getAttribute(currentElement, "DURATION");
			String backupType = xmlReader.getAttribute(currentElement, "BACKUP_TYPE");
			String temp = xmlReader.getAttribute(currentElement, "BACKUP_INTERVAL");
			int backupInterval = (temp == null || "".equals(temp)) ? -1 : Integer.parseInt(temp);
			boolean shutdown = "Y".equals(xmlReader.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
			boolean skipBackup = "Y".equals(xmlReader.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
			dailySchedules.add(new DailySchedule(id, name, hour, minute, duration, backupType,
				backupInterval, shutdown, skipBackup));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return dailySchedules;
	}

	/**
	 * Daily schedules are held in the set under getFileFilters, and their time fields come from
	 * the schedule's time object.
	 */
	private void writeDailySchedules(Writer writer, BackupSet set) throws IOException {
		ArrayList dailySchedules = set.getFileFilters();

		for (int i = 0; dailySchedules != null && i < dailySchedules.size(); i++) {
			DailySchedule schedule = (DailySchedule) dailySchedules.get(i);
			writer.write("<");
			writer.write("DAILY_SCHEDULE");
			writer.write(attribute("ID", schedule.getId()));
			writer.write(attribute("NAME", schedule.getName()));
			writer.write(attribute("HOUR", schedule.getTime().getHour()));
			writer.write(attribute("MINUTE", schedule.getTime().getMinute()));
			writer.write(attribute("DURATION", schedule.getTime().getDuration()));
			writer.write(attribute("BACKUP_TYPE", schedule.getBackupType()));
			writer.write(attribute("BACKUP_INTERVAL", schedule.getBackupInterval()));
			writer.write(attribute("SCHEDULE_SHUTDOWN", schedule.isShutdown()));
			writer.write(attribute("ENABLED_SKIP_BACKUP", schedule.isSkipBackup()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Weekly rules carry seven day flags plus the same time, type, interval and flag fields as
	 * daily schedules.
	 */
	private ArrayList parseWeeklySchedules() throws XmlException {
		ArrayList rules = new ArrayList();

		while ("WEEKLY_SCHEDULE".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String sun = xmlReader.getAttribute(currentElement, "SUN");
			String mon = xmlReader.getAttribute(currentElement, "MON");
			String tue = xmlReader.getAttribute(currentElement, "TUE");
			String wed = xmlReader.getAttribute(currentElement, "WED");
			String thu = xmlReader.getAttribute(currentElement, "THU");
			String fri = xmlReader.getAttribute(currentElement, "FRI");
			String sat = xmlReader.getAttribute(currentElement, "SAT");
			String hour = xmlReader.getAttribute(currentElement, "HOUR");
			String minute = xmlReader.getAttribute(currentElement, "MINUTE");
			String duration = xmlReader.getAttribute(currentElement, "DURATION");
			String backupType = xmlReader.getAttribute(currentElement, "BACKUP_TYPE");
			String temp = xmlReader.getAttribute(currentElement, "BACKUP_INTERVAL");
			int backupInterval = (temp == null || "".equals(temp)) ? -1 : Integer.parseInt(temp);

			boolean shutdown = "Y".equals(xmlReader.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
			boolean skipBackup = "Y".equals(xmlReader.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
			// Day flags are passed Sunday first, matching the days array the writer indexes from 0
			// (SUN) to 6 (SAT).
			rules
				.add(new WeeklySchedule(id, name, "Y".equals(sun), "Y".equals(mon), "Y".equals(tue), "Y".equals(wed),
					"Y".equals(thu), "Y".equals(fri), "Y".equals(sat), hour, minute, duration,
					backupType, backupInterval, shutdown, skipBackup));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return rules;
	}

	private void writeWeeklySchedules(Writer writer, BackupSet set) throws IOException {
		ArrayList rules = set.getRules();

		for (int i = 0; rules != null && i < rules.size(); i++) {
			WeeklySchedule rule = (WeeklySchedule) rules.get(i);
			writer.write("<");
			// days must hold at least seven entries, and index 0 is Sunday as in
			// parseWeeklySchedules.
			boolean[] days = rule.getDays();
			writer.write("WEEKLY_SCHEDULE");
			writer.write(attribute("ID", rule.getId()));
			writer.write(attribute("NAME", rule.getName()));
			writer.write(attribute("SUN", days[0]));
			writer.write(attribute("MON", days[1]));
			writer.write(attribute("TUE", days[2]));
			writer.write(attribute("WED", days[3]));
			writer.write(attribute("THU", days[4]));
			writer.write(attribute("FRI", days[5]));
			writer.write(attribute("SAT", days[6]));
			writer.write(attribute("HOUR", rule.getTime().getHour()));
			writer.write(attribute("MINUTE", rule.getTime().getMinute()));
			writer.write(attribute("DURATION", rule.getTime().getDuration()));
			writer.write(attribute("BACKUP_TYPE", rule.getBackupType()));
			writer.write(attribute("BACKUP_INTERVAL", rule.getBackupInterval()));
			writer.write(attribute("SCHEDULE_SHUTDOWN", rule.isShutdown()));
			writer.write(attribute("ENABLED_SKIP_BACKUP", rule.isSkipBackup()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Follows the same pattern as daily schedules, with DATE, OCCURRENCE and CRITERIA added and
	 * kept as strings.
	 */
	private ArrayList parseMonthlySchedules() throws XmlException {
		ArrayList schedules = new ArrayList();

		while ("MONTH_SCHEDULE".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String date = xmlReader.getAttribute(currentElement, "DATE");
			String occurrence = xmlReader.getAttribute(currentElement, "OCCURRENCE");
			String criteria = xmlReader.getAttribute(currentElement, "CRITERIA");
			String hour = xmlReader.getAttribute(currentElement, "HOUR");
			String minute = xmlReader.getAttribute(currentElement, "MINUTE");
			String duration = xmlReader.getAttribute(currentElement, "DURATION");
			String backupType = xmlReader.getAttribute(currentElement, "BACKUP_TYPE");
			String temp = xmlReader.getAttribute(currentElement, "BACKUP_INTERVAL");
			int backupInterval = (temp == null || "".equals(temp)) ? -1 : Integer.parseInt(temp);
			boolean shutdown = "Y".equals(xmlReader.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
			boolean skipBackup = "Y".equals(xmlReader.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
			schedules.add(new MonthlySchedule(id, name, date, occurrence, criteria, hour, minute, duration,
				backupType, backupInterval, shutdown, skipBackup));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return schedules;
	}

	/**
	 * Monthly schedules are held under getSchedules. Writing attributes in a different order from
	 * the parser is harmless, because attributes are read by name.
	 */
	private void writeMonthlySchedules(Writer writer, BackupSet set) throws IOException {
		ArrayList schedules = set.getSchedules();

		for (int i = 0; schedules != null && i < schedules.size(); i++) {
			MonthlySchedule schedule = (MonthlySchedule) schedules.get(i);
			writer.write("<");
			writer.write("MONTH_SCHEDULE");
			writer.write(attribute("ID", schedule.getId()));
			writer.write(attribute("NAME", schedule.getName()));
			writer.write(attribute("OCCURRENCE", schedule.getOccurrence()));
			writer.write(attribute("CRITERIA", schedule.getCriteria()));
			writer.write(attribute("DATE", schedule.getDate()));
			writer.write(attribute("HOUR", schedule.getTime().getHour()));
			writer.write(attribute("MINUTE", schedule.getTime().getMinute()));
			writer.write(attribute("DURATION", schedule.getTime().getDuration()));
			writer.write(attribute("BACKUP_TYPE", schedule.getBackupType()));
			writer.write(attribute("BACKUP_INTERVAL", schedule.getBackupInterval()));
			writer.write(attribute("SCHEDULE_SHUTDOWN", schedule.isShutdown()));
			writer.write(attribute("ENABLED_SKIP_BACKUP", schedule.isSkipBackup()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Custom schedules carry a DATE string instead of day flags, and BACKUP_INTERVAL again
	 * defaults to -1.
	 */
	private ArrayList parseCustomSchedules() throws XmlException {
		ArrayList customSchedules = new ArrayList();

		while ("CUSTOM_SCHEDULE".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String backupType = xmlReader.getAttribute(currentElement, "BACKUP_TYPE");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String date = xmlReader.getAttribute(currentElement, "DATE");
			String hour = xmlReader.getAttribute(currentElement, "HOUR");
			String minute = xmlReader.getAttribute(currentElement, "MINUTE");
			String duration = xmlReader.getAttribute(currentElement, "DURATION");
			String temp = xmlReader.getAttribute(currentElement, "BACKUP_INTERVAL");
			int backupInterval = (temp == null || "".equals(temp)) ? -1 : Integer.parseInt(temp);
			boolean shutdown = "Y".equals(xmlReader.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
			boolean skipBackup = "Y".equals(xmlReader.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
			customSchedules
				.add(new CustomSchedule(id, name, date, hour, minute, duration, backupType, backupInterval,
					shutdown, skipBackup));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return customSchedules;
	}

	/**
	 * Custom schedules are held under getHooks.
	 */
	private void writeCustomSchedules(Writer writer, BackupSet set) throws IOException {
		ArrayList customSchedules = set.getHooks();

		for (int i = 0; customSchedules != null && i < customSchedules.size(); i++) {
			CustomSchedule customSchedule = (CustomSchedule) customSchedules.get(i);
			writer.write("<");
			writer.write("CUSTOM_SCHEDULE");
			writer.write(attribute("ID", customSchedule.getId()));
			writer.write(attribute("NAME", customSchedule.getName()));
			writer.write(attribute("BACKUP_TYPE", customSchedule.getBackupType()));
			writer.write(attribute("DATE", customSchedule.getDate()));
			writer.write(attribute("HOUR", customSchedule.getTime().getHour()));
			writer.write(attribute("MINUTE", customSchedule.getTime().getMinute()));
			writer.write(attribute("DURATION", customSchedule.getTime().getDuration()));
			writer.write(attribute("BACKUP_INTERVAL", customSchedule.getBackupInterval()));
			writer.write(attribute("SCHEDULE_SHUTDOWN", customSchedule.isShutdown()));
			writer.write(attribute("ENABLED_SKIP_BACKUP", customSchedule.isSkipBackup()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing the user profile "<FILTER>" Element
	 *
	 * @return ArrayList of FileFilter representing filters of the profile
	 * @throws XmlException
	 */
	private ArrayList parseFilters() throws XmlException {
		// Each FILTER's patterns come from the filter's own child enumeration, so they never move
		// the shared cursor. Only PATTERN children are kept, in order. TOP_DIR is trimmed like
		// source paths; for example, "/var/log/" becomes "/var/log".
		ArrayList filters = new ArrayList();
		while ("FILTER".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String topDir = xmlReader.getAttribute(currentElement, "TOP_DIR");
			String type = xmlReader.getAttribute(currentElement, "TYPE");
			String include = xmlReader.getAttribute(currentElement, "INCLUDE");
			String only = xmlReader.getAttribute(currentElement, "ONLY");
			String applyDir = xmlReader.getAttribute(currentElement, "APPLY_DIR");
			String applyFile= xmlReader.getAttribute(currentElement, "APPLY_FILE");
			ArrayList patterns = new ArrayList();
			Enumeration e = xmlReader.getChildren(currentElement);
			while (e.hasMoreElements()) {
				XmlElement element = (XmlElement) e.nextElement();
				if ("PATTERN".equals(xmlReader.getTagName(element))) {
					patterns.add(xmlReader.getValue(element, "PATTERN"));
				}
			}

			boolean isRoot = SystemInfo.WINDOWS && topDir.endsWith(":\\");
			boolean isAltDriveRoot = SystemInfo.ALT_DRIVE && topDir.endsWith(":\\");
			boolean isShareRoot = topDir.equals("\\\\");
			boolean isParent = topDir.equals("/");

			if (isRoot || isAltDriveRoot  || isShareRoot || isParent) {
				// Do nothing
			} else if (topDir.endsWith("\\")) {
				topDir = topDir.substring(0, topDir.lastIndexOf("\\"));
			} else if (topDir.endsWith("/")) {
				topDir = topDir.substring(0, topDir.lastIndexOf("/"));
			}

			// INCLUDE, ONLY, APPLY_DIR and APPLY_FILE are true only for "Y".
			filters.add(new FileFilter(id, name, topDir, type, "Y".equals(include),
				"Y".equals(only), "Y".equals(applyDir), "Y".equals(applyFile), patterns));

			if (!this.childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) this.childEnumeration.nextElement();
		}
		return filters;
	}

	/**
	 * Patterns are written inside FILTER with no separators between them, and a null pattern list
	 * writes an empty FILTER body.
	 */
	private void writeFilters(Writer writer, BackupSet set) throws IOException {
		ArrayList filters = set.getFilters();

		for (int i = 0; filters != null && i < filters.size(); i++) {
			FileFilter filter = (FileFilter) filters.get(i);
			writer.write("<");
			writer.write("FILTER");
			writer.write(attribute("ID", filter.getId()));
			writer.write(attribute("NAME", filter.getName()));
			writer.write(attribute("TYPE", filter.getType()));
			writer.write(attribute("TOP_DIR", filter.getTopDir()));
			writer.write(attribute("INCLUDE", filter.isInclude()));
			writer.write(attribute("ONLY", filter.isOnly()));
			writer.write(attribute("APPLY_DIR", filter.isApplyDir()));
			writer.write(attribute("APPLY_FILE", filter.isApplyFile()));
			writer.write(">");
			ArrayList patterns = filter.getPatterns();
			for (int j = 0; patterns != null && j < patterns.size(); j++) {
				String pattern = (String) patterns.get(j);
				writeElement(writer, "PATTERN", pattern);
			}
			writer.write("</FILTER>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing retention policy of user profile
	 *
	 * @return RetentionPolicy object
	 * @throws XmlException
	 */
	private RetentionPolicy parseRetentionPolicy() throws XmlException {
		// Starts from a default policy, which is used when no RETENTION_POLICY element is present;
		// if several appear, the last one wins. PERIOD must be numeric, because Integer.parseInt
		// has no fallback here.
		RetentionPolicy retentionPolicy = new RetentionPolicy();

		while ("RETENTION_POLICY".equals(xmlReader.getTagName(currentElement))) {
			String unit = xmlReader.getAttribute(currentElement, "UNIT");
			String period = xmlReader.getAttribute(currentElement, "PERIOD");
			retentionPolicy = new RetentionPolicy(unit, Integer.parseInt(period));

			// Only the "CUSTOMIZE" unit reads nested RETENTION_SETTING children. UNIT is required
			// here, since equals is called on it.
			if (unit.equals("CUSTOMIZE")) {
				retentionPolicy = parseRetentionSettings(retentionPolicy);
			}

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return retentionPolicy;
	}

	/**
	 * The element is always written, even for the default policy, with the nested settings between
	 * its tags.
	 */
	private void writeRetentionPolicy(Writer writer, BackupSet set) throws IOException {
		RetentionPolicy retentionPolicy = set.getOptions();
		writer.write("<");
		writer.write("RETENTION_POLICY");
		writer.write(attribute("UNIT", retentionPolicy.getUnit()));
		writer.write(attribute("PERIOD", retentionPolicy.getPeriod()));
		writer.write(">");
		writer.write(LINE_SEPARATOR);
		writeRetentionSettings(writer, set);
		writer.write("</");
		writer.write("RETENTION_POLICY");
		writer.write(">");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Parsing integrity check information of user profile
	 *
	 * @return IntegrityCheck object
	 * @throws XmlException
	 */
	private IntegrityCheck parseIntegrityCheck() throws XmlException {
		// A default IntegrityCheck is returned when the element is absent. When it is present,
		// START_HOUR and START_MINUTE must be numbers.
		IntegrityCheck integrityCheck = new IntegrityCheck();

		while ("INTEGRITY_CHECK".equals(xmlReader.getTagName(currentElement))) {
			String enabled = xmlReader.getAttribute(currentElement, "ENABLED");
			String frequency = xmlReader.getAttribute(currentElement, "FREQUENCY");
			String startHour = xmlReader.getAttribute(currentElement, "START_HOUR");
			String startMinute = xmlReader.getAttribute(currentElement, "START_MINUTE");
			integrityCheck = new IntegrityCheck(enabled, frequency, Integer.parseInt(startHour),
				Integer.parseInt(startMinute));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return integrityCheck;
	}

	/**
	 * Written for every set, so a re-parsed profile always has an INTEGRITY_CHECK element.
	 */
	private void writeIntegrityCheck(Writer writer, BackupSet set) throws IOException {
		IntegrityCheck report = set.getReport();
		writer.write("<");
		writer.write("INTEGRITY_CHECK");
		writer.write(attribute("ENABLED", report.isEnabled()));
		writer.write(attribute("FREQUENCY", report.getFrequency()));
		writer.write(attribute("START_HOUR", report.getStartHour()));
		writer.write(attribute("START_MINUTE", report.getStartMinute()));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Parsing fast backup information of the profile
	 *
	 * @return FastBackup object
	 * @throws XmlException
	 */
	private FastBackup parseFastBackup() throws XmlException {
		// ENABLED is true only for "Y"; WORKING_DIR is kept as read.
		FastBackup fastBackup = new FastBackup();
		while ("FAST_BACKUP".equals(xmlReader.getTagName(currentElement))) {
			String enabled = xmlReader.getAttribute(currentElement, "ENABLED");
			String workingDir = xmlReader.getAttribute(currentElement, "WORKING_DIR");

			fastBackup = new FastBackup("Y".equals(enabled), workingDir);

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return fastBackup;
	}

	/**
	 * The fast backup settings are held under getRetention.
	 */
	private void writeFastBackup(Writer writer, BackupSet set) throws IOException {
		FastBackup fastBackup = set.getRetention();
		writer.write("<");
		writer.write("FAST_BACKUP");
		writer.write(attribute("ENABLED", fastBackup.isEnabled()));
		writer.write(attribute("WORKING_DIR", fastBackup.getWorkingDir()));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Parsing sharing information of user profile
	 *
	 * @return ArrayList of Sharing objects
	 * @throws XmlException
	 */
	private ArrayList parseSharing() throws XmlException {
		// Each SHARING element becomes a Sharing built from its four attributes, passed as strings
		// unchanged.
		ArrayList sharing = new ArrayList();
		while ("SHARING".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String dir = xmlReader.getAttribute(currentElement, "DIR");
			String pwd = xmlReader.getAttribute(currentElement, "PWD");
			String priv = xmlReader.getAttribute(currentElement, "PRIV");

			sharing.add(new Sharing(id, dir, pwd, priv));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return sharing;
	}

	private void writeSharing(Writer writer, BackupSet set) throws IOException {
		ArrayList targets = set.getTargets();
		for (int i = 0; targets != null && i < targets.size(); i++) {
			Sharing target = (Sharing) targets.get(i);
			writer.write("<");
			writer.write("SHARING");
			writer.write(attribute("ID", target.getId()));
			writer.write(attribute("DIR", target.getDir()));
			writer.write(attribute("PWD", target.getPwd()));
			writer.write(attribute("PRIV", target.getPriv()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing pre-commands information of user profile
	 *
	 * @return ArrayList of Command objects
	 * @throws XmlException
	 */
	private ArrayList parsePreCommands() throws XmlException {
		// Pre-commands and post-commands share the Command type, and only the tag decides which
		// list an element joins.
		ArrayList preCommands = new ArrayList();
		while ("PRE_CMD".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String path = xmlReader.getAttribute(currentElement, "PATH");
			String workingDir = xmlReader.getAttribute(currentElement, "WORKING_DIR");

			preCommands.add(new Command(id, name, path, workingDir));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return preCommands;
	}

	/**
	 * Pre-commands are held under getSources, and post-commands under getDestinations.
	 */
	private void writePreCommands(Writer writer, BackupSet set) throws IOException {
		ArrayList preCommands = set.getSources();
		for (int i = 0; preCommands != null && i < preCommands.size(); i++) {
			Command preCmd = (Command) preCommands.get(i);
			writer.write("<");
			writer.write("PRE_CMD");
			writer.write(attribute("ID", preCmd.getId()));
			writer.write(attribute("NAME", preCmd.getName()));
			writer.write(attribute("PATH", preCmd.getPath()));
			writer.write(attribute("WORKING_DIR", preCmd.getWorkingDir()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing post-commands information of user profile
	 *
	 * @return ArrayList of Command objects
	 * @throws XmlException
	 */
	private ArrayList parsePostCommands() throws XmlException {
		ArrayList postCommands = new ArrayList();

		while ("POST_CMD".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String name = xmlReader.getAttribute(currentElement, "NAME");
			String path = xmlReader.getAttribute(currentElement, "PATH");
			String workingDir = xmlReader.getAttribute(currentElement, "WORKING_DIR");

			postCommands.add(new Command(id, name, path, workingDir));
			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return postCommands;
	}

	private void writePostCommands(Writer writer, BackupSet set) throws IOException {
		ArrayList postCommands = set.getDestinations();
		for (int i = 0; postCommands != null && i < postCommands.size(); i++) {
			Command postCmd = (Command) postCommands.get(i);
			writer.write("<");
			writer.write("POST_CMD");
			writer.write(attribute("ID", postCmd.getId()));
			writer.write(attribute("NAME", postCmd.getName()));
			writer.write(attribute("PATH", postCmd.getPath()));
			writer.write(attribute("WORKING_DIR", postCmd.getWorkingDir()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing user profile archive information
	 *
	 * @return Archive object
	 * @throws XmlException
	 */
	private Archive parseArchive() throws XmlException {
		// Archive flags are true only for "Y". Without an ARCHIVE element, all of them come from
		// the default Archive.
		Archive archive = new Archive();

		while ("ARCHIVE".equals(xmlReader.getTagName(currentElement))) {
			String weekly = xmlReader.getAttribute(currentElement, "WEEKLY");
			String monthly = xmlReader.getAttribute(currentElement, "MONTHLY");
			String quarterly = xmlReader.getAttribute(currentElement, "QUARTERLY");
			String yearly = xmlReader.getAttribute(currentElement, "YEARLY");
			archive = new Archive("Y".equals(weekly), "Y".equals(monthly), "Y".equals(quarterly), "Y".equals(yearly));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return archive;
	}

	/**
	 * The archive settings are held under getQuota.
	 */
	private void writeArchive(Writer writer, BackupSet set) throws IOException {
		Archive archive = set.getQuota();
		writer.write("<");
		writer.write("ARCHIVE");
		writer.write(attribute("WEEKLY", archive.isWeekly()));
		writer.write(attribute("MONTHLY", archive.isMonthly()));
		writer.write(attribute("QUARTERLY", archive.isQuarterly()));
		writer.write(attribute("YEARLY", archive.isYearly()));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Parsing user profile allowed IP range information
	 *
	 * @return ArrayList of IpRange objects
	 * @throws XmlException
	 */
	private ArrayList parseAllowedIps() throws XmlException {
		// Each ALLOWED_IP becomes an IpRange with START_IP and END_IP as strings; no address
		// checks are made here.
		ArrayList ipRanges = new ArrayList();
		while ("ALLOWED_IP".equals(xmlReader.getTagName(currentElement))) {
			String id = xmlReader.getAttribute(currentElement, "ID");
			String startAddress = xmlReader.getAttribute(currentElement, "START_IP");
			String endAddress = xmlReader.getAttribute(currentElement, "END_IP");
			ipRanges.add(new IpRange(id, startAddress, endAddress));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return ipRanges;
	}

	/**
	 * The range's ID is written from getEntryId.
	 */
	private void writeAllowedIps(Writer writer, BackupSet set) throws IOException {
		ArrayList ipRanges = set.getIpRanges();

		for (int i = 0; ipRanges != null && i < ipRanges.size(); i++) {
			IpRange ipRange = (IpRange) ipRanges.get(i);
			writer.write("<");
			writer.write("ALLOWED_IP");
			writer.write(attribute("ID", ipRange.getEntryId()));
			writer.write(attribute("START_IP", ipRange.getStartAddress()));
			writer.write(attribute("END_IP", ipRange.getEndAddress()));
			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Parsing extra local backup information of user profile
	 *
	 * @return ExtraLocalBackup object
	 * @throws XmlException
	 */
	private ExtraLocalBackup parseExtraLocalBackup() throws XmlException {
		// Built with backupServer, so it shares the profile's backup context.
		// SET_LOCAL_COPY_PERMISSION is the only flag here that defaults to true: anything but an
		// exact "N", including a missing attribute, gives true. PERIOD defaults to 0.
		ExtraLocalBackup extraLocalBackup = new ExtraLocalBackup(backupServer);

		while ("EXTRA_LOCAL_BACKUP".equals(xmlReader.getTagName(currentElement))) {
			extraLocalBackup.setEnabled("Y".equals(xmlReader.getAttribute(currentElement, "ENABLED")));
			extraLocalBackup.setZip("Y".equals(xmlReader.getAttribute(currentElement, "ZIP")));
			extraLocalBackup.setBackupTo(xmlReader.getAttribute(currentElement, "BACKUP_TO"));
			extraLocalBackup.setSkipOffsiteBackup(
				"Y".equals(xmlReader.getAttribute(currentElement, "SKIP_OFFSITE_BACKUP")));
			extraLocalBackup.setSetLocalCopyPermission(
				!"N".equals(xmlReader.getAttribute(currentElement, "SET_LOCAL_COPY_PERMISSION")));
			extraLocalBackup.setEnableRetention(
				"Y".equals(xmlReader.getAttribute(currentElement, "ENABLE_RETENTION")));
			extraLocalBackup.setUnit(xmlReader.getAttribute(currentElement, "UNIT"));

			String tempPeriod = xmlReader.getAttribute(currentElement, "PERIOD");
			extraLocalBackup
				.setPeriod("".equals(tempPeriod) || tempPeriod == null ? 0 : Integer.parseInt(tempPeriod));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return extraLocalBackup;
	}

	/**
	 * The extra local backup settings are held under getSourceSettings.
	 */
	private void writeExtraLocalBackup(Writer writer, BackupSet set) throws IOException {
		ExtraLocalBackup sourceSettings = set.getSourceSettings();
		writer.write("<");
		writer.write("EXTRA_LOCAL_BACKUP");
		writer.write(attribute("ENABLED", sourceSettings.isEnabled()));
		writer.write(attribute("ZIP", sourceSettings.isZip()));
		writer.write(attribute("BACKUP_TO", sourceSettings.getBackupTo()));
		writer.write(attribute("SKIP_OFFSITE_BACKUP", sourceSettings.isSkipOffsiteBackup()));
		writer.write(attribute("SET_LOCAL_COPY_PERMISSION", sourceSettings.isSetLocalCopyPermission()));
		writer.write(attribute("ENABLE_RETENTION", sourceSettings.isEnableRetention()));
		writer.write(attribute("UNIT", sourceSettings.getUnit()));
		writer.write(attribute("PERIOD", sourceSettings.getPeriod()));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Write escaped element to the writer
	 *
	 * @param writer
	 *               Writer to write to
	 * @param label
	 *               Element name
	 * @param value
	 *               Element value
	 * @throws IOException
	 */
	private void writeElement(Writer writer, Object label, Object value) throws IOException {
		// Only the value is escaped; the label is written raw, and callers add any line separator
		// themselves.
		writer.write("<");
		writer.write(label.toString());
		writer.write(">");
		writer.write(TextUtil.escape(value.toString()));
		writer.write("</");
		writer.write(label.toString());
		writer.write(">");
	}

	/**
	 * Return escaped attribute string for the given attribute name and integer value
	 *
	 * @param label
	 *              Attribute name
	 * @param value
	 *              Integer attribute value
	 * @return String Resulting attribute string of "label=value"
	 */
	private String attribute(Object label, int value) {
		// Each typed overload formats its value and delegates to the Object version. For example,
		// attribute("MAX_DELTA_NO", 100) gives MAX_DELTA_NO="100" with a leading space.
		return attribute(label, Integer.toString(value));
	}

	/**
	 * Return escaped attribute string for the given attribute name and boolean value
	 *
	 * @param label
	 *              Attribute name
	 * @param value
	 *              Boolean attribute value
	 * @return String Resulting attribute string of "label=value"
	 */
	private String attribute(Object label, boolean value) {
		// Booleans become "Y" or "N", the forms the parsers test with "Y".equals.
		return attribute(label, value ? "Y" : "N");
	}

	/**
	 * Return escaped attribute string for the given attribute name and long integer value
	 *
	 * @param label
	 *              Attribute name
	 * @param value
	 *              Long attribute value
	 * @return String Resulting attribute string of "label=value"
	 */
	private String attribute(Object label, long value) {
		return attribute(label, Long.toString(value));
	}

	/**
	 * Return escaped attribute string for the given attribute name and date value
	 *
	 * @param label
	 *              Attribute name
	 * @param value
	 *              Date attribute value
	 * @return String Resulting attribute string of "label=value"
	 */
	private String attribute(Object label, Date value) {
		// A date is written as its epoch milliseconds through the long overload.
		return attribute(label, value.getTime());
	}

	/**
	 * Return escaped attribute string for the given attribute name and object value
	 *
	 * @param label
	 *              Attribute name
	 * @param value
	 *              Object attribute value
	 * @return String Resulting attribute string of "label=value"
	 */
	private String attribute(Object label, Object value) {
		// A null label drops the whole attribute. A null value still writes the label with an
		// empty value, such as NAME="".
		if (label == null) {
			return "";
		}

		// The leading space lets callers append attributes directly after a tag name or a previous
		// attribute.
		StringBuffer attr = new StringBuffer(100);
		attr.append(" ");
		attr.append(label.toString());
		attr.append("=\"");
		if (value != null) {
			attr.append(TextUtil.escape(value.toString()));
		}
		attr.append("\"");
		return attr.toString();
	}

	/**
	 * For SQL server, a host name must be given.
	 * If this is not given, it will use the host name of the running machine
	 */
	private void fillSqlServerHost(BackupSet set) {
		// Returns early for any other type, so the check in parseBackupSets is not required for
		// correctness.
		if (!"Microsoft SQL Server".equals(set.getBackupType())) {
			return;
		}

		try {
			// The local host name is upper-cased, so "ws01" becomes "WS01". If it cannot be
			// resolved, the set is left untouched.
			String host = InetAddress.getLocalHost().getHostName().toUpperCase();
			String location = set.getSecret();
			// The secret is filled only when missing or empty; an existing value is kept.
			if (location == null || "".equals(location)) {
				set.setSecret(host);
			}

			ArrayList selSources = set.getIncludes();
			for (int i = 0; selSources != null && i < selSources.size(); i++) {
				String selSource = (String) selSources.get(i);
				// An include that is exactly "Microsoft SQL Server" gets the host appended,
				// becoming "Microsoft SQL Server" + File.separator + "WS01". The list is changed
				// in place.
				if (selSource.equals("Microsoft SQL Server")) {
					selSources.set(i, selSource + File.separator + host);
				}
			}
		} catch (UnknownHostException e) {
			// do nothing
		}
	}

	/**
	 * Reads the RETENTION_SETTING children of the current RETENTION_POLICY through a private
	 * enumeration, leaving the shared cursor alone. It stops at the first other tag. With no
	 * children, the policy is returned with its settings untouched.
	 */
	private RetentionPolicy parseRetentionSettings(RetentionPolicy retentionPolicy) throws XmlException {
		ArrayList retentionSettings = new ArrayList();
		Enumeration e = xmlReader.getChildren(currentElement);

		if (!e.hasMoreElements()) {
			return retentionPolicy;
		}

		XmlElement element = (XmlElement) e.nextElement();

		while ("RETENTION_SETTING".equals(xmlReader.getTagName(element))) {
			RetentionSetting retentionSetting = new RetentionSetting();

			String tempId = xmlReader.getAttribute(element, "ID");
			// A missing ID gives 0 and a missing NAME gives ""; OVER_LAP_SENSITIVE is true only
			// for "Y".
			retentionSetting.setId(tempId == null || "".equals(tempId) ? 0 : Long.parseLong(tempId));

			String name = xmlReader.getAttribute(element, "NAME");
			retentionSetting.setName(name == null ? "" : name);

			retentionSetting.setOverlapSensitive(
				"Y".equals(xmlReader.getAttribute(element, "OVER_LAP_SENSITIVE")));

			retentionSetting = parseSettings(retentionSetting, element);

			retentionSettings.add(retentionSetting);

			if (!e.hasMoreElements()) {
				break;
			}
			element = (XmlElement) e.nextElement();
		}

		retentionPolicy.setRetentionSettings(retentionSettings);

		return retentionPolicy;
	}

	/**
	 * Reads SETTING children into RetentionRule objects, adds them to the given setting and
	 * returns it. Missing numbers become -1, except ID, which becomes 0. For example, a rule with
	 * only DAY="15" has week, month and year of -1. Missing strings become "".
	 */
	private RetentionSetting parseSettings(RetentionSetting retentionSetting, XmlElement element) throws XmlException {
		Enumeration enumeration = xmlReader.getChildren(element);

		if (!enumeration.hasMoreElements()) {
			return retentionSetting;
		}

		XmlElement element2 = (XmlElement) enumeration.nextElement();

		while ("SETTING".equals(xmlReader.getTagName(element2))) {
			String tempId = xmlReader.getAttribute(element2, "ID");
			long id = tempId == null || "".equals(tempId) ? 0 : Long.parseLong(tempId);

			String name = xmlReader.getAttribute(element2, "NAME");
			name = name == null ? "" : name;

			String type = xmlReader.getAttribute(element2, "TYPE");
			type = type == null ? "" : type;

			String numbersToKeepStr = xmlReader.getAttribute(element2, "NUMBERS_TO_KEEP");
			numbersToKeepStr = numbersToKeepStr == null || "".equals(numbersToKeepStr) ?
				"-1" :
				numbersToKeepStr;
			int numbersToKeep = Integer.parseInt(numbersToKeepStr);

			String dateType = xmlReader.getAttribute(element2, "DATE_TYPE");
			dateType = dateType == null ? "" : dateType;

			boolean sun = "Y".equals(xmlReader.getAttribute(element2, "SUN"));
			boolean mon = "Y".equals(xmlReader.getAttribute(element2, "MON"));
			boolean tue = "Y".equals(xmlReader.getAttribute(element2, "TUE"));
			boolean wed = "Y".equals(xmlReader.getAttribute(element2, "WED"));
			boolean thu = "Y".equals(xmlReader.getAttribute(element2, "THU"));
			boolean fri = "Y".equals(xmlReader.getAttribute(element2, "FRI"));
			boolean sat = "Y".equals(xmlReader.getAttribute(element2, "SAT"));

			String day = xmlReader.getAttribute(element2, "DAY");
			day = day == null || "".equals(day) ? "-1" : day;
			int dayOfMonth = Integer.parseInt(day);

			String week = xmlReader.getAttribute(element2, "WEEK");
			week = week == null || "".equals(week) ? "-1" : week;
			int week_num = Integer.parseInt(week);

			String month = xmlReader.getAttribute(element2, "MONTH");
			month = month == null || "".equals(month) ? "-1" : month;
			int month_num = Integer.parseInt(month);

			String year = xmlReader.getAttribute(element2, "YEAR");
			year = year == null || "".equals(year) ? "-1" : year;
			int year_day = Integer.parseInt(year);

			RetentionRule retentionRule = new RetentionRule(id, name, type, numbersToKeep, dateType, sun, mon, tue, wed, thu,
				fri, sat, dayOfMonth, week_num, month_num, year_day);

			retentionSetting.addSetting(retentionRule);

			if (!enumeration.hasMoreElements()) {
				break;
			}
			element2 = (XmlElement) enumeration.nextElement();
		}

		return retentionSetting;
	}

	/**
	 * getRetentionSettings must return a list, even an empty one. Each setting is written with its
	 * rules nested inside.
	 */
	private void writeRetentionSettings(Writer writer, BackupSet set) throws IOException {
		RetentionPolicy retentionPolicy = set.getOptions();
		ArrayList retentionSettings = retentionPolicy.getRetentionSettings();

		for (int i = 0; i < retentionSettings.size(); i++) {
			RetentionSetting retentionSetting = (RetentionSetting) retentionSettings.get(i);
			writer.write("<");
			writer.write("RETENTION_SETTING");
			writer.write(attribute("ID", retentionSetting.getId()));
			writer.write(attribute("NAME", retentionSetting.getName()));
			// The value is passed as the string "Y" or "N", so it goes through the Object
			// overload; the output matches the boolean overload.
			writer.write(attribute("OVER_LAP_SENSITIVE", retentionSetting.isOverlapSensitive() ? "Y" : "N"));
			writer.write(">");
			writer.write(LINE_SEPARATOR);
			writeSettings(writer, retentionSetting.getSettings());
			writer.write("</RETENTION_SETTING>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Writes one SETTING per rule. The -1 values read for missing fields are written back as "-1",
	 * so a round trip keeps them.
	 */
	private void writeSettings(Writer writer, ArrayList settings) throws IOException {
		for (int i = 0; i < settings.size(); i++) {
			RetentionRule retentionRule = (RetentionRule) settings.get(i);
			writer.write("<");
			writer.write("SETTING");
			writer.write(attribute("ID", retentionRule.getId()));
			writer.write(attribute("NAME", retentionRule.getName()));
			writer.write(attribute("TYPE", retentionRule.getType()));
			writer.write(attribute("NUMBERS_TO_KEEP", retentionRule.getNumbersToKeep()));
			writer.write(attribute("DATE_TYPE", retentionRule.getDateType()));

			writer.write(attribute("SUN", retentionRule.isSun()));
			writer.write(attribute("MON", retentionRule.isMon()));
			writer.write(attribute("TUE", retentionRule.isTue()));
			writer.write(attribute("WED", retentionRule.isWed()));
			writer.write(attribute("THU", retentionRule.isThu()));
			writer.write(attribute("FRI", retentionRule.isFri()));
			writer.write(attribute("SAT", retentionRule.isSat()));

			writer.write(attribute("DAY", retentionRule.getDay()));
			writer.write(attribute("WEEK", retentionRule.getWeek()));
			writer.write(attribute("MONTH", retentionRule.getMonth()));
			writer.write(attribute("YEAR", retentionRule.getYear()));

			writer.write("/>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Canonicalize the paths in a list.
	 *
	 * @param paths The paths
	 */
	private void canonicalizePaths(ArrayList paths) {
		for (int i = 0; paths != null && i < paths.size(); i++) {
			String path = (String) paths.get(i);
			File file = new File(path);
			try {
				String canonicalPath = file.getCanonicalPath();
				if (!path.equals(canonicalPath) && path.toLowerCase().equals(canonicalPath.toLowerCase())) {
					paths.remove(i);
					paths.add(i, canonicalPath);
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	/**
	 * VssConfig is filled from the DELTA_WEEKLY_SCHEDULE day attributes, SUN at index 0 to SAT at
	 * index 6, stored as raw strings.
	 */
	private VssConfig parseVssConfig() throws XmlException {
		VssConfig vssConfig = new VssConfig();

		while ("DELTA_WEEKLY_SCHEDULE".equals(xmlReader.getTagName(currentElement))) {
			vssConfig.setDay(0, xmlReader.getAttribute(currentElement, "SUN"));
			vssConfig.setDay(1, xmlReader.getAttribute(currentElement, "MON"));
			vssConfig.setDay(2, xmlReader.getAttribute(currentElement, "TUE"));
			vssConfig.setDay(3, xmlReader.getAttribute(currentElement, "WED"));
			vssConfig.setDay(4, xmlReader.getAttribute(currentElement, "THU"));
			vssConfig.setDay(5, xmlReader.getAttribute(currentElement, "FRI"));
			vssConfig.setDay(6, xmlReader.getAttribute(currentElement, "SAT"));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return vssConfig;
	}

	/**
	 * Writes the seven day strings back under the same names; getDays must hold at least seven
	 * entries.
	 */
	private void writeVssConfig(Writer writer, BackupSet backupSet) throws IOException {
		VssConfig vssConfig = backupSet.getVssConfig();
		writer.write("<");
		String[] vssDay = vssConfig.getDays();
		writer.write("DELTA_WEEKLY_SCHEDULE");
		writer.write(attribute("SUN", vssDay[0]));
		writer.write(attribute("MON", vssDay[1]));
		writer.write(attribute("TUE", vssDay[2]));
		writer.write(attribute("WED", vssDay[3]));
		writer.write(attribute("THU", vssDay[4]));
		writer.write(attribute("FRI", vssDay[5]));
		writer.write(attribute("SAT", vssDay[6]));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * DATE defaults to 0. The twelve month attributes are stored as raw strings at indexes 0 (JAN)
	 * to 11 (DEC).
	 */
	private ScanConfig parseScanConfig() throws XmlException {
		ScanConfig scanConfig = new ScanConfig();

		while ("DELTA_MONTHLY_SCHEDULE".equals(xmlReader.getTagName(currentElement))) {
			String date = xmlReader.getAttribute(currentElement, "DATE");
			scanConfig.setDate(date == null || "".equals(date) ? 0 : Integer.parseInt(date));
			scanConfig.setOccurrence(xmlReader.getAttribute(currentElement, "OCCURRENCE"));
			scanConfig.setCriteria(xmlReader.getAttribute(currentElement, "CRITERIA"));

			scanConfig.setMonth(0, xmlReader.getAttribute(currentElement, "JAN"));
			scanConfig.setMonth(1, xmlReader.getAttribute(currentElement, "FEB"));
			scanConfig.setMonth(2, xmlReader.getAttribute(currentElement, "MAR"));
			scanConfig.setMonth(3, xmlReader.getAttribute(currentElement, "APR"));
			scanConfig.setMonth(4, xmlReader.getAttribute(currentElement, "MAY"));
			scanConfig.setMonth(5, xmlReader.getAttribute(currentElement, "JUN"));
			scanConfig.setMonth(6, xmlReader.getAttribute(currentElement, "JUL"));
			scanConfig.setMonth(7, xmlReader.getAttribute(currentElement, "AUG"));
			scanConfig.setMonth(8, xmlReader.getAttribute(currentElement, "SEP"));
			scanConfig.setMonth(9, xmlReader.getAttribute(currentElement, "OCT"));
			scanConfig.setMonth(10, xmlReader.getAttribute(currentElement, "NOV"));
			scanConfig.setMonth(11, xmlReader.getAttribute(currentElement, "DEC"));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return scanConfig;
	}

	/**
	 * Written for every set, using the same names and indexes as parseScanConfig.
	 */
	private void writeScanConfig(Writer writer, BackupSet backupSet) throws IOException {
		ScanConfig scanConfig = backupSet.getScanConfig();
		writer.write("<");
		String[] months = scanConfig.getMonths();
		writer.write("DELTA_MONTHLY_SCHEDULE");
		writer.write(attribute("DATE", scanConfig.getDate()));
		writer.write(attribute("OCCURRENCE", scanConfig.getOccurrence()));
		writer.write(attribute("CRITERIA", scanConfig.getCriteria()));
		writer.write(attribute("JAN", months[0]));
		writer.write(attribute("FEB", months[1]));
		writer.write(attribute("MAR", months[2]));
		writer.write(attribute("APR", months[3]));
		writer.write(attribute("MAY", months[4]));
		writer.write(attribute("JUN", months[5]));
		writer.write(attribute("JUL", months[6]));
		writer.write(attribute("AUG", months[7]));
		writer.write(attribute("SEP", months[8]));
		writer.write(attribute("OCT", months[9]));
		writer.write(attribute("NOV", months[10]));
		writer.write(attribute("DEC", months[11]));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Adjusts a schedule host read while the config flag is unset. With no config, the value is
	 * unchanged. With no override for this set's ID, this machine's own name becomes "" and any
	 * other name stays. With an override, the result is this machine's name. Any Throwable is
	 * printed and the original value returned.
	 */
	private String resolveSetting(String value, String bsetName) {
		ProfileConfig profileConfig = (this.backupServer != null) ? this.backupServer.getProfileConfig() : null;
		if (profileConfig == null) {
			return value;
		}
		try {
			if (!profileConfig.hasOverride(bsetName)) {
				return value.equals(SystemInfo.getComputerName()) ? "" : value;
			} else {
				return SystemInfo.getComputerName();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Decides the SCHEDULE_HOST to write, checking in order. A local-source set gets this
	 * machine's name. A value equal to this machine's name is written as empty. In strict mode an
	 * unfinished set gets "?". Otherwise the stored value is used. On WS01, strict, unfinished,
	 * value "PC7": returns "?"; non-strict, it returns "PC7".
	 */
	private String getScheduleHostValue(BackupSet set, boolean strict) {
		String nameValue = set.getScheduleHost();
		if (set.isLocalSource()) {
			return SystemInfo.getComputerName();
		}

		// a value equal to this machine's name is written as empty
		if (nameValue.equals(SystemInfo.getComputerName())) {
			return "";
		}

		if (strict) {
			if (set.isFinished()) {
				return nameValue;
			}

			return "?";
		}
		return nameValue;
	}

	/**
	 * Applies the same decision as getScheduleHostValue to the CDP computer name, with
	 * isRemoteDest taking the place of the local-source check.
	 */
	private String getCdpComputerName(BackupSet set, boolean strict) {
		String nameValue = set.getSourcePattern();
		if (set.isRemoteDest()) {
			return SystemInfo.getComputerName();
		}

		// a value equal to this machine's name is written as empty
		if (nameValue.equals(SystemInfo.getComputerName())) {
			return "";
		}

		if (strict) {
			if (set.isFinished()) {
				return nameValue;
			}

			return "?";
		}
		return nameValue;
	}

	/**
	 * Works like the schedule host but without a strict switch. A pausable set gets this machine's
	 * name, a matching name is written as empty, a finished set keeps its value, and any other
	 * case returns "?".
	 */
	private String getLogoutComputerName(BackupSet set) {
		String nameValue = set.getDestPattern();
		if (set.isPausable()) {
			return SystemInfo.getComputerName();
		}

		// a value equal to this machine's name is written as empty
		if (nameValue.equals(SystemInfo.getComputerName())) {
			return "";
		}

		if (set.isFinished()) {
			return nameValue;
		}

		// an unresolved host ("?") also disables the logout backup reminder
		set.setEnabledLogoutBackup(false);
		return "?";
	}

	/**
	 * Offline counterpart of getLogoutComputerName, keyed on isOfflineBackupLocal.
	 */
	private String getOfflineComputerName(BackupSet set) {
		String offlineCompName = set.getCloudRegion();
		if (set.isOfflineBackupLocal()) {
			return SystemInfo.getComputerName();
		}

		// a value equal to this machine's name is written as empty
		if (offlineCompName.equals(SystemInfo.getComputerName())) {
			return "";
		}

		if (set.isFinished()) {
			return offlineCompName;
		}

		// an unresolved host ("?") also disables the offline backup notification
		set.setEnabledOfflineBackup(false);
		return "?";
	}

	/**
	 * Reads the CDP element's attributes and, through private enumerations of its children, its
	 * source list and filters. The shared cursor therefore only moves past the CDP element itself.
	 */
	private CdpConfig parseCdp() throws XmlException {
		CdpConfig cdpConfig = new CdpConfig();

		while ("CDP".equals(xmlReader.getTagName(currentElement))) {
			String computerName = null;
			computerName = xmlReader.getAttribute(currentElement, "CDP_COMPUTER_NAME");
			boolean isEnabledCdp = "Y".equals(xmlReader.getAttribute(currentElement, "ENABLED_CDP"));
			cdpConfig.setEnabled(isEnabledCdp);
			if (computerName == null) {
				// A missing CDP_COMPUTER_NAME falls back to this machine's name when CDP is
				// enabled, and to "" otherwise.
				computerName = isEnabledCdp ? SystemInfo.getComputerName() : "";
			}
			cdpConfig.setComputerName(computerName);
			cdpConfig.setType(xmlReader.getAttribute(currentElement, "TYPE"));

			String timeMarkInterval = xmlReader.getAttribute(currentElement, "CDP_TIME_MARK_INTERVAL");
			// The intervals default to 60 for the time mark and 10 for the minimum update when
			// missing or empty.
			cdpConfig.setTimeMarkInterval(!"".equals(timeMarkInterval) && timeMarkInterval != null ?
				Integer.parseInt(timeMarkInterval) :
				60);

			String minUpdateInterval = xmlReader.getAttribute(currentElement, "CDP_MIN_UPDATE_INTERVAL");
			cdpConfig.setMinUpdateInterval(!"".equals(minUpdateInterval) && minUpdateInterval != null ?
				Integer.parseInt(minUpdateInterval) :
				10);

			cdpConfig.setExcludeSystemFiles("Y".equals(xmlReader.getAttribute(currentElement, "EXCLUDE_SYSTEM_FILES")));
			cdpConfig.setSelSources(parseCdpSelSources());
			cdpConfig.setFilters(parseCdpFilters());
			cdpConfig.setConsiderCpu("Y".equals(xmlReader.getAttribute(currentElement, "IDLEBKP_IS_CONSIDER_CPU")));
			String cpuThresholdStr = xmlReader.getAttribute(currentElement, "IDLEBKP_CPU_TSH");
			// Each idle-backup check is switched off when its threshold is missing, even if its
			// flag said "Y", and the threshold becomes -1. For example,
			// IDLEBKP_IS_CONSIDER_CPU="Y" with no IDLEBKP_CPU_TSH ends with considerCpu false and
			// a threshold of -1.
			if (cpuThresholdStr == null || cpuThresholdStr.equals("")) {
				cdpConfig.setConsiderCpu(false);
				cdpConfig.setCpuThreshold(-1L);
			} else {
				cdpConfig.setCpuThreshold(Long.parseLong(cpuThresholdStr));
			}

			cdpConfig.setConsiderNetwork("Y".equals(xmlReader.getAttribute(currentElement, "IDLEBKP_IS_CONSIDER_NWK")));
			String networkThresholdBytes = xmlReader.getAttribute(currentElement, "IDLEBKP_NWK_TSH");
			if (networkThresholdBytes == null || networkThresholdBytes.equals("")) {
				cdpConfig.setConsiderNetwork(false);
				cdpConfig.setNetworkThreshold(-1L);
			} else {
				cdpConfig.setNetworkThreshold(Long.parseLong(networkThresholdBytes));
			}

			cdpConfig.setConsiderIpt("Y".equals(xmlReader.getAttribute(currentElement, "IDLEBKP_IS_CONSIDER_IPT")));
			String intervalSec = xmlReader.getAttribute(currentElement, "IDLEBKP_IPT_OBSERVE_FOR_SECOND");
			if (intervalSec == null || intervalSec.equals("")) {
				cdpConfig.setConsiderIpt(false);
				cdpConfig.setIptObserveSeconds(-1);
			} else {
				cdpConfig.setIptObserveSeconds(Integer.parseInt(intervalSec));
			}

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return cdpConfig;
	}

	/**
	 * Always writes a CDP element. ENABLED_CDP is "Y" when CDP is enabled or the set is a remote
	 * destination.
	 */
	private void writeCdp(Writer writer, BackupSet set, boolean strict) throws IOException {
		writer.write("<");
		writer.write("CDP");
		writer.write(attribute("CDP_COMPUTER_NAME", getCdpComputerName(set, strict)));
		writer.write(attribute("ENABLED_CDP", set.isEnabledCdp() || set.isRemoteDest()));
		writer.write(attribute("TYPE", set.getCloudType()));
		writer.write(attribute("CDP_TIME_MARK_INTERVAL", set.getCloudRetries()));
		writer.write(attribute("CDP_MIN_UPDATE_INTERVAL", set.getCloudDelay()));
		writer.write(attribute("EXCLUDE_SYSTEM_FILES", set.isCloudDirect()));
		writer.write(attribute("IDLEBKP_IS_CONSIDER_CPU", set.isCloudFlag()));
		writer.write(attribute("IDLEBKP_CPU_TSH", set.getCloudSize()));
		writer.write(attribute("IDLEBKP_IS_CONSIDER_NWK", set.isCloudOther()));
		writer.write(attribute("IDLEBKP_NWK_TSH", set.getCloudTime()));
		writer.write(attribute("IDLEBKP_IS_CONSIDER_IPT", set.isCloudEnabled()));
		writer.write(attribute("IDLEBKP_IPT_OBSERVE_FOR_SECOND", set.getCloudCount()));
		writer.write(">");
		writer.write(LINE_SEPARATOR);
		writeCdpSelSources(writer, set);
		writeCdpFilters(writer, set);
		writer.write("</CDP>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Every CDP_FILTER is built with ONLY forced to true, whatever the file says. Other children
	 * are skipped, and patterns are collected the same way as for FILTER.
	 */
	private ArrayList parseCdpFilters() throws XmlException {
		ArrayList cdpFilters = new ArrayList();

		Enumeration e = xmlReader.getChildren(currentElement);

		while (e.hasMoreElements()) {
			XmlElement element = (XmlElement) e.nextElement();
			if ("CDP_FILTER".equals(xmlReader.getTagName(element))) {
				String id = xmlReader.getAttribute(element, "ID");
				String name = xmlReader.getAttribute(element, "NAME");
				String topDir = xmlReader.getAttribute(element, "TOP_DIR");
				String type = xmlReader.getAttribute(element, "TYPE");
				String include = xmlReader.getAttribute(element, "INCLUDE");
				String applyDir = xmlReader.getAttribute(element, "APPLY_DIR");
				String applyFile= xmlReader.getAttribute(element, "APPLY_FILE");
				ArrayList patterns = new ArrayList();
				Enumeration enumeration = xmlReader.getChildren(element);
				while (enumeration.hasMoreElements()) {
					XmlElement e1 = (XmlElement) enumeration.nextElement();
					if ("PATTERN".equals(xmlReader.getTagName(e1))) {
						patterns.add(xmlReader.getValue(e1, "PATTERN"));
					}
				}

				boolean isRoot = SystemInfo.WINDOWS && topDir.endsWith(":\\");
				boolean isAltDriveRoot = SystemInfo.ALT_DRIVE && topDir.endsWith(":\\");
				boolean isShareRoot = topDir.equals("\\\\");
				boolean isParent = topDir.equals("/");

				if (isRoot || isAltDriveRoot  || isShareRoot || isParent) {
					// Do nothing
				} else if (topDir.endsWith("\\")) {
					topDir = topDir.substring(0, topDir.lastIndexOf("\\"));
				} else if (topDir.endsWith("/")) {
					topDir = topDir.substring(0, topDir.lastIndexOf("/"));
				}

				cdpFilters.add(new FileFilter(id, name, topDir, type, "Y".equals(include), true,
					"Y".equals(applyDir), "Y".equals(applyFile), patterns));
			}
		}

		return cdpFilters;
	}

	/**
	 * CDP filters are held under getCloudItems. ONLY is written from the filter and always reads
	 * back as true.
	 */
	private void writeCdpFilters(Writer writer, BackupSet set) throws IOException {
		ArrayList filters = set.getCloudItems();

		for (int i = 0; filters != null && i < filters.size(); i++) {
			FileFilter filter = (FileFilter) filters.get(i);
			writer.write("<");
			writer.write("CDP_FILTER");
			writer.write(attribute("ID", filter.getId()));
			writer.write(attribute("NAME", filter.getName()));
			writer.write(attribute("TYPE", filter.getType()));
			writer.write(attribute("TOP_DIR", filter.getTopDir()));
			writer.write(attribute("INCLUDE", filter.isInclude()));
			writer.write(attribute("ONLY", filter.isOnly()));
			writer.write(attribute("APPLY_DIR", filter.isApplyDir()));
			writer.write(attribute("APPLY_FILE", filter.isApplyFile()));
			writer.write(">");
			ArrayList patterns = filter.getPatterns();
			for (int j = 0; patterns != null && j < patterns.size(); j++) {
				String pattern = (String) patterns.get(j);
				writeElement(writer, "PATTERN", pattern);
			}
			writer.write("</CDP_FILTER>");
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * Collects CDP_SEL_SOURCE children with the same trimming as parseSelSources. An empty value,
	 * or a single character other than "/", stops the scan, and later children are not read.
	 */
	private ArrayList parseCdpSelSources() throws XmlException {
		ArrayList cdpSelSources = new ArrayList();

		Enumeration e = xmlReader.getChildren(currentElement);

		while (e.hasMoreElements()) {
			XmlElement element = (XmlElement) e.nextElement();
			if (!"CDP_SEL_SOURCE".equals(xmlReader.getTagName(element))) {
				continue;
			}

			String selSource = xmlReader.getValue(element, "CDP_SEL_SOURCE");
			if ("".equals(selSource) || (selSource.length() == 1 && !"/".equals(selSource))) {
				break;
			}

			if (SystemInfo.WINDOWS && selSource.endsWith(":")) {
				selSource = selSource + File.separator;
			}

			boolean isRoot = SystemInfo.WINDOWS && selSource.endsWith(":\\");
			boolean isAltDriveRoot = SystemInfo.ALT_DRIVE && selSource.endsWith(":\\");
			boolean isShareRoot = selSource.equals("\\\\");
			boolean isParent = selSource.equals("/");

			if (isRoot || isAltDriveRoot  || isShareRoot || isParent) {
				// Do nothing
			} else if (selSource.endsWith("\\")) {
				selSource = selSource.substring(0, selSource.lastIndexOf("\\"));
			} else if (selSource.endsWith("/")) {
				selSource = selSource.substring(0, selSource.lastIndexOf("/"));
			}
			cdpSelSources.add(selSource);
		}

		canonicalizePaths(cdpSelSources);

		return cdpSelSources;
	}

	/**
	 * CDP sources are held under getCloudList.
	 */
	private void writeCdpSelSources(Writer writer, BackupSet set) throws IOException {
		ArrayList cdpSelSources = set.getCloudList();

		for (int i = 0; cdpSelSources != null && i < cdpSelSources.size(); i++) {
			String source = (String) cdpSelSources.get(i);
			writeElement(writer, "CDP_SEL_SOURCE", source);
			writer.write(LINE_SEPARATOR);
		}
	}

	/**
	 * KEY_TYPE, ALGORITHM, MODE and KEY are stored as read. LENGTH is applied only when present;
	 * otherwise EncryptionSettings keeps its own default.
	 */
	private EncryptionSettings parseEncryptionSettings() throws XmlException {
		EncryptionSettings encryptionSettings = new EncryptionSettings();

		while ("ENCRYPTING_KEY".equals(xmlReader.getTagName(currentElement))) {
			encryptionSettings.setKeyType(xmlReader.getAttribute(currentElement, "KEY_TYPE"));
			encryptionSettings.setAlgorithm(xmlReader.getAttribute(currentElement, "ALGORITHM"));
			encryptionSettings.setMode(xmlReader.getAttribute(currentElement, "MODE"));
			encryptionSettings.setKey(xmlReader.getAttribute(currentElement, "KEY"));

			String temp = xmlReader.getAttribute(currentElement, "LENGTH");
			if (temp != null && !"".equals(temp)) {
				encryptionSettings.setLength(Integer.parseInt(temp));
			}

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}

		return encryptionSettings;
	}

	/**
	 * Writes from the set's CipherKey. The key bytes go through TextUtil.encode and then through
	 * attribute escaping.
	 */
	private void writeEncryptionSettings(Writer writer, BackupSet set) throws IOException {
		CipherKey encryptionKey = set.getEncryptionKey();
		writer.write("<");
		writer.write("ENCRYPTING_KEY");
		writer.write(attribute("ALGORITHM", encryptionKey.getAlgorithm()));
		writer.write(attribute("MODE", encryptionKey.getMode()));
		writer.write(attribute("KEY", TextUtil.encode(encryptionKey.getKeyBytes())));
		writer.write(attribute("LENGTH", encryptionKey.getLength()));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/*
	 * 	Parsing the user profile "<RUN_BACKUP>" element
	 *
	 * @return BackupRun object
	 * @throws XmlException
	 */
	private BackupRun parseRunBackup() throws XmlException {
		// RUN is true only for "Y"; a missing or empty value gives false.
		BackupRun ruleBackup = new BackupRun();

		while ("RUN_BACKUP".equals(xmlReader.getTagName(currentElement))) {
			String value = xmlReader.getAttribute(currentElement, "RUN");
			ruleBackup.setRun(value == null || "".equals(value) ? false : "Y".equals(value));
			ruleBackup.setBackupType(xmlReader.getAttribute(currentElement, "BACKUP_TYPE"));

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
		return ruleBackup;
	}

	/**
	 * RUN_BACKUP is always written, placed after the sources where parseRunBackup looks for it.
	 */
	private void writeRunBackup(Writer writer, BackupSet set) throws IOException {
		BackupRun ruleBackup = set.getRunBackup();
		writer.write("<");
		writer.write("RUN_BACKUP");
		writer.write(attribute("RUN", ruleBackup.isRun()));
		writer.write(attribute("BACKUP_TYPE", ruleBackup.getBackupType()));
		writer.write("/>");
		writer.write(LINE_SEPARATOR);
	}

	/**
	 * Stores OBS_VERSION, or "" when missing, on the backup context if there is one.
	 */
	private void parseServer() throws XmlException {
		while ("SERVER".equals(xmlReader.getTagName(currentElement))) {
			String value = xmlReader.getAttribute(currentElement, "OBS_VERSION");
			value = value == null || "".equals(value) ? "" : value;
			if (this.backupServer != null) {
				this.backupServer.setServerVersion(value);
			}

			if (!childEnumeration.hasMoreElements()) {
				break;
			}

			currentElement = (XmlElement) childEnumeration.nextElement();
		}
	}

	/**
	 * Parses a server response that holds a user element and optional backup sets. It does not
	 * fill this profile's user fields.
	 */
	public void loadResponse(InputStream inputStream) throws ProfileException, ServerException {
		XmlElement root = (XmlElement) xmlReader.parse(inputStream).getChildren().nextElement();
		xmlReader.expectTag(root, "ROOT");
		parseResponse(root);
	}

	/**
	 * Uses the same error mapping as parseUser, except that unknown codes raise ServerException.
	 * On success, the backup sets after the user element are parsed with is52Schedule false, so
	 * resolveSetting applies. They are then passed to parseSettingsVersion rather than
	 * setBackupSets, and an exception in either step ends the method silently.
	 */
	private void parseResponse(XmlElement root) throws XmlException, ServerException {
		Enumeration e = root.getChildren();
		XmlElement user = (XmlElement) e.nextElement();
		String errorCode = xmlReader.getAttribute(user, "ERROR");
		if (!"".equals(errorCode) && errorCode != null) {
			if("CLIENT_TYPE_INCORRECT".equals(errorCode)) {
				throw new WrongClientTypeException();
			} else if ("PASSWORD_INCORRECT".equals(errorCode)) {
				throw new IncorrectPasswordException();
			} else if ("PASSWORD_INCORRECT_LOCK_WARN".equals(errorCode)) {
				throw new PasswordWarningException();
			} else if ("USER_NOT_EXIST".equals(errorCode)) {
				throw new AccountNotFoundException();
			} else if ("USER_SUSPENDED".equals(errorCode)) {
				throw new AccountSuspendedException();
			} else if ("USER_LOCKED".equals(errorCode)) {
				throw new AccountLockedException();
			} else if("SERVER_STOPPED".equals(errorCode)) {
				throw new ServerStoppedException();
			} else if ("USER_QUOTA_EXCEEDED".equals(errorCode)) {
				throw new QuotaExceededException();
			} else if ("ADD_ON_MODULES_QUOTA_EXCEEDED".equals(errorCode)) {
				throw new AddOnQuotaExceededException();
			} else {
				throw new ServerException();
			}
		}

		childEnumeration = e;
		try {
			if (childEnumeration.hasMoreElements()) {
				currentElement = (XmlElement) childEnumeration.nextElement();
				ArrayList backupSets = parseBackupSets(false);
				parseSettingsVersion(backupSets);
			}
		} catch (Exception ex) {
			// backup sets that fail to parse are skipped
		}
	}

	/**
	 * For Lotus Domino and Lotus Notes, only includes starting with that product's prefix are
	 * kept, in a new list. For every other type the same list object is returned. includeList must
	 * not be null for the two Lotus types.
	 */
	public ArrayList filterByProduct (ArrayList includeList, String loginBackupType) {

		 if ("Lotus Domino".equals(loginBackupType)) {
			 ArrayList dominoList = new ArrayList();

			 for (int i = 0 ; i < includeList.size(); i++) {
				 String include = (String) includeList.get(i);
				 
				 if (include.startsWith(DominoNames.PREFIX)) {
					 dominoList.add(include);
				 }
			 }

			 return dominoList;

		 } else if ("Lotus Notes".equals(loginBackupType)) {
			 ArrayList notesList = new ArrayList();

			 for (int i = 0 ; i < includeList.size(); i++) {
				 String include = (String) includeList.get(i);
				 
				 if (include.startsWith(NotesNames.PREFIX)) {
					 notesList.add(include);
				 }
			 }

			 return notesList;

		 } else {
		 	 return includeList;
		 }
	 }

	/**
	 * Compares the user fields, the contacts and the backup sets. Lists are copied before sorting,
	 * so neither profile's order changes. A size difference or any unequal pair returns false at
	 * once, before the scalar results are combined. Strings on this side are compared with equals,
	 * so they must be non-null.
	 */
	public boolean equals(Object thatObject) {
		if (!(thatObject instanceof UserProfile)) {
			return false;
		}
		UserProfile thatProfile = (UserProfile) thatObject;
		boolean loginNameValue = getLoginName().equals(thatProfile.getLoginName());
		boolean passwordValue = getPassword().equals(thatProfile.getPassword());
		boolean aliasValue = getAlias().equals(thatProfile.getAlias());
		boolean languageValue = getLanguage().equals(thatProfile.getLanguage());
		boolean typeValue = getType().equals(thatProfile.getType());
		boolean timezoneValue = getTimezone().equals(thatProfile.getTimezone());
		boolean backupHostValue = getBackupHost().equals(thatProfile.getBackupHost());
		boolean disabledValue = isDisabled().equals(thatProfile.isDisabled());
		boolean registrationDateValue = getRegistrationDate().equals(thatProfile.getRegistrationDate());
		boolean lastLoginValue = getLastLogin().equals(thatProfile.getLastLogin());
		boolean lastBackupValue = getLastBackup().equals(thatProfile.getLastBackup());
		boolean totalDataSizeValue = getDataSize() == thatProfile.getDataSize();
		boolean totalDataFileValue = getDataFile() == thatProfile.getDataFile();
		boolean totalRetainSizeValue = getRetainSize() == thatProfile.getRetainSize();
		boolean totalRetainFileValue = getRetainFile() == thatProfile.getRetainFile();
		boolean totalUploadSizeValue = getTotalUploadSize() == thatProfile.getTotalUploadSize();
		boolean totalUploadFileValue = getTotalUploadFile() == thatProfile.getTotalUploadFile();
		boolean totalRestoreSizeValue = getTotalRestoreSize() == thatProfile.getTotalRestoreSize();
		boolean totalRestoreFileValue = getTotalRestoreFile() == thatProfile.getTotalRestoreFile();
		boolean lastUploadSizeValue = getLastUploadSize() == thatProfile.getLastUploadSize();
		boolean lastUploadFileValue = getLastUploadFile() == thatProfile.getLastUploadFile();
		boolean quotaValue = getQuota() == thatProfile.getQuota();
		boolean upgradeValue = getUpgrade().equals(thatProfile.getUpgrade());
		boolean totalJobValue = getTotalBackupJob() == thatProfile.getTotalBackupJob();
		boolean lastInactiveReportValue = getLastInactiveReport() == thatProfile.getLastInactiveReport();
		boolean totalRestoreJobValue = getTotalRestoreJob() == thatProfile.getTotalRestoreJob();
		boolean lastBackupReminderReportValue = getLastBackupReminderReport() == thatProfile.getLastBackupReminderReport();

		boolean emailNotifyValue = getEmailNotify().equals(thatProfile.getEmailNotify());

		boolean enabledMssqlValue = isMssqlEnabled() == thatProfile.isMssqlEnabled();
		boolean enabledMsexchangeValue = isMsExchangeEnabled() == thatProfile.isMsExchangeEnabled();
		boolean enabledOracleValue = isOracleEnabled() == thatProfile.isOracleEnabled();
		boolean enabledLotusDominoValue = isLotusDominoEnabled() == thatProfile.isLotusDominoEnabled();
		boolean enabledLotusNotesValue = isLotusNotesEnabled() == thatProfile.isLotusNotesEnabled();
		boolean enabledMysqlValue = isMysqlEnabled() == thatProfile.isMysqlEnabled();
		boolean enabledDeltaBlockValue = isDeltaBlockEnabled() == thatProfile.isDeltaBlockEnabled();
		boolean enabledDeltaMergeValue = isDeltaMergeEnabled() == thatProfile.isDeltaMergeEnabled();
		boolean enabledNasValue = isEnabledNasClient() == thatProfile.isEnabledNasClient();
		boolean enabledShadowCopyValue = isShadowCopyEnabled() == thatProfile.isShadowCopyEnabled();
		boolean enabledOfflineBackupValue = isOfflineBackupEnabled() == thatProfile.isOfflineBackupEnabled();
		boolean enabledLogoutBackupValue = isLogoutBackupEnabled() == thatProfile.isLogoutBackupEnabled();
		boolean enabledLicenseTypeValue = getLicenseType() == thatProfile.getLicenseType();
		boolean seatCountValue = getSeatCount() == thatProfile.getSeatCount();
		boolean exchangerMailboxQuotaValue = getExchangeMailboxQuota() == thatProfile.getExchangeMailboxQuota();
		boolean totalUncompressFileSizeValue = getTotalUncompressFileSize() == thatProfile.getTotalUncompressFileSize();
		boolean totalRetainUncompressValue = getTotalRetainUncompress() == thatProfile.getTotalRetainUncompress();
		boolean storageQuotaValue = this.getStorageQuota() == thatProfile.getStorageQuota();
		boolean addOnQuotaValue = this.getAddOnQuota() == thatProfile.getAddOnQuota();
		boolean maxUserValue = this.getMaxUsers() == thatProfile.getMaxUsers();

		// group quotas are only compared when both profiles have one
		boolean groupQuotaValue = true;
		if (getGroupQuota() != null && thatProfile.getGroupQuota() != null) {
			groupQuotaValue = getGroupQuota().equals(thatProfile.getGroupQuota());
		}

		// getContacts must return a list on both profiles.
		ArrayList contacts = new ArrayList(getContacts());
		ArrayList t = new ArrayList(thatProfile.getContacts());

		if (contacts.size() != t.size()) {
			return false;
		}

		Collections.sort(contacts, contactComparator);
		Collections.sort(t, contactComparator);

		for (int i = 0; i < contacts.size(); i++) {
			if (!((Contact)contacts.get(i)).equals((Contact)t.get(i))) {
				return false;
			}
		}

		// Backup sets are compared the same way: sizes first, then element by element after
		// sorting with backupSetComparator.
		ArrayList backupSets = new ArrayList(thatProfile.getBackupSets());
		ArrayList bset = new ArrayList(getBackupSets());

		if (backupSets.size() != bset.size()) {
			return false;
		}

		Collections.sort(backupSets, backupSetComparator);
		Collections.sort(bset, backupSetComparator);

		for (int i = 0; i < backupSets.size(); i++) {
			if (!((BackupSet)backupSets.get(i)).equals((BackupSet)bset.get(i))) {
				return false;
			}
		}
		// The scalar results are combined only after both lists have matched.
		return loginNameValue && passwordValue &&
			aliasValue && languageValue && typeValue &&
			timezoneValue && backupHostValue && disabledValue &&
			registrationDateValue && lastLoginValue && lastBackupValue &&
			totalDataSizeValue && totalDataFileValue && totalRetainSizeValue && totalRetainFileValue &&
			totalUploadSizeValue && totalUploadFileValue &&
			totalRestoreSizeValue && totalRestoreFileValue &&
			lastUploadSizeValue && lastUploadFileValue && quotaValue && upgradeValue &&
			totalJobValue && lastInactiveReportValue && totalRestoreJobValue && lastBackupReminderReportValue &&
			emailNotifyValue && enabledMssqlValue && enabledMsexchangeValue &&
			enabledOracleValue && enabledLotusDominoValue && enabledLotusNotesValue &&
			enabledMysqlValue && enabledDeltaBlockValue && enabledDeltaMergeValue &&
			enabledNasValue && enabledShadowCopyValue && enabledOfflineBackupValue && enabledLogoutBackupValue &&
			enabledLicenseTypeValue && seatCountValue && exchangerMailboxQuotaValue && totalUncompressFileSizeValue &&
			totalRetainUncompressValue && storageQuotaValue && addOnQuotaValue && maxUserValue && groupQuotaValue;
	}

	/**
	 * Returns a copy built by the copy constructor, so the clone has no backup context and no
	 * XmlReader.
	 */
	public Object clone(){
		return new UserProfile(this);
	}


	/**
	 * Records in the profile config that the schedule host adjustment has run, then saves the
	 * config. An IOException from save propagates out of parseUser.
	 */
	protected void markVersion52Schedule(ProfileConfig profileConfig) throws IOException {
		profileConfig.setValue("SET_VERSION_52_SCHEDULE_TAG", "Y");
		profileConfig.save();
	}

	/**
	 * The list is cut down, in place, to a single set only when the backup context is restricted
	 * and there is more than one set; otherwise it is passed on unchanged. For example, [A,
	 * B(known), C] becomes [B], and [A, B, C] with no known set becomes [A].
	 */
	public void setBackupSets(ArrayList backupSets) {
		// when restricted to one backup set, keep the first known set, else the first set
		if (backupServer != null && backupServer.isRestricted() && backupSets != null && backupSets.size() > 1) {
			BackupSet bset = null;
			for (int i = 0; i < backupSets.size(); i++) {
				BackupSet candidate = (BackupSet) backupSets.get(i);
				if (candidate.isKnownSet()) {
					bset = candidate;
					break;
				}
				if (bset == null) {
					bset = candidate;
				}
			}
			// The caller's list object itself is emptied and refilled, so any reference the caller
			// still holds sees the single remaining set.
			backupSets.clear();
			backupSets.add(bset);
		}
		super.setBackupSets(backupSets);
	}
}
