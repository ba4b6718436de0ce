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

    public final void setId(String s)
    {
        setValue("ID", s);
    }

    public final String getPassword()
    {
        return getValue("PWD");
    }

    public final void setPassword(String s)
    {
        setValue("PWD", s);
    }

    public final String getLanguage()
    {
        return getValue("LANG");
    }

    public final void setLanguage(String s)
    {
        setValue("LANG", s);
    }

    public final String getHost()
    {
        return getValue("HOST");
    }

    public final void setHost(String s)
    {
        setValue("HOST", s);
    }

    public final String getProtocol()
    {
        return getValue("PROTOCOL");
    }

    public final void setProtocol(String s)
    {
        setValue("PROTOCOL", s);
    }

    public final String getHttpProxyHost()
    {
        return getValue("http.proxyHost");
    }

    public final void setHttpProxyHost(String s)
    {
        setValue("http.proxyHost", s);
    }

    public final String getHttpProxyPort()
    {
        return getValue("http.proxyPort");
    }

    public final void setHttpProxyPort(String s)
    {
        setValue("http.proxyPort", s);
    }

    public final String getHttpsProxyHost()
    {
        return getValue("https.proxyHost");
    }

    public final void setHttpsProxyHost(String s)
    {
        setValue("https.proxyHost", s);
    }

    public final String getHttpsProxyPort()
    {
        return getValue("https.proxyPort");
    }

    public final void setHttpsProxyPort(String s)
    {
        setValue("https.proxyPort", s);
    }

    public final String getSock4Host()
    {
        return getValue("SOCK4_HOST");
    }

    public final void setSock4Host(String s)
    {
        setValue("SOCK4_HOST", s);
    }

    public final String getSock4Port()
    {
        return getValue("SOCK4_PORT");
    }

    public final void setSock4Port(String s)
    {
        setValue("SOCK4_PORT", s);
    }

    public final String getSock5Host()
    {
        return getValue("SOCK5_HOST");
    }

    public final void setSock5Host(String s)
    {
        setValue("SOCK5_HOST", s);
    }

    public final String getSock5Port()
    {
        return getValue("SOCK5_PORT");
    }

    public final void setSock5Port(String s)
    {
        setValue("SOCK5_PORT", s);
    }

    public final String getProxyUsername()
    {
        return getValue("PROXY_USERNAME");
    }

    public final void setProxyUsername(String s)
    {
        setValue("PROXY_USERNAME", s);
    }

    public final String getProxyPassword()
    {
        return getValue("PROXY_PASSWORD");
    }

    public final void setProxyPassword(String s)
    {
        setValue("PROXY_PASSWORD", s);
    }

    public final void setBackupSet(String s, CryptoConfig backupsetconfig)
    {
        String s1 = (new StringBuffer()).append("BSET-").append(s).toString();
        if(backupsetconfig == null)
            setValue(s1, null);
        else
            setValue(s1, (new StringBuffer()).append(backupsetconfig.getPadding()).append(",").append(backupsetconfig.getAlgorithm()).append(backupsetconfig.is128Bit() ? "" : new StringBuffer().append("-").append(backupsetconfig.getKeySize()).toString()).append(",").append(backupsetconfig.getMode()).append(",").append(backupsetconfig.getKey()).toString());
    }

    public final CryptoConfig getBackupSet(String s)
    {
        return (CryptoConfig)getBackupSets().get(s);
    }

    public final Map getBackupSets()
    {
        HashMap map = new HashMap(10);
        boolean isUpdate = false;
        String s;
        for(Iterator iterator = getEntries().iterator(); iterator.hasNext();){
            Map.Entry mapEntry = (Map.Entry)iterator.next();
            String entry = (String)mapEntry.getKey();
            if(!entry.startsWith("BSET-"))
                continue;

            s = entry.substring("BSET-".length());
            entry = (String)mapEntry.getValue();
            if(entry == null)
                continue;
            int i = entry.indexOf(",");
            int j = entry.indexOf(",", i + 1);
            int k = entry.indexOf(",", j + 1);
            if(i == -1 || j == -1 || k == -1)
                continue;
            String s1 = entry.substring(0, i);
            String s2 = entry.substring(i + 1, j);
            String s3 = entry.substring(j + 1, k);
            String s4 = entry.substring(k + 1);
            int i1 = 128;
            int j1 = s2.indexOf("-");
            if(j1 != -1)
            {
                i1 = Integer.parseInt(s2.substring(j1 + 1));
                s2 = s2.substring(0, j1);
            } else
            if("5.5".equals("5.5") && "5.0".equals("0.9"))
            {
                s4 = StringUtil.stripSuffix(StringUtil.stripSuffix(s4, ",128"), ",256");
                setBackupSet(s, new CryptoConfig(s4, s2, s3, s1, i1));
                isUpdate = true;
            }
            map.put(s, new CryptoConfig(s4, s2, s3, s1, i1));
        }

        try {
            if(isUpdate)
                save();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    public final boolean isRunScheduled(String s)
    {
        String s1 = getValue((new StringBuffer()).append("RUN-SCHEDULE-").append(s).toString());
        if("N".equalsIgnoreCase(s1))
            return false;
        else
            return true;
    }

    public final void setRunScheduled(String key, boolean flag)
    {
        String s1 = (new StringBuffer()).append("RUN-SCHEDULE-").append(key).toString();
        setValue(s1, flag ? "Y" : "N");
    }

    public final void load(File file)
        throws GeneralException, IOException
    {
        if(!file.exists())
            throw new IOException((new StringBuffer()).append("File \"").append(file.getName()).append("\" does not exist.").toString());

        values.clear();
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        String s = "";
        try {
        while((s = bufferedreader.readLine()) != null)  {
            int i = s.indexOf("=");
            if(i == -1)
                throw new GeneralException("[ConfigFile.readAttrib] Character '=' not found ");

            putValue(s.substring(0, i), s.substring(i + 1));
        }
        } finally {
            bufferedreader.close();
        }
    }

    public final synchronized void save()
        throws IOException
    {
        if(super.getFile() == null)
            return;
        super.save();
    }

    public final String toString()
    {
        return "Configuration File";
    }

    public final boolean isOfflineAlertEnabled(String s)
    {
        String s1 = getValue((new StringBuffer()).append("ENABLE_OFFLINE_ALERT").append(s).toString());
        if("N".equalsIgnoreCase(s1))
            return false;
        else
            return true;
    }
}
