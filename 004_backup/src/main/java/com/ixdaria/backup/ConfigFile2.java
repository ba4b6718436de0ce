/*
 * Keeps the settings of one key=value configuration file on top of ConfigBase, reading and writing
 * each setting through the inherited getValue and setValue. Plain settings such as the account,
 * host, protocol and proxy values each map to one fixed key and are held as strings with no
 * parsing. Each backup set stores its encryption settings under "BSET-" plus its id, and its
 * schedule flag under "RUN-SCHEDULE-" plus its id. setBackupSet encodes a CryptoConfig into one
 * comma-separated value, and getBackupSets parses all such values back; load replaces the held
 * values from the file.
 */
package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.ixdaria.fileutil.CryptoConfig;
import com.ixdaria.fileutil.StringUtil;

// Referenced classes of package com.ixdaria.obcc:
//            ConfigBase, BackupSetConfig

public class ConfigFile2 extends ConfigBase
{

    public ConfigFile2(File file)
    {
        super(file);
    }

    public final String getId()
    {
        return getValue("ID");
    }

    public final void setId(String id)
    {
        setValue("ID", id);
    }

    public final String getPassword()
    {
        return getValue("PWD");
    }

    public final void setPassword(String password)
    {
        setValue("PWD", password);
    }

    public final String getLanguage()
    {
        return getValue("LANG");
    }

    public final void setLanguage(String language)
    {
        setValue("LANG", language);
    }

    public final String getHost()
    {
        return getValue("HOST");
    }

    public final void setHost(String host)
    {
        setValue("HOST", host);
    }

    public final String getProtocol()
    {
        return getValue("PROTOCOL");
    }

    public final void setProtocol(String protocol)
    {
        setValue("PROTOCOL", protocol);
    }

    /**
     * The proxy keys use the same dotted names as the standard Java networking system properties;
     * ports stay strings, so no number check happens here.
     */
    public final String getHttpProxyHost()
    {
        return getValue("http.proxyHost");
    }

    public final void setHttpProxyHost(String httpProxyHost)
    {
        setValue("http.proxyHost", httpProxyHost);
    }

    public final String getHttpProxyPort()
    {
        return getValue("http.proxyPort");
    }

    public final void setHttpProxyPort(String httpProxyPort)
    {
        setValue("http.proxyPort", httpProxyPort);
    }

    public final String getHttpsProxyHost()
    {
        return getValue("https.proxyHost");
    }

    public final void setHttpsProxyHost(String httpsProxyHost)
    {
        setValue("https.proxyHost", httpsProxyHost);
    }

    public final String getHttpsProxyPort()
    {
        return getValue("https.proxyPort");
    }

    public final void setHttpsProxyPort(String httpsProxyPort)
    {
        setValue("https.proxyPort", httpsProxyPort);
    }

    public final String getSock4Host()
    {
        return getValue("SOCK4_HOST");
    }

    public final void setSock4Host(String sock4Host)
    {
        setValue("SOCK4_HOST", sock4Host);
    }

    public final String getSock4Port()
    {
        return getValue("SOCK4_PORT");
    }

    public final void setSock4Port(String sock4Port)
    {
        setValue("SOCK4_PORT", sock4Port);
    }

    public final String getSock5Host()
    {
        return getValue("SOCK5_HOST");
    }

    public final void setSock5Host(String sock5Host)
    {
        setValue("SOCK5_HOST", sock5Host);
    }

    public final String getSock5Port()
    {
        return getValue("SOCK5_PORT");
    }

    public final void setSock5Port(String sock5Port)
    {
        setValue("SOCK5_PORT", sock5Port);
    }

    public final String getProxyUsername()
    {
        return getValue("PROXY_USERNAME");
    }

    public final void setProxyUsername(String proxyUsername)
    {
        setValue("PROXY_USERNAME", proxyUsername);
    }

    public final String getProxyPassword()
    {
        return getValue("PROXY_PASSWORD");
    }

    public final void setProxyPassword(String proxyPassword)
    {
        setValue("PROXY_PASSWORD", proxyPassword);
    }

    public final void setBackupSet(String backupSetId, CryptoConfig cryptoConfig)
    {
        // The value layout is padding,algorithm[-keySize],mode,key, with the key size appended
        // only when the config is not 128-bit. For example padding P, algorithm A, 256-bit, mode M
        // and key K give "P,A-256,M,K", while a 128-bit config gives "P,A,M,K".
        String key = (new StringBuffer()).append("BSET-").append(backupSetId).toString();
        // A null config passes null as the value, so what happens to the entry is decided by
        // ConfigBase.setValue.
        if(cryptoConfig == null)
            setValue(key, null);
        else
            setValue(key, (new StringBuffer()).append(cryptoConfig.getPadding()).append(",").append(cryptoConfig.getAlgorithm()).append(cryptoConfig.is128Bit() ? "" : new StringBuffer().append("-").append(cryptoConfig.getKeySize()).toString()).append(",").append(cryptoConfig.getMode()).append(",").append(cryptoConfig.getKey()).toString());
    }

    public final CryptoConfig getBackupSet(String backupSetId)
    {
        // Rebuilds and parses the whole map on every call; returns null when the id has no entry
        // or its value was skipped as unparseable.
        return (CryptoConfig)getBackupSets().get(backupSetId);
    }

    public final Map getBackupSets()
    {
        // A HashMap, so callers that number the sets see them in no fixed order.
        HashMap map = new HashMap(10);
        boolean isUpdate = false;
        String backupSetId;
        for(Iterator iterator = getEntries().iterator(); iterator.hasNext();){
            Map.Entry mapEntry = (Map.Entry)iterator.next();
            String key = (String)mapEntry.getKey();
            if(!key.startsWith("BSET-"))
                continue;

            backupSetId = key.substring("BSET-".length());
            String value = (String)mapEntry.getValue();
            if(value == null)
                continue;
            // Only the first three commas split the value, so the encryption key after the third
            // comma may itself contain commas; values with fewer than three commas are skipped
            // rather than reported. For "P,A-256,M,K" the commas sit at 1, 7 and 9, giving padding
            // P, algorithm A-256, mode M and key K.
            int firstComma = value.indexOf(",");
            int secondComma = value.indexOf(",", firstComma + 1);
            int thirdComma = value.indexOf(",", secondComma + 1);
            if(firstComma == -1 || secondComma == -1 || thirdComma == -1)
                continue;
            String padding = value.substring(0, firstComma);
            String algorithm = value.substring(firstComma + 1, secondComma);
            String mode = value.substring(secondComma + 1, thirdComma);
            String encryptionKey = value.substring(thirdComma + 1);
            int keySize = 128;
            // A dash in the algorithm field carries the key size: "A-256" gives keySize 256 and
            // algorithm A, and without a dash keySize stays 128. A size that is not an integer
            // throws NumberFormatException out of this method.
            int dash = algorithm.indexOf("-");
            if(dash != -1)
            {
                keySize = Integer.parseInt(algorithm.substring(dash + 1));
                algorithm = algorithm.substring(0, dash);
            } else
            if("5.5".equals("5.5") && "5.0".equals("0.9"))
            {
                encryptionKey = StringUtil.stripSuffix(StringUtil.stripSuffix(encryptionKey, ",128"), ",256");
                setBackupSet(backupSetId, new CryptoConfig(encryptionKey, algorithm, mode, padding, keySize));
                isUpdate = true;
            }
            map.put(backupSetId, new CryptoConfig(encryptionKey, algorithm, mode, padding, keySize));
        }

        // A failed save is only printed, so the parsed map is still returned.
        try {
            if(isUpdate)
                save();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    public final boolean isRunScheduled(String backupSetId)
    {
        String value = getValue((new StringBuffer()).append("RUN-SCHEDULE-").append(backupSetId).toString());
        // Any value other than N in either case, including a missing key, counts as scheduled, so
        // sets default to running scheduled backups.
        if("N".equalsIgnoreCase(value))
            return false;
        else
            return true;
    }

    public final void setRunScheduled(String backupSetId, boolean runScheduled)
    {
        String key = (new StringBuffer()).append("RUN-SCHEDULE-").append(backupSetId).toString();
        setValue(key, runScheduled ? "Y" : "N");
    }

    public final void load(File file)
        throws GeneralException, IOException
    {
        // Checked before the values are cleared, so a missing file leaves the current settings
        // untouched.
        if(!file.exists())
            throw new IOException((new StringBuffer()).append("File \"").append(file.getName()).append("\" does not exist.").toString());

        values.clear();
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        String line = "";
        try {
        while((line = bufferedreader.readLine()) != null)  {
            // Splits at the first '=', so a value may itself contain '='. A line without one,
            // including an empty line, aborts the load with GeneralException after the lines
            // before it were already stored.
            int separator = line.indexOf("=");
            if(separator == -1)
                throw new GeneralException("[ConfigFile.readAttrib] Character '=' not found ");

            putValue(line.substring(0, separator), line.substring(separator + 1));
        }
        } finally {
            // Closed in finally so the reader is released on both the normal and the exception
            // path.
            bufferedreader.close();
        }
    }

    public final synchronized void save()
        throws IOException
    {
        // With no file attached save does nothing; synchronized so concurrent saves on the same
        // object run one at a time.
        if(super.getFile() == null)
            return;
        super.save();
    }

    public final String toString()
    {
        return "Configuration File";
    }

    public final boolean isOfflineAlertEnabled(String backupSetId)
    {
        // The id is appended directly after ENABLE_OFFLINE_ALERT with no dash; as with the
        // schedule flag, anything but N means enabled.
        String value = getValue((new StringBuffer()).append("ENABLE_OFFLINE_ALERT").append(backupSetId).toString());
        if("N".equalsIgnoreCase(value))
            return false;
        else
            return true;
    }
}
