/*
 * Reads and writes a backup user account, its contacts and its backup sets as an XML document. Its
 * ROOT holds one USER element, then BACKUP_SET elements and, optionally, a SERVER element. Parsing
 * enters through load or loadFromResponse, which turn the ERROR attribute of the first child into
 * a typed exception. parseBackupSets then walks the remaining siblings through the shared
 * childElements and currentElement cursor; each nested helper consumes only its own run of tags,
 * so the helpers must run in document order. writeXml emits the same attributes and children in
 * that order, and the optional server's CryptoStore property SET_VERSION_52_SCHEDULE_TAG decides
 * how schedule hosts are read and written.
 */
package com.ixdaria.fileutil;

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

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Account fields live behind the inherited getters and setters; this class adds the XML form, a
 * copy constructor used by clone, field-by-field equality and the cursor state used while parsing.
 * The parse cursor is kept in instance fields, so one instance must not parse two documents at the
 * same time.
 */
public class BackupUser extends UserBase implements VmHostConfig
{
    /**
     * Used only by equals, which sorts copies of both backup set lists with it so that two users
     * holding the same sets in a different order still compare equal.
     */
    private Comparator backupSetComparator = new ReverseNameComparator(this);

    /**
     * Same role as backupSetComparator, for the contact lists compared in equals.
     */
    private Comparator contactComparator = new ReverseKeyComparator(this);

    /**
     * Written after most elements; it is only whitespace between tags, so output from different
     * platforms holds the same elements with different line endings.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Supplies the CryptoStore, receives the server version and drives the single-backup-set rule.
     * Only the (LogFactory, InputStream) constructor assigns it, so users built by copy, clone or
     * the no-argument constructor have null here; most uses check for null, but it is passed
     * unchecked to DestinationList and BackupSet.
     */
    private LogFactory server;

    /**
     * The copy constructor does not assign this, so only instances built by the other two
     * constructors can call load or loadFromResponse; writing does not use it.
     */
    private XmlUtil xmlUtil;

    /**
     * Enumeration over the siblings the current parse level walks: ROOT's children while backup
     * sets are read, then one backup set's children while its nested helpers run. parseBackupSets
     * overwrites it for each set, which is why it first copies ROOT's enumeration into a local.
     */
    private Enumeration childElements;

    /**
     * Each nested helper loops only while this element carries its tag and steps it with
     * childElements.nextElement(). When the enumeration runs out the helper stops without
     * stepping, leaving its last element here, so every later helper finds no match and returns
     * its default.
     */
    private ConfigTree currentElement;

    /**
     * Copies every field through the setters. Contacts and backup sets go into new lists filled
     * with clone() of each element, so adding or removing entries on the copy leaves the source's
     * lists alone. server is still null while this runs, so the overridden setBackupSets keeps
     * every set.
     */
    public BackupUser(BackupUser us)
    {
        setLoginName(us.getLoginName());
        setPassword(us.getPassword());
        setAlias(us.getAlias());
        setLanguage(us.getLanguage());
        setType(us.getType());
        setTimezone(us.getTimezone());
        setBackupHost(us.getBackupHost());
        setDisabled(us.getDisabled());
        setRegistrationDate(us.getRegistrationDate());
        setLastLogin(us.getLastLogin());
        setLastBackup(us.getLastBackup());
        setDataSize(us.getDataSize());
        setDataFile(us.getDataFile());
        setRetainSize(us.getRetainSize());
        setRetainFile(us.getRetainFile());
        setTotalUploadSize(us.getTotalUploadSize());
        setTotalUploadFile(us.getTotalUploadFile());
        setTotalRestoreSize(us.getTotalRestoreSize());
        setTotalRestoreFile(us.getTotalRestoreFile());
        setLastUploadSize(us.getLastUploadSize());
        setLastUploadFile(us.getLastUploadFile());
        setQuota(us.getQuota());
        setUpgrade(us.getUpgrade());
        setTotalBackupJob(us.getTotalBackupJob());
        setLastInactiveReport(us.getLastInactiveReport());
        setTotalRestoreJob(us.getTotalRestoreJob());
        setLastBackupReminderReport(us.getLastBackupReminderReport());
        setEmailNotify(us.getEmailNotify());
        setEnabledMssql(us.getEnabledMssql());
        setEnabledMsExchange(us.getEnabledMsExchange());
        setEnabledOracle(us.getEnabledOracle());
        setEnabledLotusDomino(us.getEnabledLotusDomino());
        setEnabledLotusNotes(us.getEnabledLotusNotes());
        setEnabledMysql(us.getEnabledMysql());
        setEnabledDeltaBlock(us.getEnabledDeltaBlock());
        setEnabledDeltaMerge(us.getEnabledDeltaMerge());
        setEnabledNasClient(us.getEnabledNasClient());
        setEnabledShadowCopy(us.getEnabledShadowCopy());
        setEnabledOfflineBackup(us.getEnabledOfflineBackup());
        setEnabledLogoutBackup(us.getEnabledLogoutBackup());
        setLicenseType(us.getLicenseType());
        setEnabledExchangeMailbox(us.getEnabledExchangeMailbox());
        setExchangeMailboxQuota(us.getExchangeMailboxQuota());
        setTotalUncompressFileSize(us.getTotalUncompressFileSize());
        setTotalRetainUncompress(us.getTotalRetainUncompress());
        setEnabledCdp(us.getEnabledCdp());
        setEnabledWinServer2008BareMetal(us.getEnabledWinServer2008BareMetal());
        setEnabledShadowProtectBareMetal(us.getEnabledShadowProtectBareMetal());
        setEnabledMsVm(us.getEnabledMsVm());
        setMsVmQuota(us.getMsVmQuota());
        setEnabledVmware(us.getEnabledVmware());
        setVmwareQuota(us.getVmwareQuota());

        // setGroupQuota takes the used and total values separately; when the source has no group
        // quota it is not called on the copy.
        if (us.getGroupQuota() != null)
        {
            setGroupQuota(us.getGroupQuota().getUsedQuota(), us.getGroupQuota().getQuota());
        }

        // getContacts() and getBackupSets() of the source must be non-null, since size() is called
        // on them directly.
        ArrayList contacts = us.getContacts();
        ArrayList newContacts = new ArrayList();
        for (int i = 0; i < contacts.size(); i++)
        {
            newContacts.add(((Contact) contacts.get(i)).clone());
        }
        setContacts(newContacts);

        ArrayList bsets = us.getBackupSets();
        ArrayList newSets = new ArrayList();
        for (int i = 0; i < bsets.size(); i++)
        {
            newSets.add(((BackupSet) bsets.get(i)).clone());
        }
        setBackupSets(newSets);
    }

    /**
     * server is assigned before load because parseUser reads the CryptoStore from it and
     * setBackupSets uses it to decide whether only one backup set may be kept.
     */
    public BackupUser(LogFactory sp, InputStream is) throws UnspecifiedVmException, AddOnModulesQuotaExceededException, ClientTypeIncorrectException, PasswordIncorrectException,
            ServerStoppedException, UserLockedException, UserNotExistException, UserQuotaExceededException, UserSuspendedException, IOException
    {
        server = sp;
        xmlUtil = new XmlUtil();
        load(is);
    }

    /**
     * With no server, a later load takes every SCHEDULE_HOST as stored, never marks a store and
     * never cuts the backup set list to one.
     */
    public BackupUser()
    {
        xmlUtil = new XmlUtil();
    }

    /**
     * checkTag verifies that the first parsed element is ROOT before parseUser touches any field;
     * errors reported in the USER element's ERROR attribute surface as the declared exceptions.
     */
    public void load(InputStream is) throws UnspecifiedVmException, AddOnModulesQuotaExceededException, ClientTypeIncorrectException, PasswordIncorrectException, ServerStoppedException,
            UserLockedException, UserNotExistException, UserQuotaExceededException, UserSuspendedException, IOException
    {
        ConfigTree root = (ConfigTree) xmlUtil.parse(is).elements().nextElement();
        xmlUtil.checkTag(root, "ROOT");
        parseUser(root);
    }

    /**
     * Writes the non-raw form through an XorOutputStream wrapped around the file stream. write
     * closes its writer, which closes xos too; the finally block closes xos again so the file is
     * released even when writing throws.
     */
    public void save(File propFile) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(propFile);
        OutputStream xos = new XorOutputStream(fos);

        try
        {
            write(xos);
        }
        finally
        {
            xos.close();
        }
    }

    /**
     * raw is true here, and writeBackupSets receives it as versionTag, so SCHEDULE_HOST and
     * CDP_COMPUTER_NAME of an unfinished set bound to another computer come out as "?" instead of
     * that computer's name.
     */
    public String toXmlString() throws IOException
    {
        // 4096 is only the initial buffer; StringWriter grows as needed.
        StringWriter sw = new StringWriter(4096);
        writeXml(sw, true);
        return sw.toString();
    }

    /**
     * Closing the BufferedWriter flushes it and closes the OutputStreamWriter and the caller's
     * stream, so the stream cannot be written to after this returns.
     */
    public void write(OutputStream os) throws IOException
    {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));

        try
        {
            writeXml(writer, false);
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * ROOT gets one USER element with the contacts as its children, and every backup set follows
     * </USER> as a sibling under ROOT; this is the layout parseUser expects, with USER as the
     * first child and BACKUP_SET as the later ones. raw reaches writeBackupSets, where it acts as
     * versionTag.
     */
    public void writeXml(Writer writer, boolean raw) throws IOException
    {
        writer.write("<ROOT>");
        writer.write("<USER");
        writer.write(attr("LOGIN_NAME", getLoginName()));
        writer.write(attr("PASSWORD", getPassword()));
        writer.write(attr("ALIAS", getAlias()));
        writer.write(attr("LANGUAGE", getLanguage()));
        writer.write(attr("TYPE", getType()));
        writer.write(attr("TIMEZONE", getTimezone()));
        writer.write(attr("BACKUP_HOST", getBackupHost()));
        writer.write(attr("DISABLED", getDisabled()));
        // Dates go out as epoch milliseconds, matching the Long.parseLong and new Date(...) used
        // on load; each date must be non-null because attrDate calls getTime() on it.
        writer.write(attrDate("REGISTRATION_DATE", getRegistrationDate()));
        writer.write(attrDate("LAST_LOGIN", getLastLogin()));
        writer.write(attrDate("LAST_BACKUP", getLastBackup()));
        writer.write(attrLong("DATA_SIZE", getDataSize()));
        writer.write(attrLong("RETAIN_SIZE", getRetainSize()));
        writer.write(attrLong("DATA_FILE", getDataFile()));
        writer.write(attrLong("RETAIN_FILE", getRetainFile()));
        writer.write(attrLong("TOTAL_UPLOAD_SIZE", getTotalUploadSize()));
        writer.write(attrLong("TOTAL_UPLOAD_FILE", getTotalUploadFile()));
        writer.write(attrLong("TOTAL_RESTORE_SIZE", getTotalRestoreSize()));
        writer.write(attrLong("TOTAL_RESTORE_FILE", getTotalRestoreFile()));
        writer.write(attrLong("LAST_UPLOAD_SIZE", getLastUploadSize()));
        writer.write(attrLong("LAST_UPLOAD_FILE", getLastUploadFile()));
        writer.write(attrLong("LAST_BACKUP_REMINDER_REPORT", getLastBackupReminderReport()));

        writer.write(attrLong("QUOTA", getQuota()));
        writer.write(attr("UPGRADE", getUpgrade()));
        writer.write(attr("EMAIL_NOTIFY", getEmailNotify()));
        writer.write(attrInt("TOTAL_BACKUP_JOB", getTotalBackupJob()));
        writer.write(attrLong("LAST_INACTIVE_REPORT", getLastInactiveReport()));
        writer.write(attrInt("TOTAL_RESTORE_JOB", getTotalRestoreJob()));

        writer.write(attr("ENABLED_MSSQL", getEnabledMssql()));
        writer.write(attr("ENABLED_MSEXCHANGE", getEnabledMsExchange()));
        writer.write(attr("ENABLED_ORACLE", getEnabledOracle()));
        writer.write(attr("ENABLED_LOTUS_DOMINO", getEnabledLotusDomino()));
        writer.write(attr("ENABLED_LOTUS_NOTES", getEnabledLotusNotes()));
        writer.write(attr("ENABLED_MYSQL", getEnabledMysql()));
        writer.write(attr("ENABLED_DELTA_BLOCK", getEnabledDeltaBlock()));
        writer.write(attr("ENABLED_DELTA_MERGE", getEnabledDeltaMerge()));
        writer.write(attr("ENABLED_SHADOW_COPY", getEnabledShadowCopy()));
        writer.write(attr("ENABLED_OFFLINE_BACKUP", getEnabledOfflineBackup()));
        writer.write(attr("ENABLED_LOGOUT_BACKUP", getEnabledLogoutBackup()));
        writer.write(attrInt("LICENSE_TYPE", getLicenseType()));
        writer.write(attr("ENABLED_EXCHANGE_MAILBOX", getEnabledExchangeMailbox()));
        writer.write(attr("ENABLED_NAS_CLIENT", getEnabledNasClient()));

        writer.write(attrInt("EXCHANGE_MAILBOX_QUOTA", getExchangeMailboxQuota()));

        writer.write(attrLong("TOTAL_UNCOMPRESS_FILE_SIZE", getTotalUncompressFileSize()));
        writer.write(attrLong("TOTAL_RETAIN_UNCOMPRESS", getTotalRetainUncompress()));

        writer.write(attr("ENABLED_CDP", getEnabledCdp()));
        writer.write(attr("ENABLED_WIN_SERVER_2008_BARE_METAL", getEnabledWinServer2008BareMetal()));
        writer.write(attr("ENABLED_SHADOWPROTECT_BARE_METAL", getEnabledShadowProtectBareMetal()));

        writer.write(attr("ENABLED_MS_VM", getEnabledMsVm()));
        writer.write(attrInt("MS_VM_QUOTA", getMsVmQuota()));

        writer.write(attr("ENABLED_VMWARE", getEnabledVmware()));
        writer.write(attrInt("VMWARE_QUOTA", getVmwareQuota()));

        // Closes the USER start tag; contacts are written as its child elements.
        writer.write(">");
        writer.write(BackupUser.LINE_SEPARATOR);
        writeContacts(writer);
        writer.write("</USER>");
        writer.write(BackupUser.LINE_SEPARATOR);
        // Backup sets are written outside USER, so parseUser finds them as later children of ROOT.
        writeBackupSets(writer, raw);
        writer.write(BackupUser.LINE_SEPARATOR);
        writer.write("</ROOT>");
    }

    /**
     * The numeric attributes from REGISTRATION_DATE through LAST_BACKUP_REMINDER_REPORT are parsed
     * without defaults, so a missing or empty one ends the load with NumberFormatException part
     * way through the setters. Numeric attributes read after them fall back to defaults instead.
     */
    private void parseUser(ConfigTree tree) throws XmlParseException, AddOnModulesQuotaExceededException, ClientTypeIncorrectException, PasswordIncorrectException, ServerStoppedException,
            UserLockedException, UserNotExistException, UserQuotaExceededException, UserSuspendedException, IOException
    {
        Enumeration e = tree.elements();
        ConfigTree node = (ConfigTree) e.nextElement();
        // ERROR is checked before any setter runs, so a rejected login leaves this object
        // unchanged. Null or empty means success; each known code has its own exception, for
        // example ERROR="USER_LOCKED" throws UserLockedException.
        String error = xmlUtil.getAttribute(node, "ERROR");
        if ("".equals(error) || error == null)
        {
            // no error reported
        }
        else if ("CLIENT_TYPE_INCORRECT".equals(error))
        {
            throw new ClientTypeIncorrectException();
        }
        else if ("PASSWORD_INCORRECT".equals(error))
        {
            throw new PasswordIncorrectException();
        }
        else if ("PASSWORD_INCORRECT_LOCK_WARN".equals(error))
        {
            throw new PasswordLockWarnException();
        }
        else if ("USER_NOT_EXIST".equals(error))
        {
            throw new UserNotExistException();
        }
        else if ("USER_SUSPENDED".equals(error))
        {
            throw new UserSuspendedException();
        }
        else if ("USER_LOCKED".equals(error))
        {
            throw new UserLockedException();
        }
        else if ("SERVER_STOPPED".equals(error))
        {
            throw new ServerStoppedException();
        }
        else if ("USER_QUOTA_EXCEEDED".equals(error))
        {
            throw new UserQuotaExceededException();
        }
        else if ("ADD_ON_MODULES_QUOTA_EXCEEDED".equals(error))
        {
            throw new AddOnModulesQuotaExceededException();
        }
        else
        {
            // Any other non-empty code is reported as a plain IOException with no message.
            throw new IOException();
        }

        setLoginName(xmlUtil.getAttribute(node, "LOGIN_NAME"));
        setPassword(xmlUtil.getAttribute(node, "PASSWORD"));
        setAlias(xmlUtil.getAttribute(node, "ALIAS"));
        setLanguage(xmlUtil.getAttribute(node, "LANGUAGE"));
        setType(xmlUtil.getAttribute(node, "TYPE"));
        setTimezone(xmlUtil.getAttribute(node, "TIMEZONE"));
        setBackupHost(xmlUtil.getAttribute(node, "BACKUP_HOST"));
        setDisabled(xmlUtil.getAttribute(node, "DISABLED"));
        // Dates arrive as epoch milliseconds, the form attrDate writes.
        setRegistrationDate(new Date(Long.parseLong(xmlUtil.getAttribute(node, "REGISTRATION_DATE"))));
        setLastLogin(new Date(Long.parseLong(xmlUtil.getAttribute(node, "LAST_LOGIN"))));
        setLastBackup(new Date(Long.parseLong(xmlUtil.getAttribute(node, "LAST_BACKUP"))));
        setDataSize(Long.parseLong(xmlUtil.getAttribute(node, "DATA_SIZE")));
        setDataFile(Long.parseLong(xmlUtil.getAttribute(node, "DATA_FILE")));
        setRetainSize(Long.parseLong(xmlUtil.getAttribute(node, "RETAIN_SIZE")));
        setRetainFile(Long.parseLong(xmlUtil.getAttribute(node, "RETAIN_FILE")));
        setTotalUploadSize(Long.parseLong(xmlUtil.getAttribute(node, "TOTAL_UPLOAD_SIZE")));
        setTotalUploadFile(Long.parseLong(xmlUtil.getAttribute(node, "TOTAL_UPLOAD_FILE")));
        setTotalRestoreSize(Long.parseLong(xmlUtil.getAttribute(node, "TOTAL_RESTORE_SIZE")));
        setTotalRestoreFile(Long.parseLong(xmlUtil.getAttribute(node, "TOTAL_RESTORE_FILE")));
        setLastUploadSize(Long.parseLong(xmlUtil.getAttribute(node, "LAST_UPLOAD_SIZE")));
        setLastUploadFile(Long.parseLong(xmlUtil.getAttribute(node, "LAST_UPLOAD_FILE")));
        setQuota(Long.parseLong(xmlUtil.getAttribute(node, "QUOTA")));
        setUpgrade(xmlUtil.getAttribute(node, "UPGRADE"));
        setTotalBackupJob(Integer.parseInt(xmlUtil.getAttribute(node, "TOTAL_BACKUP_JOB")));
        setLastInactiveReport(Long.parseLong(xmlUtil.getAttribute(node, "LAST_INACTIVE_REPORT")));
        setTotalRestoreJob(Integer.parseInt(xmlUtil.getAttribute(node, "TOTAL_RESTORE_JOB")));

        setLastBackupReminderReport(Long.parseLong(xmlUtil.getAttribute(node, "LAST_BACKUP_REMINDER_REPORT")));

        setEmailNotify(xmlUtil.getAttribute(node, "EMAIL_NOTIFY"));
        setEnabledMssql(xmlUtil.getAttribute(node, "ENABLED_MSSQL"));
        setEnabledMsExchange(xmlUtil.getAttribute(node, "ENABLED_MSEXCHANGE"));
        setEnabledOracle(xmlUtil.getAttribute(node, "ENABLED_ORACLE"));
        setEnabledLotusDomino(xmlUtil.getAttribute(node, "ENABLED_LOTUS_DOMINO"));
        setEnabledLotusNotes(xmlUtil.getAttribute(node, "ENABLED_LOTUS_NOTES"));
        setEnabledMysql(xmlUtil.getAttribute(node, "ENABLED_MYSQL"));
        setEnabledDeltaBlock(xmlUtil.getAttribute(node, "ENABLED_DELTA_BLOCK"));
        setEnabledDeltaMerge(xmlUtil.getAttribute(node, "ENABLED_DELTA_MERGE"));
        setEnabledNasClient(xmlUtil.getAttribute(node, "ENABLED_NAS_CLIENT"));
        setEnabledShadowCopy(xmlUtil.getAttribute(node, "ENABLED_SHADOW_COPY"));
        setEnabledOfflineBackup(xmlUtil.getAttribute(node, "ENABLED_OFFLINE_BACKUP"));
        setEnabledLogoutBackup(xmlUtil.getAttribute(node, "ENABLED_LOGOUT_BACKUP"));
        String licenseType = xmlUtil.getAttribute(node, "LICENSE_TYPE");
        // A missing or empty LICENSE_TYPE becomes -1, while the quota and size attributes below
        // default to 0.
        setLicenseType(licenseType != null && !"".equals(licenseType) ? Integer.parseInt(licenseType) : -1);
        setEnabledExchangeMailbox(xmlUtil.getAttribute(node, "ENABLED_EXCHANGE_MAILBOX"));
        String emailQuota = xmlUtil.getAttribute(node, "EXCHANGE_MAILBOX_QUOTA");
        setExchangeMailboxQuota(emailQuota != null && !"".equals(emailQuota) ? Integer.parseInt(emailQuota) : 0);
        String uncompressFileSize = xmlUtil.getAttribute(node, "TOTAL_UNCOMPRESS_FILE_SIZE");
        setTotalUncompressFileSize(uncompressFileSize != null && !"".equals(uncompressFileSize) ? Long.parseLong(uncompressFileSize) : 0L);
        String retainUncompressFileSize = xmlUtil.getAttribute(node, "TOTAL_RETAIN_UNCOMPRESS");
        setTotalRetainUncompress(retainUncompressFileSize != null && !"".equals(retainUncompressFileSize) ? Long.parseLong(retainUncompressFileSize) : 0L);

        setEnabledCdp(xmlUtil.getAttribute(node, "ENABLED_CDP"));
        setEnabledWinServer2008BareMetal(xmlUtil.getAttribute(node, "ENABLED_WIN_SERVER_2008_BARE_METAL"));
        setEnabledShadowProtectBareMetal(xmlUtil.getAttribute(node, "ENABLED_SHADOWPROTECT_BARE_METAL"));

        // The group quota is set only when USED_GROUP_QUOTA is present, and GROUP_QUOTA then
        // defaults to 0: USED_GROUP_QUOTA="100" without GROUP_QUOTA gives setGroupQuota(100, 0).
        // Without USED_GROUP_QUOTA, setGroupQuota is not called.
        String usedGroupQuota = xmlUtil.getAttribute(node, "USED_GROUP_QUOTA");
        if (usedGroupQuota != null && !"".equals(usedGroupQuota))
        {
            long ugq = Long.parseLong(usedGroupQuota);
            String groupQuota = xmlUtil.getAttribute(node, "GROUP_QUOTA");
            setGroupQuota(ugq, (groupQuota != null && !"".equals(groupQuota) ? Long.parseLong(groupQuota) : 0));
        }

        setEnabledMsVm(xmlUtil.getAttribute(node, "ENABLED_MS_VM"));
        String msVmQuota = xmlUtil.getAttribute(node, "MS_VM_QUOTA");
        setMsVmQuota(msVmQuota != null && !"".equals(msVmQuota) ? Integer.parseInt(msVmQuota) : 0);

        setEnabledVmware(xmlUtil.getAttribute(node, "ENABLED_VMWARE"));
        String vmwareQuota = xmlUtil.getAttribute(node, "VMWARE_QUOTA");
        String compressedIndexValue = xmlUtil.getAttribute(node, "COMPRESSED_INDEX");
        // compressedIndex is true only for the exact value "Y"; any other value or a missing
        // attribute gives false.
        compressedIndex = "Y".equals(compressedIndexValue) ? true : false;
        setVmwareQuota(vmwareQuota != null && !"".equals(vmwareQuota) ? Integer.parseInt(vmwareQuota) : 0);

        // Contacts come from the USER element's own children, before the cursor moves on to ROOT's
        // later children.
        parseContacts(node);
        // The USER element has already been taken from e, so the cursor's next element is the
        // first backup set or the SERVER element.
        childElements = e;

        // Without a server or store, versionTag is false, so each SCHEDULE_HOST goes through
        // resolveSetting, which returns it unchanged because it finds no store either.
        CryptoStore store = (server != null) ? server.getCryptoStore() : null;
        boolean versionTag = (store == null ? false : "Y".equals(store.getProperty("SET_VERSION_52_SCHEDULE_TAG")));
        // currentElement is set only when ROOT has more children; the backup set loop starts from
        // it and ends on the first element that is not BACKUP_SET.
        if (e.hasMoreElements())
        {
            currentElement = (ConfigTree) e.nextElement();
            // Goes through the overridden setBackupSets, which may cut the list to one set.
            setBackupSets(parseBackupSets(versionTag));
        }

        // The mark is written once, after the first load that rewrote schedule hosts through
        // resolveSetting, so later loads read SCHEDULE_HOST as stored. An IOException from saving
        // the store ends the load after the backup sets have been set.
        if (!versionTag && store != null)
        {
            markScheduleVersion(store);
        }

        // Reads the SERVER element if the backup set loop stopped on one; with no backup sets
        // before it, currentElement was set to it directly above.
        parseServerVersion();
        // USER_ID is read from the USER node after everything else, so it stays unset if any
        // earlier step throws.
        setUserId(xmlUtil.getAttribute(node, "USER_ID"));
    }

    /**
     * Rebuilds the contact list from CONTACT children only; other child tags are skipped, and a
     * USER element with no CONTACT child leaves an empty list, not the previous contacts.
     */
    private void parseContacts(ConfigTree tree) throws XmlParseException
    {
        ArrayList list = new ArrayList();

        Enumeration e = xmlUtil.getChildren(tree);
        while (e.hasMoreElements())
        {
            ConfigTree node = (ConfigTree) e.nextElement();
            if (!"CONTACT".equals(xmlUtil.getTagName(node)))
            {
                continue;
            }

            String id = xmlUtil.getAttribute(node, "ID");
            String name = xmlUtil.getAttribute(node, "NAME");
            String email = xmlUtil.getAttribute(node, "EMAIL");
            list.add(new Contact(id, name, email));
        }

        setContacts(list);
    }

    /**
     * A null contact list writes nothing; each contact becomes one self-closing CONTACT element,
     * the form parseContacts reads.
     */
    private void writeContacts(Writer writer) throws IOException
    {
        ArrayList list = getContacts();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            Contact contact = (Contact) list.get(i);
            writer.write("<");
            writer.write("CONTACT");
            writer.write(attr("ID", contact.getId()));
            writer.write(attr("NAME", contact.getName()));
            writer.write(attr("EMAIL", contact.getEmail()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Builds a BackupSet for each consecutive BACKUP_SET sibling, starting at currentElement: it
     * reads the attributes with their defaults, moves the cursor into the set's children, runs the
     * nested helpers, builds the set, then steps to the next sibling. The list is empty when the
     * first element is not BACKUP_SET. On return currentElement holds the sibling that ended the
     * loop or, when ROOT has no more children, the child of the last set where the helpers
     * stopped.
     */
    private ArrayList parseBackupSets(boolean versionTag) throws XmlParseException
    {
        ArrayList list = new ArrayList();
        // ROOT's enumeration is kept in e because childElements is replaced with each set's
        // children further down.
        Enumeration e = childElements;
        for (ConfigTree node = currentElement; xmlUtil.getTagName(node).equals("BACKUP_SET");)
        {
            String id = xmlUtil.getAttribute(node, "ID");
            String name = xmlUtil.getAttribute(node, "NAME");
            String type = xmlUtil.getAttribute(node, "TYPE");

            String blockSize = xmlUtil.getAttribute(node, "TRANSFER_BLOCK_SIZE");
            // A missing or empty TRANSFER_BLOCK_SIZE gives 262144.
            long size = (blockSize != null && !"".equals(blockSize) ? Long.parseLong(blockSize) : 262144L);

            // The attribute name depends on the platform, matching writeBackupSets; on other
            // platforms a missing FOLLOW_LINK stays null.
            String mode = xmlUtil.getAttribute(node, (Globals.IS_WINDOWS ? "WIN_FOLLOW_LINK" : "FOLLOW_LINK"));
            if (mode == null && Globals.IS_WINDOWS)
            {
                mode = "Y"; // a missing attribute means links are followed on Windows
            }

            // These locals are named apart from their attributes (ADMIN_USERNAME goes into host,
            // ORACLE_HOST into tag). Each value reaches its field by its position in the BackupSet
            // constructor, and writeBackupSets writes each attribute back from the matching
            // getter, such as ADMIN_USERNAME from getHost().
            String host = xmlUtil.getAttribute(node, "ADMIN_USERNAME");
            String user = xmlUtil.getAttribute(node, "ADMIN_PASSWORD");
            String dataDir = xmlUtil.getAttribute(node, "WORKING_DIR");
            String tempDir = xmlUtil.getAttribute(node, "ORACLE_SID");
            String logDir = xmlUtil.getAttribute(node, "TNS_PORT");
            String tag = xmlUtil.getAttribute(node, "ORACLE_HOST");
            String retry = xmlUtil.getAttribute(node, "LOG_RETENTION_DAYS");
            // A missing or empty LOG_RETENTION_DAYS gives 60; it is written back from
            // getRetryCount().
            int dayLog = (retry != null && !"".equals(retry) ? Integer.parseInt(retry) : 60);
            String iniFile = xmlUtil.getAttribute(node, "NOTES_INI");
            String logOutType = xmlUtil.getAttribute(node, "LOG_OUT_TYPE");
            boolean state = "Y".equals(xmlUtil.getAttribute(node, "BACKUP_SYSTEM_STATE"));
            String domain = xmlUtil.getAttribute(node, "LAN_DOMAIN");
            String lanUser = xmlUtil.getAttribute(node, "LAN_USERNAME");
            String lanPasswd = xmlUtil.getAttribute(node, "LAN_PASSWORD");
            boolean enabled = "Y".equals(xmlUtil.getAttribute(node, "ENABLE_DELTA_BLOCK"));
            String fileSize = xmlUtil.getAttribute(node, "MIN_DELTA_FILE_SIZE");
            // A missing or empty MIN_DELTA_FILE_SIZE gives 25 * 1024 * 1024 = 26214400. Below,
            // DELTA_BLOCK_SIZE defaults to -1, MAX_DELTA_NO to 100 and MAX_DELTA_RATIO to 50.
            long fileSize1 = (fileSize != null && !"".equals(fileSize) ? Long.parseLong(fileSize) : 25 * 1024 * 1024);
            String blockSize1 = xmlUtil.getAttribute(node, "DELTA_BLOCK_SIZE");
            int blockSize2 = (blockSize1 != null && !"".equals(blockSize1) ? Integer.parseInt(blockSize1) : -1);

            boolean verified = "Y".equals(xmlUtil.getAttribute(node, "ENABLED_DELTA_MERGE"));
            String maxDelta = xmlUtil.getAttribute(node, "MAX_DELTA_NO");
            int maxNo = (maxDelta != null && !"".equals(maxDelta) ? Integer.parseInt(maxDelta) : 100);
            String deltaRatio = xmlUtil.getAttribute(node, "MAX_DELTA_RATIO");
            int maxSize = (deltaRatio != null && !"".equals(deltaRatio) ? Integer.parseInt(deltaRatio) : 50);
            boolean shadow = "Y".equals(xmlUtil.getAttribute(node, "ENABLED_SHADOW_COPY"));
            String computer = null;

            // A missing name with logout backup enabled is filled with this computer's name; a
            // missing name with it disabled becomes "". A present value, even an empty one, is
            // kept as read.
            String logoutComp = xmlUtil.getAttribute(node, "LOGOUT_BACKUP_REMINDER_COMPUTER_NAME");
            boolean enableLogout = "Y".equals(xmlUtil.getAttribute(node, "ENABLED_LOGOUT_BACKUP"));
            if (logoutComp == null && enableLogout)
            {
                logoutComp = Globals.getComputerName();
            }
            if (logoutComp == null)
            {
                logoutComp = "";
            }

            // Same rule as the logout computer: missing and enabled gives this computer's name,
            // missing and disabled gives "".
            String offComputer = xmlUtil.getAttribute(node, "OFFLINE_BACKUP_COMPUTER_NAME");
            boolean offline = "Y".equals(xmlUtil.getAttribute(node, "ENABLED_OFFLINE_BACKUP"));
            if (offComputer == null && offline)
            {
                offComputer = Globals.getComputerName();
            }
            if (offComputer == null)
            {
                offComputer = "";
            }
            boolean deleteTemp = "Y".equals(xmlUtil.getAttribute(node, "DELETE_TEMP_FILE"));
            String daily = xmlUtil.getAttribute(node, "BACKUP_INTERVAL_DAY");
            // BACKUP_INTERVAL_DAY defaults to 1 and BACKUP_INTERVAL_HOUR to 0;
            // LAST_BACKUP_COMPLETE and LAST_BACKUP_RUN default to 0.
            int backupDaily = daily != null && !"".equals(daily) ? Integer.parseInt(daily) : 1;
            String hourly = xmlUtil.getAttribute(node, "BACKUP_INTERVAL_HOUR");
            int backupHourly = hourly != null && !"".equals(hourly) ? Integer.parseInt(hourly) : 0;
            String completeTime = xmlUtil.getAttribute(node, "LAST_BACKUP_COMPLETE");
            long lastComplete = completeTime != null && !"".equals(completeTime) ? Long.parseLong(completeTime) : 0;
            String runTime = xmlUtil.getAttribute(node, "LAST_BACKUP_RUN");
            long lastRun = runTime != null && !"".equals(runTime) ? Long.parseLong(runTime) : 0;
            String offlineNoti = xmlUtil.getAttribute(node, "OFFLINE_NOTIFICATION_DAY");
            // "0" counts as missing: OFFLINE_NOTIFICATION_DAY="0" or an absent attribute gives 7,
            // while "3" gives 3.
            int offlineNotiDay = (offlineNoti != null && !"".equals(offlineNoti) && !offlineNoti.equals("0")) ? Integer.parseInt(offlineNoti) : 7;
            String defaultDeltaType = xmlUtil.getAttribute(node, "DEFAULT_DELTA_TYPE");

            // A missing SCHEDULE_HOST becomes "", so resolveSetting never receives null.
            String scheduleHost = (xmlUtil.getAttribute(node, "SCHEDULE_HOST") != null) ? xmlUtil.getAttribute(node, "SCHEDULE_HOST") : "";
            // While the store is not marked, the stored host is rewritten by resolveSetting;
            // loadFromResponse always passes false, so reply parsing goes through it as well.
            if (!versionTag)
            {
                scheduleHost = resolveSetting(scheduleHost, id);
            }

            String am = xmlUtil.getAttribute(node, "BSET_UPLOAD_PERMISSION");
            // Defaults to true when missing or empty; any present value other than "Y", such as
            // "N", gives false.
            boolean autoStart = (am != null && !"".equals(am) ? "Y".equals(am) : true);

            // Moves the shared cursor into this set; nextElement() is called without a check, so
            // each BACKUP_SET needs at least one child element.
            childElements = xmlUtil.getChildren(node);
            currentElement = (ConfigTree) childElements.nextElement();
            // The helpers run in the order the sections appear, the same order writeBackupSets
            // writes them. Each consumes only the run of its own tag at the cursor, so a section
            // placed after a later section's tag is not read.
            ArrayList sources = parseSelSources();
            ArrayList destinations = parseDeSources();
            FlagOption exclusions = parseRunBackup();
            ArrayList schedule = parseDailySchedules();
            ArrayList rules = parseWeeklySchedules();
            ArrayList profiles = parseMonthlySchedules();
            ArrayList nodeList = parseCustomSchedules();
            ArrayList includePaths = parseFilters();
            BackupOptions options = parseRetentionPolicy();
            ExtraOptions logDir2 = parseFastBackup();
            ArrayList extra = parseSharing();
            ArrayList schedule2 = parsePreCmds();
            ArrayList preHooks = parsePostCmds();
            Archive archive = parseArchive();
            IntegrityCheck rawBackupMode = parseIntegrityCheck();
            ArrayList extra1 = parseAllowedIps();
            DestinationList destList = parseExtraLocalBackup();
            DeltaWeeklySchedule dweekly = parseDeltaWeeklySchedule();
            DeltaMonthlySchedule dmonthly = parseDeltaMonthlySchedule();
            CdpSettings cdpSettings = parseCdp();
            CryptoOptions cryptoOptions = parseEncryptingKey();

            // For the two types filterByService checks, only sources under that type's data
            // directory are kept; other types keep the full list.
            ArrayList pathList = filterByService(sources, type);

            String version = xmlUtil.getAttribute(node, "VERSION");
            if (version == null)
            {
                version = "";
            }

            // For the type checked here, the user prefix built from VERSION and the ORACLE_HOST
            // value held in tag are stripped from matching sources; a VmHostException while
            // building the prefix leaves the sources as parsed.
            if ("VMware Virtualization".equals(type))
            {
                try
                {
                    maskSelSourceUser(pathList, VmType.fromAppVersion(version).toString(), tag);
                }
                catch (VmHostException ex)
                {
                }
            }

            // The constructor takes its values by position, so the argument order here is what
            // pairs each attribute with its BackupSet field.
            BackupSet bs = new BackupSet(server, id, name, size, mode, pathList, destinations, schedule, rules, profiles, nodeList, includePaths, options, logDir2, extra, schedule2, preHooks,
                    archive, rawBackupMode, extra1, type, host, user, dataDir, tempDir, logDir, tag, dayLog, destList, iniFile, state, domain, lanUser, lanPasswd, enabled, fileSize1, blockSize2,
                    maxNo, maxSize, shadow, logoutComp, offComputer, backupDaily, backupHourly, lastComplete, lastRun, logOutType, offlineNotiDay, deleteTemp, dweekly, dmonthly, defaultDeltaType,
                    scheduleHost, autoStart, exclusions, cdpSettings, verified, cryptoOptions);
            // Only sets of the type checked here get the local host name filled into tag and
            // appended to the matching source entry.
            if (bs.getType().equals("Microsoft SQL Server"))
            {
                fillSqlServerHost(bs);
            }

            // These statistics attributes go into setters with other names, default to 0 when
            // missing or empty, and are written back from the matching getters in writeBackupSets,
            // for example NO_BSET_OF_FILES from getPendingCount().
            String bsetsOfFiles = xmlUtil.getAttribute(node, "NO_BSET_OF_FILES");
            bs.setPendingCount(bsetsOfFiles != null && !"".equals(bsetsOfFiles) ? Integer.parseInt(bsetsOfFiles) : 0);
            String totalBsetSize = xmlUtil.getAttribute(node, "TOTAL_BSET_SIZE");
            bs.setLastBackupTime(totalBsetSize != null && !"".equals(totalBsetSize) ? Long.parseLong(totalBsetSize) : 0);
            String totalBsetUncompressFileSize = xmlUtil.getAttribute(node, "TOTAL_BEST_UNCOMPRESS_FILE_SIZE");
            bs.setLastEndTime(totalBsetUncompressFileSize != null && !"".equals(totalBsetUncompressFileSize) ? Long.parseLong(totalBsetUncompressFileSize) : 0);
            String totalBsetRetainUncompress = xmlUtil.getAttribute(node, "TOTAL_BSET_RETAIN_UNCOMPRESS");
            bs.setTotalSize(totalBsetRetainUncompress != null && !"".equals(totalBsetRetainUncompress) ? Long.parseLong(totalBsetRetainUncompress) : 0);
            String totalBsetRetainFileSize = xmlUtil.getAttribute(node, "TOTAL_BSET_RETAIN_FILE_SIZE");
            bs.setBytesTransferred(totalBsetRetainFileSize != null && !"".equals(totalBsetRetainFileSize) ? Long.parseLong(totalBsetRetainFileSize) : 0);
            String totalBsetRetainFileNo = xmlUtil.getAttribute(node, "TOTAL_BSET_RETAIN_FILE_NO");
            bs.setFailureCount(totalBsetRetainFileNo != null && !"".equals(totalBsetRetainFileNo) ? Integer.parseInt(totalBsetRetainFileNo) : 0);

            // The logout and offline enabled flags are kept in cacheEnabled and forceRefresh;
            // logoutComputerValue and offlineComputerValue may clear them when the set is written.
            bs.setCacheEnabled(enableLogout);
            bs.setForceRefresh(offline);
            // VERSION, or "" when missing, is kept as the comment and written back as VERSION.
            bs.setComment(version);
            VariableExpander.expandProfilePaths(bs);
            list.add(bs);
            // Records the next sibling in currentElement; if it is not a BACKUP_SET the loop
            // condition ends the walk and the caller finds it there.
            if (e.hasMoreElements())
            {
                node = (ConfigTree) (currentElement = (ConfigTree) e.nextElement());
                continue;
            }
            break;
        }

        return list;
    }

    /**
     * Writes each backup set with the attributes and child sections parseBackupSets reads, in the
     * same order; a null list writes nothing. versionTag carries writeXml's raw flag and changes
     * only SCHEDULE_HOST and CDP_COMPUTER_NAME.
     */
    private void writeBackupSets(Writer writer, boolean versionTag) throws IOException
    {
        ArrayList list = getBackupSets();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            BackupSet bs = (BackupSet) list.get(i);
            writer.write("<BACKUP_SET");
            // ID is written from getCreateTime() and NAME from getName2(); the getters on this
            // side pair with the constructor positions used when parsing.
            writer.write(attr("ID", bs.getCreateTime()));
            writer.write(attr("NAME", bs.getName2()));
            writer.write(attrLong("TRANSFER_BLOCK_SIZE", bs.getBlockSize()));
            writer.write(attr((Globals.IS_WINDOWS ? "WIN_FOLLOW_LINK" : "FOLLOW_LINK"), bs.getMode()));
            writer.write(attr("TYPE", bs.getType()));
            writer.write(attr("ADMIN_USERNAME", bs.getHost()));
            writer.write(attr("ADMIN_PASSWORD", bs.getUser()));
            writer.write(attr("WORKING_DIR", bs.getDataDir()));
            writer.write(attr("ORACLE_SID", bs.getTempDir()));
            writer.write(attr("TNS_PORT", bs.getLogDir()));
            writer.write(attr("ORACLE_HOST", bs.getTag()));
            writer.write(attrInt("LOG_RETENTION_DAYS", bs.getRetryCount()));
            writer.write(attr("NOTES_INI", bs.getFilter()));
            writer.write(attrBool("BACKUP_SYSTEM_STATE", bs.isSystemState()));
            writer.write(attr("LAN_DOMAIN", bs.getOwnerName()));
            writer.write(attr("LAN_USERNAME", bs.getOwnerEmail()));
            writer.write(attr("LAN_PASSWORD", bs.getOwnerPhone()));
            writer.write(attrBool("ENABLE_DELTA_BLOCK", bs.isEnabled()));
            writer.write(attrLong("MIN_DELTA_FILE_SIZE", bs.getMaxFileSize()));
            writer.write(attrInt("DELTA_BLOCK_SIZE", bs.getMaxVersions()));
            writer.write(attrBool("ENABLED_DELTA_MERGE", bs.isVerified()));
            writer.write(attrInt("MAX_DELTA_NO", bs.getThreadCount()));
            writer.write(attrInt("MAX_DELTA_RATIO", bs.getQueueSize()));
            writer.write(attrBool("ENABLED_SHADOW_COPY", bs.isIncremental()));
            writer.write(attrInt("BACKUP_INTERVAL_DAY", bs.getFileCount()));
            writer.write(attrInt("BACKUP_INTERVAL_HOUR", bs.getErrorCount()));
            writer.write(attrLong("LAST_BACKUP_COMPLETE", bs.getStartTime()));
            writer.write(attrLong("LAST_BACKUP_RUN", bs.getEndTime()));
            writer.write(attr("LOG_OUT_TYPE", bs.getDescription()));
            writer.write(attrInt("OFFLINE_NOTIFICATION_DAY", bs.getOfflineNotificationDay()));
            writer.write(attrBool("DELETE_TEMP_FILE", bs.isIncludeOthers()));
            writer.write(attr("DEFAULT_DELTA_TYPE", bs.getBackupMode()));

            writer.write(attrInt("NO_BSET_OF_FILES", bs.getPendingCount()));
            writer.write(attrLong("TOTAL_BSET_SIZE", bs.getLastBackupTime()));
            writer.write(attrLong("TOTAL_BEST_UNCOMPRESS_FILE_SIZE", bs.getLastEndTime()));
            writer.write(attrLong("TOTAL_BSET_RETAIN_UNCOMPRESS", bs.getTotalSize()));
            writer.write(attrLong("TOTAL_BSET_RETAIN_FILE_SIZE", bs.getBytesTransferred()));
            writer.write(attrInt("TOTAL_BSET_RETAIN_FILE_NO", bs.getFailureCount()));

            // SCHEDULE_HOST is computed by scheduleHostValue rather than copied from a field, so
            // it can differ from the value read, for example "" when the host is this computer.
            writer.write(attr("SCHEDULE_HOST", scheduleHostValue(bs, versionTag)));
            writer.write(attrBool("BSET_UPLOAD_PERMISSION", bs.isAutoStart()));

            // Each computer-name attribute is written before its enabled flag; because
            // logoutComputerValue and offlineComputerValue may clear cacheEnabled or forceRefresh,
            // the flag written next reflects that change.
            writer.write(attr("LOGOUT_BACKUP_REMINDER_COMPUTER_NAME", logoutComputerValue(bs)));
            writer.write(attrBool("ENABLED_LOGOUT_BACKUP", bs.isCacheEnabled()));
            writer.write(attr("OFFLINE_BACKUP_COMPUTER_NAME", offlineComputerValue(bs)));
            writer.write(attrBool("ENABLED_OFFLINE_BACKUP", bs.isForceRefresh()));

            writer.write(attr("VERSION", bs.getComment()));

            // Closes the BACKUP_SET start tag. The writers for single-object sections always emit
            // their element, even when it holds only default values.
            writer.write(">");
            writer.write(BackupUser.LINE_SEPARATOR);
            writeSelSources(writer, bs);
            writeDeSources(writer, bs);
            writeRunBackup(writer, bs);
            writeDailySchedules(writer, bs);
            writeWeeklySchedules(writer, bs);
            writeMonthlySchedules(writer, bs);
            writeCustomSchedules(writer, bs);
            writeFilters(writer, bs);
            writeRetentionPolicy(writer, bs);
            writeFastBackup(writer, bs);
            writeSharing(writer, bs);
            writePreCmds(writer, bs);
            writePostCmds(writer, bs);
            writeArchive(writer, bs);
            writeIntegrityCheck(writer, bs);
            writeAllowedIps(writer, bs);
            writeExtraLocalBackup(writer, bs);
            writeDeltaWeeklySchedule(writer, bs);
            writeDeltaMonthlySchedule(writer, bs);
            writeCdp(writer, bs, versionTag);
            writeEncryptingKey(writer, bs);
            writer.write("</BACKUP_SET>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Reads consecutive SEL-SOURCE elements as paths, dropping one trailing separator except on
     * roots: "D:\data\" becomes "D:\data" and "/home/u/" becomes "/home/u", while "/" and "\\"
     * stay. On Windows "C:" first gains a separator and then stays "C:\" as a drive root.
     */
    private ArrayList parseSelSources() throws XmlParseException
    {
        ArrayList list = new ArrayList();

        for (; "SEL-SOURCE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String root = xmlUtil.getText(currentElement, "SEL-SOURCE");
            // An empty text, or a single character other than "/", ends the list at once; this
            // element is not added and the cursor stays on it.
            if ("".equals(root) ||
                    (root.length() == 1 && !"/".equals(root)))
            {
                break;
            }

            if (Globals.IS_WINDOWS && root.endsWith(":"))
            {
                root = root + File.separator;
            }

            boolean isWinRoot = Globals.IS_WINDOWS && root.endsWith(":\\");
            boolean isIsSeriesRoot = Globals.IS_ISERIES && root.endsWith(":\\");

            // Drive roots ending in ":\" (on Windows or when IS_ISERIES is set), "\\" and "/" keep
            // their separator; any other path loses only the last one, so "a//" becomes "a/".
            if (!isWinRoot && !isIsSeriesRoot && !root.equals("\\\\") && !root.equals("/"))
            {
                if (root.endsWith("\\"))
                {
                    root = root.substring(0, root.lastIndexOf("\\"));
                }
                else if (root.endsWith("/"))
                {
                    root = root.substring(0, root.lastIndexOf("/"));
                }
            }
            list.add(root);
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        canonicalizePaths(list);
        return list;
    }

    private void writeSelSources(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getSources();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            String root = (String) list.get(i);
            writeElement(writer, "SEL-SOURCE", root);
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Same trimming as parseSelSources, but with no single-character check and no separator added
     * after a bare drive letter, so "C:" stays "C:".
     */
    private ArrayList parseDeSources() throws XmlParseException
    {
        ArrayList list = new ArrayList();

        for (; "DE-SOURCE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String root = xmlUtil.getText(currentElement, "DE-SOURCE");
            if ("".equals(root))
            {
                break;
            }

            boolean isWinRoot = Globals.IS_WINDOWS && root.endsWith(":\\");
            boolean isIsSeriesRoot = Globals.IS_ISERIES && root.endsWith(":\\");

            if (!isWinRoot && !isIsSeriesRoot && !root.equals("\\\\") && !root.equals("/"))
            {
                if (root.endsWith("\\"))
                {
                    root = root.substring(0, root.lastIndexOf("\\"));
                }
                else if (root.endsWith("/"))
                {
                    root = root.substring(0, root.lastIndexOf("/"));
                }
            }
            list.add(root);
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        canonicalizePaths(list);
        return list;
    }

    private void writeDeSources(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getDestinations();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            String root = (String) list.get(i);
            writeElement(writer, "DE-SOURCE", root);
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Reads consecutive DAILY_SCHEDULE elements; hour, minute and duration stay strings for
     * DailySchedule, BACKUP_INTERVAL defaults to -1 when missing or empty, and both flags are true
     * only for "Y".
     */
    private ArrayList parseDailySchedules() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "DAILY_SCHEDULE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String hour = xmlUtil.getAttribute(currentElement, "HOUR");
            String minute = xmlUtil.getAttribute(currentElement, "MINUTE");
            String duration = xmlUtil.getAttribute(currentElement, "DURATION");
            String type = xmlUtil.getAttribute(currentElement, "BACKUP_TYPE");
            String interval = xmlUtil.getAttribute(currentElement, "BACKUP_INTERVAL");
            int bi = (interval != null && !"".equals(interval) ? Integer.parseInt(interval) : -1);
            boolean schedule = "Y".equals(xmlUtil.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
            boolean skip = "Y".equals(xmlUtil.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
            list.add(new DailySchedule(id, name, hour, minute, duration, type, bi, schedule, skip));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeDailySchedules(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getSchedule();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            DailySchedule ds = (DailySchedule) list.get(i);
            writer.write("<");
            writer.write("DAILY_SCHEDULE");
            writer.write(attr("ID", ds.getId()));
            writer.write(attr("NAME", ds.getName()));
            writer.write(attrInt("HOUR", ds.getTime().getHour()));
            writer.write(attrInt("MINUTE", ds.getTime().getMinute()));
            writer.write(attrInt("DURATION", ds.getTime().getDuration()));
            writer.write(attr("BACKUP_TYPE", ds.getBackupType()));
            writer.write(attrInt("BACKUP_INTERVAL", ds.getBackupInterval()));
            writer.write(attrBool("SCHEDULE_SHUTDOWN", ds.isScheduleShutdown()));
            writer.write(attrBool("ENABLED_SKIP_BACKUP", ds.isSkipBackup()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Same as daily schedules plus seven day flags, each true only for "Y".
     */
    private ArrayList parseWeeklySchedules() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "WEEKLY_SCHEDULE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String sun = xmlUtil.getAttribute(currentElement, "SUN");
            String mon = xmlUtil.getAttribute(currentElement, "MON");
            String tue = xmlUtil.getAttribute(currentElement, "TUE");
            String wed = xmlUtil.getAttribute(currentElement, "WED");
            String thu = xmlUtil.getAttribute(currentElement, "THU");
            String fri = xmlUtil.getAttribute(currentElement, "FRI");
            String sat = xmlUtil.getAttribute(currentElement, "SAT");
            String hour = xmlUtil.getAttribute(currentElement, "HOUR");
            String minute = xmlUtil.getAttribute(currentElement, "MINUTE");
            String duration = xmlUtil.getAttribute(currentElement, "DURATION");
            String type = xmlUtil.getAttribute(currentElement, "BACKUP_TYPE");
            String interval = xmlUtil.getAttribute(currentElement, "BACKUP_INTERVAL");
            int bi = (interval != null && !"".equals(interval) ? Integer.parseInt(interval) : -1);
            boolean schedule = "Y".equals(xmlUtil.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
            boolean skip = "Y".equals(xmlUtil.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
            list.add(new WeeklySchedule(id, name, "Y".equals(sun), "Y".equals(mon), "Y".equals(tue), "Y".equals(wed), "Y".equals(thu), "Y".equals(fri), "Y".equals(sat), hour, minute, duration,
                    type, bi, schedule, skip));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeWeeklySchedules(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getRules();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            WeeklySchedule ws = (WeeklySchedule) list.get(i);
            writer.write("<");
            // getDays() is indexed from Sunday, index 0 for SUN and 6 for SAT, matching the
            // argument order used when parsing.
            boolean days[] = ws.getDays();
            writer.write("WEEKLY_SCHEDULE");
            writer.write(attr("ID", ws.getId()));
            writer.write(attr("NAME", ws.getName()));
            writer.write(attrBool("SUN", days[0]));
            writer.write(attrBool("MON", days[1]));
            writer.write(attrBool("TUE", days[2]));
            writer.write(attrBool("WED", days[3]));
            writer.write(attrBool("THU", days[4]));
            writer.write(attrBool("FRI", days[5]));
            writer.write(attrBool("SAT", days[6]));
            writer.write(attrInt("HOUR", ws.getTime().getHour()));
            writer.write(attrInt("MINUTE", ws.getTime().getMinute()));
            writer.write(attrInt("DURATION", ws.getTime().getDuration()));
            writer.write(attr("BACKUP_TYPE", ws.getBackupType()));
            writer.write(attrInt("BACKUP_INTERVAL", ws.getBackupInterval()));
            writer.write(attrBool("SCHEDULE_SHUTDOWN", ws.isScheduleShutdown()));
            writer.write(attrBool("ENABLED_SKIP_BACKUP", ws.isSkipBackup()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * DATE, OCCURRENCE and CRITERIA are kept as strings, apart from the rewrite below.
     */
    private ArrayList parseMonthlySchedules() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "MONTH_SCHEDULE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String date = xmlUtil.getAttribute(currentElement, "DATE");
            String occur = xmlUtil.getAttribute(currentElement, "OCCURRENCE");
            String criteria = xmlUtil.getAttribute(currentElement, "CRITERIA");
            String hour = xmlUtil.getAttribute(currentElement, "HOUR");
            String minute = xmlUtil.getAttribute(currentElement, "MINUTE");
            String duration = xmlUtil.getAttribute(currentElement, "DURATION");
            String type = xmlUtil.getAttribute(currentElement, "BACKUP_TYPE");
            String interval = xmlUtil.getAttribute(currentElement, "BACKUP_INTERVAL");
            int bi = (interval != null && !"".equals(interval) ? Integer.parseInt(interval) : -1);
            boolean schedule = "Y".equals(xmlUtil.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
            boolean skip = "Y".equals(xmlUtil.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
            // "First".."Fourth" day of the month is stored as a plain date
            if ("0".equals(date) && "Day".equals(criteria))
            {
                if ("Last".equals(occur))
                {
                }
                else if ("First".equals(occur))
                {
                    date = "1";
                }
                else if ("Second".equals(occur))
                {
                    date = "2";
                }
                else if ("Third".equals(occur))
                {
                    date = "3";
                }
                else if ("Fourth".equals(occur))
                {
                    date = "4";
                }
                // "Last" and any unknown occurrence leave DATE at "0" and keep OCCURRENCE and
                // CRITERIA. For example DATE="0", OCCURRENCE="Second", CRITERIA="Day" becomes DATE
                // "2" with OCCURRENCE and CRITERIA both "".
                if ("0".equals(date))
                {
                }
                else
                {
                    occur = "";
                    criteria = "";
                }
            }
            list.add(new MonthSchedule(id, name, date, occur, criteria, hour, minute, duration, type, bi, schedule, skip));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeMonthlySchedules(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getProfiles();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            MonthSchedule ws = (MonthSchedule) list.get(i);
            writer.write("<");
            writer.write("MONTH_SCHEDULE");
            writer.write(attr("ID", ws.getId()));
            writer.write(attr("NAME", ws.getName()));
            writer.write(attr("OCCURRENCE", ws.getOccurrence()));
            writer.write(attr("CRITERIA", ws.getCriteria()));
            writer.write(attrInt("DATE", ws.getDate()));
            writer.write(attrInt("HOUR", ws.getTime().getHour()));
            writer.write(attrInt("MINUTE", ws.getTime().getMinute()));
            writer.write(attrInt("DURATION", ws.getTime().getDuration()));
            writer.write(attr("BACKUP_TYPE", ws.getBackupType()));
            writer.write(attrInt("BACKUP_INTERVAL", ws.getBackupInterval()));
            writer.write(attrBool("SCHEDULE_SHUTDOWN", ws.isScheduleShutdown()));
            writer.write(attrBool("ENABLED_SKIP_BACKUP", ws.isSkipBackup()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Same pattern as daily schedules, with a DATE string and no day flags.
     */
    private ArrayList parseCustomSchedules() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "CUSTOM_SCHEDULE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String type = xmlUtil.getAttribute(currentElement, "BACKUP_TYPE");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String date = xmlUtil.getAttribute(currentElement, "DATE");
            String hour = xmlUtil.getAttribute(currentElement, "HOUR");
            String mintue = xmlUtil.getAttribute(currentElement, "MINUTE");
            String duration = xmlUtil.getAttribute(currentElement, "DURATION");
            String interval = xmlUtil.getAttribute(currentElement, "BACKUP_INTERVAL");
            int bi = (interval != null && !"".equals(interval) ? Integer.parseInt(interval) : -1);
            boolean schedule = "Y".equals(xmlUtil.getAttribute(currentElement, "SCHEDULE_SHUTDOWN"));
            boolean skip = "Y".equals(xmlUtil.getAttribute(currentElement, "ENABLED_SKIP_BACKUP"));
            list.add(new CustomSchedule(id, name, date, hour, mintue, duration, type, bi, schedule, skip));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeCustomSchedules(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getNodeList();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            CustomSchedule ws = (CustomSchedule) list.get(i);
            writer.write("<");
            writer.write("CUSTOM_SCHEDULE");
            writer.write(attr("ID", ws.getId()));
            writer.write(attr("NAME", ws.getName()));
            writer.write(attr("BACKUP_TYPE", ws.getBackupType()));
            writer.write(attr("DATE", ws.getDate()));
            writer.write(attrInt("HOUR", ws.getTime().getHour()));
            writer.write(attrInt("MINUTE", ws.getTime().getMinute()));
            writer.write(attrInt("DURATION", ws.getTime().getDuration()));
            writer.write(attrInt("BACKUP_INTERVAL", ws.getBackupInterval()));
            writer.write(attrBool("SCHEDULE_SHUTDOWN", ws.isScheduleShutdown()));
            writer.write(attrBool("ENABLED_SKIP_BACKUP", ws.isSkipBackup()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Reads consecutive FILTER elements. TOP_DIR must be present, since the trimming below calls
     * endsWith on it.
     */
    private ArrayList parseFilters() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "FILTER".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String dir = xmlUtil.getAttribute(currentElement, "TOP_DIR");
            String type = xmlUtil.getAttribute(currentElement, "TYPE");
            String include = xmlUtil.getAttribute(currentElement, "INCLUDE");
            String only = xmlUtil.getAttribute(currentElement, "ONLY");
            String dirPath = xmlUtil.getAttribute(currentElement, "APPLY_DIR");
            String dirName = xmlUtil.getAttribute(currentElement, "APPLY_FILE");
            ArrayList patterns = new ArrayList();
            // PATTERN children are read from the FILTER element itself, in document order, so this
            // inner enumeration does not move the shared cursor.
            Enumeration e = xmlUtil.getChildren(currentElement);
            while (e.hasMoreElements())
            {
                ConfigTree node = (ConfigTree) e.nextElement();
                if ("PATTERN".equals(xmlUtil.getTagName(node)))
                {
                    patterns.add(xmlUtil.getText(node, "PATTERN"));
                }
            }

            // TOP_DIR gets the same root-aware trimming as the selected sources, for example
            // "D:\data\" to "D:\data".
            boolean isWinRoot = Globals.IS_WINDOWS && dir.endsWith(":\\");
            boolean isIsSeriesRoot = Globals.IS_ISERIES && dir.endsWith(":\\");

            if (!isWinRoot && !isIsSeriesRoot && !dir.equals("\\\\") && !dir.equals("/"))
            {
                if (dir.endsWith("\\"))
                {
                    dir = dir.substring(0, dir.lastIndexOf("\\"));
                }
                else if (dir.endsWith("/"))
                {
                    dir = dir.substring(0, dir.lastIndexOf("/"));
                }
            }

            // INCLUDE, ONLY, APPLY_DIR and APPLY_FILE are each true only for "Y".
            list.add(new BackupFilter(id, name, dir, type, "Y".equals(include), "Y".equals(only), "Y".equals(dirPath), "Y".equals(dirName), patterns));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeFilters(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getIncludePaths();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            BackupFilter fs = (BackupFilter) list.get(i);
            writer.write("<");
            writer.write("FILTER");
            writer.write(attr("ID", fs.getId()));
            writer.write(attr("NAME", fs.getName()));
            writer.write(attr("TYPE", fs.getType()));
            writer.write(attr("TOP_DIR", fs.getTopDir()));
            writer.write(attrBool("INCLUDE", fs.isInclude()));
            writer.write(attrBool("ONLY", fs.isOnly()));
            writer.write(attrBool("APPLY_DIR", fs.isApplyDir()));
            writer.write(attrBool("APPLY_FILE", fs.isApplyFile()));
            // Patterns are written back to back inside FILTER, each escaped by writeElement.
            writer.write(">");
            ArrayList ps = fs.getPatterns();
            for (int j = 0; ps != null && j < ps.size(); j++)
            {
                writeElement(writer, "PATTERN", (String) ps.get(j));
            }
            writer.write("</FILTER>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Returns a default BackupOptions when no RETENTION_POLICY is at the cursor. UNIT and PERIOD
     * must be present, since UNIT is compared with equals and PERIOD goes to Integer.parseInt with
     * no default.
     */
    private BackupOptions parseRetentionPolicy() throws XmlParseException
    {
        BackupOptions bo = new BackupOptions();
        for (; "RETENTION_POLICY".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String unit = xmlUtil.getAttribute(currentElement, "UNIT");
            String period = xmlUtil.getAttribute(currentElement, "PERIOD");
            // Each RETENTION_POLICY replaces bo, so with several elements only the last one's
            // unit, period and custom settings are returned.
            bo = new BackupOptions(unit, Integer.parseInt(period));
            // Only the CUSTOMIZE unit reads nested RETENTION_SETTING children, which
            // parseRetentionSettings stores in bo.
            if (unit.equals("CUSTOMIZE"))
            {
                parseRetentionSettings(bo);
            }

            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return bo;
    }

    /**
     * Always writes one RETENTION_POLICY with its nested settings, so a set parsed without a
     * policy is written with the default BackupOptions values.
     */
    private void writeRetentionPolicy(Writer writer, BackupSet bs) throws IOException
    {
        BackupOptions bo = bs.getOptions();
        writer.write("<");
        writer.write("RETENTION_POLICY");
        writer.write(attr("UNIT", bo.getUnit()));
        writer.write(attrInt("PERIOD", bo.getPeriod()));
        writer.write(">");
        writer.write(BackupUser.LINE_SEPARATOR);
        writeRetentionSettings(writer, bs);
        writer.write("</");
        writer.write("RETENTION_POLICY");
        writer.write(">");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * Returns a default IntegrityCheck when the element is absent; when present, START_HOUR and
     * START_MINUTE are parsed with no default, and ENABLED and FREQUENCY go to the constructor as
     * strings.
     */
    private IntegrityCheck parseIntegrityCheck() throws XmlParseException
    {
        IntegrityCheck rs = new IntegrityCheck();
        for (; "INTEGRITY_CHECK".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String enabled = xmlUtil.getAttribute(currentElement, "ENABLED");
            String frequency = xmlUtil.getAttribute(currentElement, "FREQUENCY");
            String startHour = xmlUtil.getAttribute(currentElement, "START_HOUR");
            String startMinute = xmlUtil.getAttribute(currentElement, "START_MINUTE");
            rs = new IntegrityCheck(enabled, frequency, Integer.parseInt(startHour), Integer.parseInt(startMinute));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return rs;
    }

    private void writeIntegrityCheck(Writer writer, BackupSet bs) throws IOException
    {
        IntegrityCheck rs = bs.getRawBackupMode();
        writer.write("<");
        writer.write("INTEGRITY_CHECK");
        writer.write(attrBool("ENABLED", rs.isEnabled()));
        writer.write(attr("FREQUENCY", rs.getFrequency()));
        writer.write(attrInt("START_HOUR", rs.getStartHour()));
        writer.write(attrInt("START_MINUTE", rs.getStartMinute()));
        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * Returns a default ExtraOptions when the element is absent; ENABLED is true only for "Y".
     */
    private ExtraOptions parseFastBackup() throws XmlParseException
    {
        ExtraOptions eo = new ExtraOptions();
        for (; "FAST_BACKUP".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String enabled = xmlUtil.getAttribute(currentElement, "ENABLED");
            String dir = xmlUtil.getAttribute(currentElement, "WORKING_DIR");
            eo = new ExtraOptions("Y".equals(enabled), dir);
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return eo;
    }

    private void writeFastBackup(Writer writer, BackupSet bs) throws IOException
    {
        ExtraOptions eo = bs.getLogDir2();
        writer.write("<");
        writer.write("FAST_BACKUP");
        writer.write(attrBool("ENABLED", eo.isEnabled()));
        writer.write(attr("WORKING_DIR", eo.getWorkingDir()));
        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * SHARING entries are written back from getExcludePaths().
     */
    private ArrayList parseSharing() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "SHARING".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String dir = xmlUtil.getAttribute(currentElement, "DIR");
            String pwd = xmlUtil.getAttribute(currentElement, "PWD");
            String priv = xmlUtil.getAttribute(currentElement, "PRIV");
            list.add(new Sharing(id, dir, pwd, priv));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeSharing(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getExcludePaths();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            Sharing sh = (Sharing) list.get(i);
            writer.write("<");
            writer.write("SHARING");
            writer.write(attr("ID", sh.getId()));
            writer.write(attr("DIR", sh.getDir()));
            writer.write(attr("PWD", sh.getPassword()));
            writer.write(attr("PRIV", sh.getPrivilege()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * PRE_CMD entries fill the schedule2 constructor slot and are written back from
     * getSchedule2(); POST_CMD entries use the preHooks slot and getPreHooks2().
     */
    private ArrayList parsePreCmds() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "PRE_CMD".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String cmd = xmlUtil.getAttribute(currentElement, "PATH");
            String dir = xmlUtil.getAttribute(currentElement, "WORKING_DIR");
            list.add(new Command(id, name, cmd, dir));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writePreCmds(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getSchedule2();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            Command pc = (Command) list.get(i);
            writer.write("<");
            writer.write("PRE_CMD");
            writer.write(attr("ID", pc.getId()));
            writer.write(attr("NAME", pc.getName()));
            writer.write(attr("PATH", pc.getPath()));
            writer.write(attr("WORKING_DIR", pc.getWorkingDir()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    private ArrayList parsePostCmds() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "POST_CMD".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String name = xmlUtil.getAttribute(currentElement, "NAME");
            String cmd = xmlUtil.getAttribute(currentElement, "PATH");
            String dir = xmlUtil.getAttribute(currentElement, "WORKING_DIR");
            list.add(new Command(id, name, cmd, dir));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writePostCmds(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getPreHooks2();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            Command pc = (Command) list.get(i);
            writer.write("<");
            writer.write("POST_CMD");
            writer.write(attr("ID", pc.getId()));
            writer.write(attr("NAME", pc.getName()));
            writer.write(attr("PATH", pc.getPath()));
            writer.write(attr("WORKING_DIR", pc.getWorkingDir()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Returns a default Archive when the element is absent; each period flag is true only for "Y".
     */
    private Archive parseArchive() throws XmlParseException
    {
        Archive ac = new Archive();
        for (; "ARCHIVE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String weekly = xmlUtil.getAttribute(currentElement, "WEEKLY");
            String monthly = xmlUtil.getAttribute(currentElement, "MONTHLY");
            String quarterly = xmlUtil.getAttribute(currentElement, "QUARTERLY");
            String yearly = xmlUtil.getAttribute(currentElement, "YEARLY");
            ac = new Archive("Y".equals(weekly), "Y".equals(monthly), "Y".equals(quarterly), "Y".equals(yearly));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return ac;
    }

    private void writeArchive(Writer writer, BackupSet bs) throws IOException
    {
        Archive ac = bs.getArchive();
        writer.write("<");
        writer.write("ARCHIVE");
        writer.write(attrBool("WEEKLY", ac.isWeekly()));
        writer.write(attrBool("MONTHLY", ac.isMonthly()));
        writer.write(attrBool("QUARTERLY", ac.isQuarterly()));
        writer.write(attrBool("YEARLY", ac.isYearly()));
        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * ALLOWED_IP entries are written back from getExtra2().
     */
    private ArrayList parseAllowedIps() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        for (; "ALLOWED_IP".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String id = xmlUtil.getAttribute(currentElement, "ID");
            String start = xmlUtil.getAttribute(currentElement, "START_IP");
            String end = xmlUtil.getAttribute(currentElement, "END_IP");
            list.add(new AllowedIp(id, start, end));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return list;
    }

    private void writeAllowedIps(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getExtra2();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            AllowedIp ip = (AllowedIp) list.get(i);
            writer.write("<");
            writer.write("ALLOWED_IP");
            writer.write(attr("ID", ip.getId()));
            writer.write(attr("START_IP", ip.getStartIp()));
            writer.write(attr("END_IP", ip.getEndIp()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * The DestinationList is tied to server and keeps its constructor defaults when no
     * EXTRA_LOCAL_BACKUP element is at the cursor.
     */
    private DestinationList parseExtraLocalBackup() throws XmlParseException
    {
        DestinationList local = new DestinationList(server);
        for (; "EXTRA_LOCAL_BACKUP".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            local.setEnabled("Y".equals(xmlUtil.getAttribute(currentElement, "ENABLED")));
            local.setZip("Y".equals(xmlUtil.getAttribute(currentElement, "ZIP")));
            local.setBackupTo(xmlUtil.getAttribute(currentElement, "BACKUP_TO"));
            local.setSkipOffsiteBackup("Y".equals(xmlUtil.getAttribute(currentElement, "SKIP_OFFSITE_BACKUP")));
            // Local copy permission is on unless the attribute is exactly "N", so a missing
            // attribute gives true.
            local.setLocalCopyPermission(!"N".equals(xmlUtil.getAttribute(currentElement, "SET_LOCAL_COPY_PERMISSION")));

            local.setRetentionEnabled("Y".equals(xmlUtil.getAttribute(currentElement, "ENABLE_RETENTION")));
            local.setUnit(xmlUtil.getAttribute(currentElement, "UNIT"));
            String period = xmlUtil.getAttribute(currentElement, "PERIOD");
            // A missing or empty PERIOD gives 0.
            local.setPeriod(period != null && !"".equals(period) ? Integer.parseInt(period) : 0);

            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return local;
    }

    /**
     * Always written; a missing SET_LOCAL_COPY_PERMISSION that loaded as true goes back out as
     * "Y".
     */
    private void writeExtraLocalBackup(Writer writer, BackupSet bs) throws IOException
    {
        DestinationList local = bs.getDestinations2();
        writer.write("<");
        writer.write("EXTRA_LOCAL_BACKUP");
        writer.write(attrBool("ENABLED", local.isEnabled()));
        writer.write(attrBool("ZIP", local.isZip()));
        writer.write(attr("BACKUP_TO", local.getBackupTo()));
        writer.write(attrBool("SKIP_OFFSITE_BACKUP", local.isSkipOffsiteBackup()));
        writer.write(attrBool("SET_LOCAL_COPY_PERMISSION", local.isLocalCopyPermission()));

        writer.write(attrBool("ENABLE_RETENTION", local.isRetentionEnabled()));
        writer.write(attr("UNIT", local.getUnit()));
        writer.write(attrInt("PERIOD", local.getPeriod()));
        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * The value is escaped by StringUtil.escapeXml while the name is written as given; value must
     * be non-null because toString() is called on it.
     */
    private void writeElement(Writer writer, Object name, Object value) throws IOException
    {
        writer.write("<");
        writer.write(name.toString());
        writer.write(">");
        writer.write(StringUtil.escapeXml(value.toString()));
        writer.write("</");
        writer.write(name.toString());
        writer.write(">");
    }

    private String attrInt(Object name, int value)
    {
        return attr(name, Integer.toString(value));
    }

    /**
     * Booleans become "Y" or "N", the pair parsing tests with "Y".equals.
     */
    private String attrBool(Object name, boolean value)
    {
        return attr(name, (value ? "Y" : "N"));
    }

    private String attrLong(Object name, long value)
    {
        return attr(name, Long.toString(value));
    }

    /**
     * The date must be non-null; it is written as epoch milliseconds.
     */
    private String attrDate(Object name, Date value)
    {
        return attrLong(name, value.getTime());
    }

    /**
     * Builds one attribute with a leading space so results can follow a tag name directly:
     * attr("NAME", "x") gives NAME="x" preceded by a space. A null name gives "" and the attribute
     * is left out; a null value gives an empty quoted value.
     */
    private String attr(Object name, Object value)
    {
        if (name == null)
        {
            return "";
        }

        StringBuffer sbuf = new StringBuffer(100);
        sbuf.append(" ");
        sbuf.append(name.toString());
        sbuf.append("=\"");

        if (value != null)
        {
            sbuf.append(StringUtil.escapeXml(value.toString()));
        }

        sbuf.append("\"");
        return sbuf.toString();
    }

    /**
     * For sets of the type it checks: an empty or null tag becomes this machine's host name in
     * upper case, and each source entry equal to exactly the type string gets a separator and that
     * name appended. With host "db1" on Windows, the entry becomes the type string followed by
     * "\DB1"; an entry with a suffix no longer matches, so repeated loads do not append twice.
     */
    private void fillSqlServerHost(BackupSet bs)
    {
        if (!"Microsoft SQL Server".equals(bs.getType()))
        {
            return;
        }

        try
        {
            // If the local host name cannot be resolved, the catch below leaves the set unchanged.
            String computer = InetAddress.getLocalHost().getHostName().toUpperCase();
            String hostname = bs.getTag();
            if (hostname == null || "".equals(hostname))
            {
                bs.setTag(computer);
            }

            ArrayList includes = bs.getSources();
            for (int i = 0; includes != null && i < includes.size(); i++)
            {
                String type = (String) includes.get(i);
                if (type.equals("Microsoft SQL Server"))
                {
                    includes.set(i, type + File.separator + computer);
                }
            }
        }
        catch (UnknownHostException e)
        {
        }
    }

    /**
     * Reads RETENTION_SETTING children of the RETENTION_POLICY element still under the cursor,
     * stopping at the first child with another tag. A missing ID gives 0 and a missing NAME gives
     * ""; bo's settings are replaced only when the policy has at least one child.
     */
    private BackupOptions parseRetentionSettings(BackupOptions bo) throws XmlParseException
    {
        ArrayList list = new ArrayList();
        Enumeration e = xmlUtil.getChildren(currentElement);
        if (e.hasMoreElements())
        {
            for (ConfigTree node = (ConfigTree) e.nextElement(); "RETENTION_SETTING".equals(xmlUtil.getTagName(node));)
            {
                RetentionSetting rs = new RetentionSetting();
                String id = xmlUtil.getAttribute(node, "ID");
                rs.setId(id != null && !"".equals(id) ? Long.parseLong(id) : 0);
                String name = xmlUtil.getAttribute(node, "NAME");
                rs.setName(name != null ? name : "");
                String sensitive = xmlUtil.getAttribute(node, "OVER_LAP_SENSITIVE");
                rs.setOverlapSensitive("Y".equals(sensitive));
                list.add(parseRetentionSetting(rs, node));
                if (e.hasMoreElements())
                {
                    node = (ConfigTree) e.nextElement();
                }
                else
                {
                    break;
                }
            }

            bo.setSettings(list);
        }

        return bo;
    }

    /**
     * Adds one RetentionSettingItem per consecutive SETTING child. NUMBERS_TO_KEEP, DAY, WEEK,
     * MONTH and YEAR default to -1 when missing or empty, ID to 0 and the text attributes to "",
     * so a SETTING carrying only TYPE="x" keeps -1 in all five numbers.
     */
    private RetentionSetting parseRetentionSetting(RetentionSetting rs, ConfigTree node) throws XmlParseException
    {
        Enumeration e = xmlUtil.getChildren(node);
        if (e.hasMoreElements())
        {
            for (ConfigTree element = (ConfigTree) e.nextElement(); "SETTING".equals(xmlUtil.getTagName(element));)
            {
                String id = xmlUtil.getAttribute(element, "ID");
                long setId = id != null && !"".equals(id) ? Long.parseLong(id) : 0;
                String name = xmlUtil.getAttribute(element, "NAME");
                name = name != null ? name : "";
                String criteria = xmlUtil.getAttribute(element, "TYPE");
                criteria = criteria != null ? criteria : "";
                String keepDays = xmlUtil.getAttribute(element, "NUMBERS_TO_KEEP");
                if (keepDays == null || "".equals(keepDays))
                {
                    keepDays = "-1";
                }
                int days = Integer.parseInt(keepDays);
                String dateType = xmlUtil.getAttribute(element, "DATE_TYPE");
                dateType = dateType != null ? dateType : "";
                boolean sun = "Y".equals(xmlUtil.getAttribute(element, "SUN"));
                boolean mon = "Y".equals(xmlUtil.getAttribute(element, "MON"));
                boolean tue = "Y".equals(xmlUtil.getAttribute(element, "TUE"));
                boolean wed = "Y".equals(xmlUtil.getAttribute(element, "WED"));
                boolean thu = "Y".equals(xmlUtil.getAttribute(element, "THU"));
                boolean fri = "Y".equals(xmlUtil.getAttribute(element, "FRI"));
                boolean sat = "Y".equals(xmlUtil.getAttribute(element, "SAT"));
                String occur = xmlUtil.getAttribute(element, "DAY");
                if (occur == null || "".equals(occur))
                {
                    occur = "-1";
                }
                int day = Integer.parseInt(occur);
                String nth = xmlUtil.getAttribute(element, "WEEK");
                if (nth == null || "".equals(nth))
                {
                    nth = "-1";
                }
                int weekly = Integer.parseInt(nth);
                String nthW = xmlUtil.getAttribute(element, "MONTH");
                if (nthW == null || "".equals(nthW))
                {
                    nthW = "-1";
                }
                int monthly = Integer.parseInt(nthW);
                String nthM = xmlUtil.getAttribute(element, "YEAR");
                if (nthM == null || "".equals(nthM))
                {
                    nthM = "-1";
                }
                int quarterly = Integer.parseInt(nthM);
                // The WEEK, MONTH and YEAR values, held in weekly, monthly and quarterly, fill the
                // last three constructor positions in that order.
                rs.addItem(new RetentionSettingItem(setId, name, criteria, days, dateType, sun, mon, tue, wed, thu, fri, sat, day, weekly, monthly, quarterly));
                if (e.hasMoreElements())
                {
                    element = (ConfigTree) e.nextElement();
                }
                else
                {
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Iterates getSettings() directly, so the options must hold a non-null list; each setting
     * becomes a RETENTION_SETTING element with its items as SETTING children.
     */
    private void writeRetentionSettings(Writer writer, BackupSet bs) throws IOException
    {
        for (RetentionSetting rs : (ArrayList<RetentionSetting>) bs.getOptions().getSettings())
        {
            writer.write("<");
            writer.write("RETENTION_SETTING");
            writer.write(attrLong("ID", rs.getId()));
            writer.write(attr("NAME", rs.getName()));
            writer.write(attr("OVER_LAP_SENSITIVE", (rs.isOverlapSensitive() ? "Y" : "N")));
            writer.write(">");
            writer.write(BackupUser.LINE_SEPARATOR);
            writeRetentionItems(writer, rs.getItems());
            writer.write("</RETENTION_SETTING>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Every field is written, so a -1 default read on load goes back out as "-1" rather than being
     * left out.
     */
    private void writeRetentionItems(Writer writer, ArrayList items) throws IOException
    {
        for (RetentionSettingItem rsi : (ArrayList<RetentionSettingItem>) items)
        {
            writer.write("<");
            writer.write("SETTING");
            writer.write(attrLong("ID", rsi.getId()));
            writer.write(attr("NAME", rsi.getName()));
            writer.write(attr("TYPE", rsi.getType()));
            writer.write(attrInt("NUMBERS_TO_KEEP", rsi.getNumbersToKeep()));
            writer.write(attr("DATE_TYPE", rsi.getDateType()));
            writer.write(attrBool("SUN", rsi.isSunday()));
            writer.write(attrBool("MON", rsi.isMonday()));
            writer.write(attrBool("TUE", rsi.isTuesday()));
            writer.write(attrBool("WED", rsi.isWednesday()));
            writer.write(attrBool("THU", rsi.isThursday()));
            writer.write(attrBool("FRI", rsi.isFriday()));
            writer.write(attrBool("SAT", rsi.isSaturday()));
            writer.write(attrInt("DAY", rsi.getDay()));
            writer.write(attrInt("WEEK", rsi.getWeek()));
            writer.write(attrInt("MONTH", rsi.getMonth()));
            writer.write(attrInt("YEAR", rsi.getYear()));
            writer.write("/>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Replaces a path by its canonical form only when the two are equal ignoring case: "c:\data"
     * on a disk whose folder is "C:\Data" becomes "C:\Data", while a path whose canonical form
     * differs in more than case is kept. Exceptions leave the path as it was. Removing and
     * inserting at i keeps the list order.
     */
    private void canonicalizePaths(ArrayList paths)
    {
        for (int i = 0; paths != null && i < paths.size(); i++)
        {
            String s = (String) paths.get(i);
            File f = new File(s);
            try
            {
                String canonicalPath = f.getCanonicalPath();
                // only the letter case is corrected
                if (!s.equals(canonicalPath))
                {
                    if (s.toLowerCase().equals(canonicalPath.toLowerCase()))
                    {
                        paths.remove(i);
                        paths.add(i, canonicalPath);
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Each day value is kept as the string read, index 0 for SUN through 6 for SAT, and
     * writeDeltaWeeklySchedule writes it back unchanged.
     */
    private DeltaWeeklySchedule parseDeltaWeeklySchedule() throws XmlParseException
    {
        DeltaWeeklySchedule ws = new DeltaWeeklySchedule();
        for (; "DELTA_WEEKLY_SCHEDULE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            ws.setDay(0, xmlUtil.getAttribute(currentElement, "SUN"));
            ws.setDay(1, xmlUtil.getAttribute(currentElement, "MON"));
            ws.setDay(2, xmlUtil.getAttribute(currentElement, "TUE"));
            ws.setDay(3, xmlUtil.getAttribute(currentElement, "WED"));
            ws.setDay(4, xmlUtil.getAttribute(currentElement, "THU"));
            ws.setDay(5, xmlUtil.getAttribute(currentElement, "FRI"));
            ws.setDay(6, xmlUtil.getAttribute(currentElement, "SAT"));

            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return ws;
    }

    /**
     * Written from getDefaultDeltaType2(); a null day string is written as an empty attribute by
     * attr.
     */
    private void writeDeltaWeeklySchedule(Writer writer, BackupSet bs) throws IOException
    {
        DeltaWeeklySchedule ws = bs.getDefaultDeltaType2();
        writer.write("<");
        String days[] = ws.getDays();
        writer.write("DELTA_WEEKLY_SCHEDULE");
        writer.write(attr("SUN", days[0]));
        writer.write(attr("MON", days[1]));
        writer.write(attr("TUE", days[2]));
        writer.write(attr("WED", days[3]));
        writer.write(attr("THU", days[4]));
        writer.write(attr("FRI", days[5]));
        writer.write(attr("SAT", days[6]));

        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * DATE defaults to 0 when missing or empty; month values stay strings, index 0 for JAN through
     * 11 for DEC.
     */
    private DeltaMonthlySchedule parseDeltaMonthlySchedule() throws XmlParseException
    {
        DeltaMonthlySchedule ms = new DeltaMonthlySchedule();
        for (; "DELTA_MONTHLY_SCHEDULE".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String date = xmlUtil.getAttribute(currentElement, "DATE");
            ms.setDate(date != null && !"".equals(date) ? Integer.parseInt(date) : 0);
            ms.setOccurrence(xmlUtil.getAttribute(currentElement, "OCCURRENCE"));
            ms.setCriteria(xmlUtil.getAttribute(currentElement, "CRITERIA"));
            ms.setMonth(0, xmlUtil.getAttribute(currentElement, "JAN"));
            ms.setMonth(1, xmlUtil.getAttribute(currentElement, "FEB"));
            ms.setMonth(2, xmlUtil.getAttribute(currentElement, "MAR"));
            ms.setMonth(3, xmlUtil.getAttribute(currentElement, "APR"));
            ms.setMonth(4, xmlUtil.getAttribute(currentElement, "MAY"));
            ms.setMonth(5, xmlUtil.getAttribute(currentElement, "JUN"));
            ms.setMonth(6, xmlUtil.getAttribute(currentElement, "JUL"));
            ms.setMonth(7, xmlUtil.getAttribute(currentElement, "AUG"));
            ms.setMonth(8, xmlUtil.getAttribute(currentElement, "SEP"));

            ms.setMonth(9, xmlUtil.getAttribute(currentElement, "OCT"));
            ms.setMonth(10, xmlUtil.getAttribute(currentElement, "NOV"));
            ms.setMonth(11, xmlUtil.getAttribute(currentElement, "DEC"));

            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return ms;
    }

    /**
     * Written from getEncryptingKey2(), with each month string at the index parsing used.
     */
    private void writeDeltaMonthlySchedule(Writer writer, BackupSet bs) throws IOException
    {
        DeltaMonthlySchedule ms = bs.getEncryptingKey2();
        writer.write("<");
        String months[] = ms.getMonths();
        writer.write("DELTA_MONTHLY_SCHEDULE");
        writer.write(attrInt("DATE", ms.getDate()));
        writer.write(attr("OCCURRENCE", ms.getOccurrence()));
        writer.write(attr("CRITERIA", ms.getCriteria()));
        writer.write(attr("JAN", months[0]));
        writer.write(attr("FEB", months[1]));
        writer.write(attr("MAR", months[2]));
        writer.write(attr("APR", months[3]));
        writer.write(attr("MAY", months[4]));
        writer.write(attr("JUN", months[5]));
        writer.write(attr("JUL", months[6]));
        writer.write(attr("AUG", months[7]));
        writer.write(attr("SEP", months[8]));

        writer.write(attr("OCT", months[9]));
        writer.write(attr("NOV", months[10]));
        writer.write(attr("DEC", months[11]));

        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * With no store the value comes back unchanged. When the store says this set is scheduled
     * here, the result is this computer's name; otherwise a host equal to this computer's name
     * becomes "" and any other host is kept. On computer "PC1" with SCHEDULE_HOST="PC1" and
     * isScheduleHost false, the result is "".
     */
    private String resolveSetting(String scheduleHost, String backupSetId)
    {
        String host = scheduleHost;
        CryptoStore store = (server != null) ? server.getCryptoStore() : null;
        if (store == null)
        {
            return host;
        }
        try
        {
            if (!store.isScheduleHost(backupSetId))
            {
                if (scheduleHost.equals(Globals.getComputerName()))
                {
                    host = "";
                }
            }
            else
            {
                host = Globals.getComputerName();
            }
        }
        catch (Throwable e)
        {
            // Any Throwable is printed and the host is returned as passed in, since the
            // assignments come last in the try block.
            e.printStackTrace();
        }

        return host;
    }

    /**
     * Chooses SCHEDULE_HOST in priority order: this computer for a validated set, "" when
     * getExtraInfo() names this computer, the stored name when versionTag is false or the set is
     * finished, and "?" otherwise. getExtraInfo() must be non-null. With "PC2" stored on "PC1",
     * not validated and unfinished, versionTag false gives "PC2" and true gives "?".
     */
    private String scheduleHostValue(BackupSet bs, boolean versionTag)
    {
        String computer = bs.getExtraInfo();
        if (bs.isValidated())
        {
            return Globals.getComputerName();
        }
        else if (computer.equals(Globals.getComputerName()))
        {
            return "";
        }
        else if (!versionTag)
        {
            return computer;
        }
        else if (bs.isFinished())
        {
            return computer;
        }
        else
        {
            return "?";
        }
    }

    /**
     * Same order as scheduleHostValue but with no versionTag case: an unfinished set bound to
     * another computer always yields "?" and has cacheEnabled cleared, so writing a user changes
     * that set's state.
     */
    private String logoutComputerValue(BackupSet bs)
    {
        String computer = bs.getRootPath();
        if (bs.isLocalHost())
        {
            return Globals.getComputerName();
        }
        else if (computer.equals(Globals.getComputerName()))
        {
            return "";
        }
        else if (bs.isFinished())
        {
            return computer;
        }
        bs.setCacheEnabled(false);
        return "?";
    }

    /**
     * Mirror of logoutComputerValue for the offline computer, using isRemoteHost(),
     * getAltRootPath() and forceRefresh.
     */
    private String offlineComputerValue(BackupSet bs)
    {
        String computer = bs.getAltRootPath();
        if (bs.isRemoteHost())
        {
            return Globals.getComputerName();
        }
        else if (computer.equals(Globals.getComputerName()))
        {
            return "";
        }
        else if (bs.isFinished())
        {
            return computer;
        }
        bs.setForceRefresh(false);
        return "?";
    }

    /**
     * Returns CdpSettings built from the last CDP element at the cursor, or a default one when
     * there is none. The time mark interval defaults to 60 and the minimum update interval to 10
     * when missing or empty.
     */
    private CdpSettings parseCdp() throws XmlParseException
    {
        CdpSettings cdp = null;

        for (; "CDP".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String name = "";
            String type = "all-volume";
            int intervalminute = 60;
            int minumumIntervalMinute = 10;
            boolean isChecked = false;
            ArrayList selected_items = new ArrayList();
            ArrayList filterList = new ArrayList();
            boolean enableCpu = false;
            long cpuLimit = 0L;
            boolean enableNwk = false;
            long nwkLimit = 0L;
            boolean enableInput = false;
            int idleSeconds = 0;

            name = xmlUtil.getAttribute(currentElement, "CDP_COMPUTER_NAME");
            boolean enabled = "Y".equals(xmlUtil.getAttribute(currentElement, "ENABLED_CDP"));
            type = xmlUtil.getAttribute(currentElement, "TYPE");
            String intervalComputer = xmlUtil.getAttribute(currentElement, "CDP_TIME_MARK_INTERVAL");
            intervalminute = (intervalComputer != null && !"".equals(intervalComputer)) ? Integer.parseInt(intervalComputer) : 60;
            String minumumComputer = xmlUtil.getAttribute(currentElement, "CDP_MIN_UPDATE_INTERVAL");
            minumumIntervalMinute = (minumumComputer != null && !"".equals(minumumComputer)) ? Integer.parseInt(minumumComputer) : 10;
            isChecked = "Y".equals(xmlUtil.getAttribute(currentElement, "EXCLUDE_SYSTEM_FILES"));
            // Both calls read the CDP element's own children, so currentElement must still be this
            // CDP element; neither moves the shared cursor.
            selected_items = parseCdpSelSources();
            filterList = parseCdpFilters();

            enableCpu = "Y".equals(xmlUtil.getAttribute(currentElement, "IDLEBKP_IS_CONSIDER_CPU"));
            String enableTshold = xmlUtil.getAttribute(currentElement, "IDLEBKP_CPU_TSH");
            // Each idle-backup check stays on only when its threshold is present:
            // IDLEBKP_IS_CONSIDER_CPU="Y" without IDLEBKP_CPU_TSH gives enableCpu false and
            // cpuLimit 0. The network and input checks follow the same rule.
            if (enableTshold != null && !"".equals(enableTshold))
            {
                cpuLimit = Long.parseLong(enableTshold);
            }
            else
            {
                enableCpu = false;
            }
            enableNwk = "Y".equals(xmlUtil.getAttribute(currentElement, "IDLEBKP_IS_CONSIDER_NWK"));
            enableTshold = xmlUtil.getAttribute(currentElement, "IDLEBKP_NWK_TSH");
            if (enableTshold != null && !"".equals(enableTshold))
            {
                nwkLimit = Long.parseLong(enableTshold);
            }
            else
            {
                enableNwk = false;
            }
            enableInput = "Y".equals(xmlUtil.getAttribute(currentElement, "IDLEBKP_IS_CONSIDER_IPT"));
            enableTshold = xmlUtil.getAttribute(currentElement, "IDLEBKP_IPT_OBSERVE_FOR_SECOND");
            if (enableTshold != null && !"".equals(enableTshold))
            {
                idleSeconds = Integer.parseInt(enableTshold);
            }
            else
            {
                enableInput = false;
            }

            cdp = new CdpSettings(intervalminute, minumumIntervalMinute, isChecked, type, selected_items, filterList, name, enabled, enableCpu, cpuLimit, enableNwk, nwkLimit, enableInput,
                    idleSeconds);

            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return null != cdp ? cdp : new CdpSettings();
    }

    /**
     * Tells whether CDP is enabled for the backup set on this computer.
     * 
     * @param mset The backup set
     * @return False for a null backup set.
     */
    public static boolean isCdpEnabled(BackupSet mset)
    {
        if (null == mset)
        {
            return false;
        }

        // A local-only set is enabled; a set whose split dir names this computer, ignoring case,
        // is not; any other set follows isAutoSplit(). On "PC1", a set that is not local-only with
        // split dir "pc1" gives false.
        if (mset.isLocalOnly())
        {
            return true;
        }
        else if (Globals.getComputerName().equalsIgnoreCase(mset.getSplitDir()))
        {
            return false;
        }
        else
        {
            return mset.isAutoSplit();
        }
    }

    /**
     * Computer name stored as CDP_COMPUTER_NAME.
     * 
     * @param mset The backup set
     * @param requiredComputer Whether "?" is returned for a backup set that has not finished
     * @return computer name, or null for a null backup set.
     */
    public static String cdpComputerValue(BackupSet mset, boolean requiredComputer)
    {
        if (null == mset)
        {
            return null;
        }

        // A local-only set reports this computer. An auto-split set naming this computer, ignoring
        // case, reports "", and this test comes before the "?" case, so it applies even to
        // unfinished sets.
        if (mset.isLocalOnly())
        {
            return Globals.getComputerName();
        }
        else
        {
            String computer = mset.getSplitDir();
            if (mset.isAutoSplit() && Globals.getComputerName().equalsIgnoreCase(computer))
            {
                return "";
            }
            else if (requiredComputer && !mset.isFinished())
            {
                return "?";
            }
            return computer;
        }
    }

    /**
     * Always writes one CDP element; ENABLED_CDP is recomputed by isCdpEnabled rather than copied
     * from the flag read on load, and versionTag goes to cdpComputerValue as requiredComputer.
     */
    private void writeCdp(Writer writer, BackupSet bs, boolean versionTag) throws IOException
    {
        writer.write("<");
        writer.write("CDP");
        writer.write(attr("CDP_COMPUTER_NAME", cdpComputerValue(bs, versionTag)));
        writer.write(attrBool("ENABLED_CDP", isCdpEnabled(bs)));
        writer.write(attr("TYPE", bs.getSplitPrefix()));
        writer.write(attrInt("CDP_TIME_MARK_INTERVAL", bs.getSplitMaxCount()));
        writer.write(attrInt("CDP_MIN_UPDATE_INTERVAL", bs.getSplitMinCount()));
        writer.write(attrBool("EXCLUDE_SYSTEM_FILES", bs.isSplitChecked()));
        writer.write(attrBool("IDLEBKP_IS_CONSIDER_CPU", bs.isSplitEnabled()));
        writer.write(attrLong("IDLEBKP_CPU_TSH", bs.getSplitSize()));
        writer.write(attrBool("IDLEBKP_IS_CONSIDER_NWK", bs.isSplitCompressed()));
        writer.write(attrLong("IDLEBKP_NWK_TSH", bs.getSplitLimit()));
        writer.write(attrBool("IDLEBKP_IS_CONSIDER_IPT", bs.isSplitEncrypted()));
        writer.write(attrInt("IDLEBKP_IPT_OBSERVE_FOR_SECOND", bs.getSplitThreads()));

        writer.write(">");
        writer.write(BackupUser.LINE_SEPARATOR);
        writeCdpSelSources(writer, bs);
        writeCdpFilters(writer, bs);
        writer.write("</CDP>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * Collects every CDP_FILTER child of the CDP element in document order, whatever other tags
     * lie between them, trimming TOP_DIR by the same root rules as parseFilters; TOP_DIR must be
     * present.
     */
    private ArrayList parseCdpFilters() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        Enumeration e = xmlUtil.getChildren(currentElement);
        while (e.hasMoreElements())
        {
            ConfigTree tree = (ConfigTree) e.nextElement();
            if (("CDP_FILTER".equals(xmlUtil.getTagName(tree))))
            {
                String id = xmlUtil.getAttribute(tree, "ID");
                String name = xmlUtil.getAttribute(tree, "NAME");
                String dir = xmlUtil.getAttribute(tree, "TOP_DIR");
                String type = xmlUtil.getAttribute(tree, "TYPE");
                String include = xmlUtil.getAttribute(tree, "INCLUDE");
                String dirPath = xmlUtil.getAttribute(tree, "APPLY_DIR");
                String dirName = xmlUtil.getAttribute(tree, "APPLY_FILE");
                ArrayList patterns = new ArrayList();
                Enumeration enum2 = xmlUtil.getChildren(tree);
                while (enum2.hasMoreElements())
                {
                    ConfigTree node = (ConfigTree) enum2.nextElement();
                    if ("PATTERN".equals(xmlUtil.getTagName(node)))
                    {
                        patterns.add(xmlUtil.getText(node, "PATTERN"));
                    }
                }

                boolean isWinRoot = Globals.IS_WINDOWS && dir.endsWith(":\\");
                boolean isIsSeriesRoot = Globals.IS_ISERIES && dir.endsWith(":\\");

                if (!isWinRoot && !isIsSeriesRoot && !dir.equals("\\\\") && !dir.equals("/"))
                {
                    if (dir.endsWith("\\"))
                    {
                        dir = dir.substring(0, dir.lastIndexOf("\\"));
                    }
                    else if (dir.endsWith("/"))
                    {
                        dir = dir.substring(0, dir.lastIndexOf("/"));
                    }
                }

                // ONLY is not stored for CDP filters and is always set
                BackupFilter filter = new BackupFilter(id, name, dir, type, "Y".equals(include), true, "Y".equals(dirPath), "Y".equals(dirName), patterns);
                list.add(filter);
            }
        }

        return list;
    }

    private void writeCdpFilters(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getCdpFilters();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            BackupFilter fs = (BackupFilter) list.get(i);
            writer.write("<");
            writer.write("CDP_FILTER");
            writer.write(attr("ID", fs.getId()));
            writer.write(attr("NAME", fs.getName()));
            writer.write(attr("TYPE", fs.getType()));
            writer.write(attr("TOP_DIR", fs.getTopDir()));
            writer.write(attrBool("INCLUDE", fs.isInclude()));
            writer.write(attrBool("ONLY", fs.isOnly()));
            writer.write(attrBool("APPLY_DIR", fs.isApplyDir()));
            writer.write(attrBool("APPLY_FILE", fs.isApplyFile()));
            writer.write(">");
            ArrayList ps = fs.getPatterns();
            for (int j = 0; ps != null && j < ps.size(); j++)
            {
                writeElement(writer, "PATTERN", (String) ps.get(j));
            }
            writer.write("</CDP_FILTER>");
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Collects CDP_SEL_SOURCE children with the same trimming as parseSelSources. An empty entry,
     * or a single character other than "/", stops the scan of the remaining children; paths read
     * before it are kept and canonicalized.
     */
    private ArrayList parseCdpSelSources() throws XmlParseException
    {
        ArrayList list = new ArrayList();
        Enumeration e = xmlUtil.getChildren(currentElement);
        while (e.hasMoreElements())
        {
            ConfigTree tree = (ConfigTree) e.nextElement();
            if (("CDP_SEL_SOURCE".equals(xmlUtil.getTagName(tree))))
            {
                String root = xmlUtil.getText(tree, "CDP_SEL_SOURCE");
                if (("".equals(root)) || (root.length() == 1 && !"/".equals(root)))
                {
                    break;
                }

                if (Globals.IS_WINDOWS && root.endsWith(":"))
                {
                    root = root + File.separator;
                }

                boolean isWinRoot = Globals.IS_WINDOWS && root.endsWith(":\\");
                boolean isIsSeriesRoot = Globals.IS_ISERIES && root.endsWith(":\\");

                if (!isWinRoot && !isIsSeriesRoot && !root.equals("\\\\") && !root.equals("/"))
                {
                    if (root.endsWith("\\"))
                    {
                        root = root.substring(0, root.lastIndexOf("\\"));
                    }
                    else if (root.endsWith("/"))
                    {
                        root = root.substring(0, root.lastIndexOf("/"));
                    }
                }
                list.add(root);
            }
        }

        canonicalizePaths(list);
        return list;
    }

    private void writeCdpSelSources(Writer writer, BackupSet bs) throws IOException
    {
        ArrayList list = bs.getCdpSources();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            String root = (String) list.get(i);
            writeElement(writer, "CDP_SEL_SOURCE", root);
            writer.write(BackupUser.LINE_SEPARATOR);
        }
    }

    /**
     * Starts from a default CryptoOptions and overwrites its fields from the element; LENGTH is
     * applied only when present and non-empty, so otherwise the default length stays.
     */
    private CryptoOptions parseEncryptingKey() throws XmlParseException
    {
        CryptoOptions ek = new CryptoOptions();
        for (; "ENCRYPTING_KEY".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            ek.setKeyType(xmlUtil.getAttribute(currentElement, "KEY_TYPE"));
            ek.setAlgorithm(xmlUtil.getAttribute(currentElement, "ALGORITHM"));
            ek.setMode(xmlUtil.getAttribute(currentElement, "MODE"));
            ek.setKey(xmlUtil.getAttribute(currentElement, "KEY"));
            String length = xmlUtil.getAttribute(currentElement, "LENGTH");
            if (length != null && !"".equals(length))
            {
                ek.setLength(Integer.parseInt(length));
            }
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return ek;
    }

    private void writeEncryptingKey(Writer writer, BackupSet bs) throws IOException
    {
        CryptoConfig ek = bs.getCrypto();
        writer.write("<");
        writer.write("ENCRYPTING_KEY");
        writer.write(attr("ALGORITHM", ek.getAlgorithm()));
        writer.write(attr("MODE", ek.getMode()));
        // The key goes out through StringUtil.encode, while parseEncryptingKey hands the KEY
        // attribute to setKey as read.
        writer.write(attr("KEY", StringUtil.encode(ek.getKey())));
        writer.write(attr("LENGTH", ek.getLength()));
        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * RUN is true only for "Y"; missing, empty or any other value gives false. The option is
     * written back from getExclusions().
     */
    private FlagOption parseRunBackup() throws XmlParseException
    {
        FlagOption ro = new FlagOption();
        for (; "RUN_BACKUP".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            String flag = xmlUtil.getAttribute(currentElement, "RUN");
            ro.setEnabled(flag != null && !"".equals(flag) ? "Y".equals(flag) : false);
            ro.setValue(xmlUtil.getAttribute(currentElement, "BACKUP_TYPE"));
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }

        return ro;
    }

    private void writeRunBackup(Writer writer, BackupSet bs) throws IOException
    {
        FlagOption ro = bs.getExclusions();
        writer.write("<");
        writer.write("RUN_BACKUP");
        writer.write(attrBool("RUN", ro.isEnabled()));
        writer.write(attr("BACKUP_TYPE", ro.getValue()));
        writer.write("/>");
        writer.write(BackupUser.LINE_SEPARATOR);
    }

    /**
     * For each SERVER element at the cursor, passes OBS_VERSION, or "" when missing, to the server
     * if there is one.
     */
    private void parseServerVersion() throws XmlParseException
    {
        String version;
        for (; "SERVER".equals(xmlUtil.getTagName(currentElement)); currentElement = (ConfigTree) childElements.nextElement())
        {
            version = xmlUtil.getAttribute(currentElement, "OBS_VERSION");
            version = (version != null && !"".equals(version)) ? version : "";
            if (server != null)
                server.setServerVersion(version);
            if (!childElements.hasMoreElements())
            {
                break;
            }
        }
    }

    /**
     * Reads a reply with no USER fields, only a possible ERROR and backup sets. Unlike load, an
     * unknown ERROR raises ServerErrorException, and the sets go to setResponseBackupSets, so the
     * user's own sets and the single-set rule in setBackupSets are not involved.
     */
    public void loadFromResponse(InputStream is) throws UnspecifiedVmException, ServerErrorException
    {
        ConfigTree tree = (ConfigTree) xmlUtil.parse(is).elements().nextElement();
        xmlUtil.checkTag(tree, "ROOT");
        // checkTag verifies that the first element is ROOT before the reply is read.
        parseErrorOrEmpty(tree);
    }

    private void parseErrorOrEmpty(ConfigTree tree) throws XmlParseException, ServerErrorException
    {
        Enumeration e = tree.elements();
        ConfigTree node = (ConfigTree) e.nextElement();
        String error = xmlUtil.getAttribute(node, "ERROR");
        if ("".equals(error) || error == null)
        {
            // no error reported
        }
        else if ("CLIENT_TYPE_INCORRECT".equals(error))
        {
            throw new ClientTypeIncorrectException();
        }
        else if ("PASSWORD_INCORRECT".equals(error))
        {
            throw new PasswordIncorrectException();
        }
        else if ("PASSWORD_INCORRECT_LOCK_WARN".equals(error))
        {
            throw new PasswordLockWarnException();
        }
        else if ("USER_NOT_EXIST".equals(error))
        {
            throw new UserNotExistException();
        }
        else if ("USER_SUSPENDED".equals(error))
        {
            throw new UserSuspendedException();
        }
        else if ("USER_LOCKED".equals(error))
        {
            throw new UserLockedException();
        }
        else if ("SERVER_STOPPED".equals(error))
        {
            throw new ServerStoppedException();
        }
        else if ("USER_QUOTA_EXCEEDED".equals(error))
        {
            throw new UserQuotaExceededException();
        }
        else if ("ADD_ON_MODULES_QUOTA_EXCEEDED".equals(error))
        {
            throw new AddOnModulesQuotaExceededException();
        }
        else
        {
            throw new ServerErrorException();
        }

        // Hands ROOT's remaining children to the cursor, as parseUser does.
        childElements = e;
        // Any exception while reading the sets, such as a malformed number, is swallowed, and the
        // response sets are then not set at all.
        try
        {
            if (e.hasMoreElements())
            {
                currentElement = (ConfigTree) e.nextElement();
                setResponseBackupSets(parseBackupSets(false));
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Keeps only the paths under the Lotus data directory for Lotus Domino and Lotus Notes backup sets.
     * 
     * @param list Selected source paths.
     * @param service Backup set type.
     * @return The filtered paths, or the given list for other types.
     */
    public ArrayList filterByService(ArrayList list, String service)
    {
        // Matching uses a case-sensitive startsWith, so a path spelled in a different case from
        // the data directory is dropped; for the two types checked here the result is a new list,
        // leaving the caller's list unchanged.
        if ("Lotus Domino".equals(service))
        {
            ArrayList domino = new ArrayList();
            for (int j = 0; j < list.size(); j++)
            {
                String v = (String) list.get(j);
                if (v.startsWith(DominoDataPaths.dataDirectory))
                {
                    domino.add(v);
                }
            }

            return domino;
        }
        else if ("Lotus Notes".equals(service))
        {
            ArrayList domino = new ArrayList();
            for (int j = 0; j < list.size(); j++)
            {
                String v = (String) list.get(j);
                if (v.startsWith(NotesDataPaths.dataDirectory))
                {
                    domino.add(v);
                }
            }

            return domino;
        }

        return list;
    }

    /**
     * Compares field by field, then contacts and backup sets; a size mismatch returns false early.
     * String fields call equals on this object's value, so a null there throws, except the NAS
     * client value, which is compared null-safely. Group quota is compared only when both sides
     * have one, so a quota on one side only still passes.
     */
    public boolean equals(Object object)
    {
        if (!(object instanceof BackupUser))
        {
            return false;
        }
        BackupUser comp = (BackupUser) object;
        boolean v1 = getLoginName().equals(comp.getLoginName());
        boolean v2 = getPassword().equals(comp.getPassword());
        boolean v3 = getAlias().equals(comp.getAlias());
        boolean v4 = getLanguage().equals(comp.getLanguage());
        boolean v5 = getType().equals(comp.getType());
        boolean v6 = getTimezone().equals(comp.getTimezone());
        boolean v7 = getBackupHost().equals(comp.getBackupHost());
        boolean v8 = getDisabled().equals(comp.getDisabled());
        boolean v9 = getRegistrationDate().equals(comp.getRegistrationDate());
        boolean v10 = getLastLogin().equals(comp.getLastLogin());
        boolean v11 = getLastBackup().equals(comp.getLastBackup());
        boolean v12 = (getDataSize() == comp.getDataSize());
        boolean v13 = (getDataFile() == comp.getDataFile());
        boolean v14 = (getRetainSize() == comp.getRetainSize());
        boolean v15 = (getRetainFile() == comp.getRetainFile());
        boolean v16 = (getTotalUploadSize() == comp.getTotalUploadSize());
        boolean v17 = (getTotalUploadFile() == comp.getTotalUploadFile());
        boolean v18 = (getTotalRestoreSize() == comp.getTotalRestoreSize());
        boolean v19 = (getTotalRestoreFile() == comp.getTotalRestoreFile());
        boolean v20 = (getLastUploadSize() == comp.getLastUploadSize());
        boolean v21 = (getLastUploadFile() == comp.getLastUploadFile());
        boolean v22 = (getQuota() == comp.getQuota());
        boolean v23 = getUpgrade().equals(comp.getUpgrade());
        boolean v24 = (getTotalBackupJob() == comp.getTotalBackupJob());
        boolean v25 = (getLastInactiveReport() == comp.getLastInactiveReport());
        boolean v26 = (getTotalRestoreJob() == comp.getTotalRestoreJob());
        boolean v27 = (getLastBackupReminderReport() == comp.getLastBackupReminderReport());
        boolean v28 = getEmailNotify().equals(comp.getEmailNotify());
        boolean v29 = (isMssqlEnabled() == comp.isMssqlEnabled());
        boolean v30 = (isMsExchangeEnabled() == comp.isMsExchangeEnabled());
        boolean v31 = (isOracleEnabled() == comp.isOracleEnabled());
        boolean v32 = (isLotusDominoEnabled() == comp.isLotusDominoEnabled());
        boolean v33 = (isLotusNotesEnabled() == comp.isLotusNotesEnabled());
        boolean v34 = (isMysqlEnabled() == comp.isMysqlEnabled());
        boolean v35 = (isDeltaBlockEnabled() == comp.isDeltaBlockEnabled());
        boolean v36 = (isDeltaMergeEnabled() == comp.isDeltaMergeEnabled());
        boolean v36c = (getEnabledNasClient() == null ? comp.getEnabledNasClient() == null : getEnabledNasClient().equals(comp.getEnabledNasClient()));
        boolean v37 = (isShadowCopyEnabled() == comp.isShadowCopyEnabled());
        boolean v38 = (isOfflineBackupEnabled() == comp.isOfflineBackupEnabled());
        boolean v39 = (isLogoutBackupEnabled() == comp.isLogoutBackupEnabled());
        boolean v40 = (getLicenseType() == comp.getLicenseType());
        boolean v41 = (isExchangeMailboxEnabled() == comp.isExchangeMailboxEnabled());
        boolean v39b = (getExchangeMailboxQuota() == comp.getExchangeMailboxQuota());
        boolean v40b = (getTotalUncompressFileSize() == comp.getTotalUncompressFileSize());
        boolean v41b = (getTotalRetainUncompress() == comp.getTotalRetainUncompress());

        boolean v42 = (isCdpModuleEnabled() == comp.isCdpModuleEnabled());
        boolean v43 = (isWinServer2008BareMetalEnabled() == comp.isWinServer2008BareMetalEnabled());
        boolean v44 = (isShadowProtectBareMetalEnabled() == comp.isShadowProtectBareMetalEnabled());

        boolean v45 = true;
        if (getGroupQuota() != null && comp.getGroupQuota() != null)
        {
            v45 = getGroupQuota().equals(comp.getGroupQuota());
        }

        // The lists are copied before sorting so neither user's own lists are reordered; sorting
        // both with the same comparator lets positions be compared pairwise.
        ArrayList contacts1 = new ArrayList(getContacts());
        ArrayList contacts2 = new ArrayList(comp.getContacts());
        if (contacts1.size() != contacts2.size())
        {
            return false;
        }
        Collections.sort(contacts1, contactComparator);
        Collections.sort(contacts2, contactComparator);
        for (int i = 0; i < contacts1.size(); i++)
        {
            Contact ct1 = (Contact) contacts1.get(i);
            Contact ct2 = (Contact) contacts2.get(i);
            if (!ct1.equals(ct2))
            {
                return false;
            }
        }

        ArrayList bsets1 = new ArrayList(comp.getBackupSets());
        ArrayList bsets2 = new ArrayList(getBackupSets());
        if (bsets1.size() != bsets2.size())
        {
            return false;
        }
        Collections.sort(bsets1, backupSetComparator);
        Collections.sort(bsets2, backupSetComparator);
        for (int i = 0; i < bsets1.size(); i++)
        {
            BackupSet m1 = (BackupSet) bsets1.get(i);
            BackupSet m2 = (BackupSet) bsets2.get(i);
            if (!m1.equals(m2))
            {
                return false;
            }
        }

        // The field results are combined only after the list checks, so a contact or backup set
        // mismatch returns false before any of them is used.
        return v1 && v2 && v3 && v4 && v5 && v6 && v7 && v8 && v9 && v10 && v11 && v12 && v13 && v14 && v15 && v16 && v17 && v18 && v19 && v20 && v21 && v22 && v23 && v24 && v25 && v26
                && v27 && v28 && v29 && v30 && v31 && v32 && v33 && v34 && v35 && v36 && v36c && v37 && v38 && v39 && v40 && v41 && v39b && v40b && v41b && v42 && v43 && v44 && v45;
    }

    /**
     * The copy has cloned contacts and backup sets but no server and no parser, so it can be
     * written but not loaded.
     */
    public Object clone()
    {
        return new BackupUser(this);
    }

    /**
     * Marks the store and saves it at once, so later loads read SCHEDULE_HOST as stored.
     */
    protected void markScheduleVersion(CryptoStore store) throws IOException
    {
        store.setProperty("SET_VERSION_52_SCHEDULE_TAG", "Y");
        store.save();
    }

    /**
     * Applies only with a server that does not support multiple backup sets and a list longer than
     * one: the first set with isAutoCommit() true is kept, or else the first set. [A,
     * B(auto-commit), C] becomes [B]; [A, B, C] with none becomes [A]. The caller's list is
     * cleared and refilled in place.
     */
    @Override
    public void setBackupSets(ArrayList bsList)
    {
        // keep a single backup set when the server allows only one
        if (null != server && !server.isMultiBackupSetSupported() && null != bsList && bsList.size() > 1)
        {
            BackupSet proper_set = null;
            for (int i = 0; i < bsList.size(); i++)
            {
                BackupSet set = (BackupSet) bsList.get(i);
                // The search stops at the first auto-commit set; until one is found, the first set
                // seen is held as the fallback.
                if (set.isAutoCommit())
                {
                    proper_set = set;
                    break;
                }

                if (null == proper_set)
                {
                    proper_set = set;
                }
            }

            bsList.clear();
            bsList.add(proper_set);
        }

        super.setBackupSets(bsList);
    }

    /**
     * For each source, compiles ^(userPrefix)(.*)\@(hostname) and tests it against the text before
     * the first backslash; on a full match that segment and its backslash are removed. With prefix
     * "vm" and host "h1", "vmuser@h1\disk\a" becomes "disk\a". Prefix and host go into the pattern
     * as given, so regex characters in them change what matches.
     */
    public void maskSelSourceUser(ArrayList sources, String userPrefix, String hostname)
    {
        for (int i = 0; null != sources && i < sources.size(); i++)
        {
            String root = (String) sources.get(i);
            String virtualPattern = "^(" + userPrefix + ")(.*)\\@(" + hostname + ")";
            Pattern virtualPatt = null;
            PatternCompiler compiler = new Perl5Compiler();
            PatternMatcher matcher = new Perl5Matcher();
            try
            {
                // A pattern that fails to compile leaves virtualPatt null, and the entry is kept
                // unchanged.
                virtualPatt = compiler.compile(virtualPattern);
            }
            catch (MalformedPatternException ex)
            {
            }

            if (null != virtualPatt)
            {
                // split takes a regex, so "\\\\" splits on single backslashes; parts[0] is the
                // text before the first one.
                String parts[] = root.split("\\\\");
                if (matcher.matches(parts[0], virtualPatt))
                {
                    // Remove the pre-pended user name
                    String sourceDisplayName = root.substring(parts[0].length() + 1, root.length());
                    sources.remove(i);
                    sources.add(i, sourceDisplayName);
                }
            }
        }
    }
}
