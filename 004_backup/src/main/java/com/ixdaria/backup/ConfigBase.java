/*
 * Holds the entries of a key=value file in an insertion-ordered map. The subclass fills the map in
 * load(File), and reload() runs that same load on the file given at construction. save() writes
 * every entry back as one UTF-8 line, creating missing parent folders first. Nothing is read from
 * disk until load or reload is called.
 */
package com.ixdaria.backup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A UTF-8 key=value file kept in memory. The subclass reads the file in load(File).
 */
public abstract class ConfigBase
{

    protected Map values;

    private File file;

    public ConfigBase(File file)
    {
        this.file = file;
        // A LinkedHashMap makes save() write keys in the order they were first put. Putting an
        // existing key again keeps its place.
        values = new LinkedHashMap();
    }

    public abstract void load(File file)
        throws GeneralException, IOException;

    public final void reload()
        throws GeneralException, IOException
    {
        load(file);
    }

    public final File getFile()
    {
        return file;
    }

    public final String getValue(String key)
    {
        return (String)values.get(key);
    }

    public final void setValue(String key, String value)
    {
        // A null value removes the key, so save() never writes a line such as "key=null".
        if(value == null)
            values.remove(key);
        else
            putValue(key, value);
    }

    public final void putValue(String key, String value)
    {
        values.put(key, value);
    }

    public final Collection getEntries()
    {
        return values.entrySet();
    }

    public synchronized void save()
        throws IOException
    {
        // getAbsoluteFile() gives a bare name such as "a.ini" a parent folder to check and create.
        File dir = file.getAbsoluteFile().getParentFile();
        if(dir != null && !dir.exists())
            dir.mkdirs();

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            // newLine() runs after each entry, so a written file ends with a line break. An empty
            // map gives an empty file.
            for(Iterator iterator = getEntries().iterator(); iterator.hasNext(); writer.newLine()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                writer.write((new StringBuffer()).append(entry.getKey()).append("=").append(entry.getValue()).toString());
            }
        } finally {
            writer.close();
        }
    }
}
