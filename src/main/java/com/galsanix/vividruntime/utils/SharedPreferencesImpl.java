/*
 * Implements SharedPreferences over an XML file in the app's data directory, keeping one instance
 * per file in a static cache. getSharedPreferences restores a leftover .bak file, loads the file
 * through XmlMapStreamer into the values map, and reuses the cached instance while the file's
 * modification time is unchanged. SharedPreferencesEditor writes into values and calls writeLocked
 * while holding this object's monitor, the same lock every getter takes, and notifies the
 * listeners registered here after a commit. writeLocked moves the old file aside as a backup,
 * writes the whole map, and deletes the backup only on success.
 */
package com.galsanix.vividruntime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galsanix.vividruntime.utils.xml.XmlMapStreamer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class SharedPreferencesImpl implements SharedPreferences {
    private static final String logTag;

    /** Once loaded, past shared preferences cached here */
    private static final HashMap fileCache;

    /** The mutable pairs of this shared preference map */
    Map values;

    static {
        logTag = null;
        // Keyed by File, so two names resolving to the same path share one instance; this class
        // only ever adds entries.
        fileCache = new HashMap();
    }

    /** The backup file for the main file */
    private final File backupFile;

    /** The file to open to access the preferences */
    private final File file;

    /** Placeholder value stored for each registered listener */
    private static final Object lock = new Object();

    /** The mode */
    private final int mode;

    /** The last modification time of the preference fiile */
    private long lastModified;

    /** The listeners for this shared preference instance */
    WeakHashMap listeners;
    
    /**
     * Only getSharedPreferences creates instances, under the cache lock. A null map, meaning no
     * readable file, starts empty, and a missing file records lastModified as 0.
     */
    private SharedPreferencesImpl(File file, Map map) {
        super();
        
        this.file = file;
        this.backupFile = getBackupFile(file);
        this.mode = 0;
        
        this.values = (map != null ? map : new HashMap());
        
        //get the file last modified time
        this.lastModified = this.file.lastModified();
        
        this.listeners = new WeakHashMap();
    }

    public static SharedPreferences getSharedPreferences(String name, Context context) {
        
        Map map = null;
        FileInputStream stream = null;
        SharedPreferencesImpl sharedPreferencesImpl;
        
        // For example name settings gives <dataDir>/settings.xml, with its backup at
        // settings.xml.bak beside it.
        File file = new File(context.getApplicationInfo().dataDir + "/" + name + ".xml");
        
        /* See if it's in the cache */
        synchronized (SharedPreferencesImpl.fileCache) {
            sharedPreferencesImpl = (SharedPreferencesImpl)SharedPreferencesImpl.fileCache.get(file);
            
            // If so, check for changes
            if (sharedPreferencesImpl != null && !sharedPreferencesImpl.hasFileChanged()) {
                // A cached instance whose recorded file time still matches is returned without
                // reading the disk.
                return sharedPreferencesImpl;
            }
        }

        // Check for backup file
        File backupFile = getBackupFile(file);
        
        // A backup left behind means the last write did not finish, since writeLocked deletes it
        // after a full write; the backup is taken as the good copy and replaces the partial file.
        if (backupFile.exists()) {
            //delete the original file and rename the backup
            file.delete();
            backupFile.renameTo(file);
        }

        // Debugging
        if (file.exists() && !file.canRead()) {
            Log.w(SharedPreferencesImpl.logTag, "Attempt to read preferences file " + file + " without permission");
        }
        
        // An unreadable or malformed file leaves map null; parse and IO errors are only logged.
        if (file.exists() && file.canRead()) {
            try {
                stream = new FileInputStream(file);
                map = XmlMapStreamer.read(stream);
                // The stream is closed here and again in finally; closing an already closed
                // FileInputStream has no effect.
                stream.close();
            }
            catch (XmlPullParserException parserException) {
                Log.w(SharedPreferencesImpl.logTag, "getSharedPreferences", parserException);
            }
            catch (FileNotFoundException ex) {
                Log.w(SharedPreferencesImpl.logTag, "getSharedPreferences", ex);
            }
            catch (IOException ex) {
                Log.w(SharedPreferencesImpl.logTag, "getSharedPreferences", ex);
            }
            finally {
                if (stream != null) {
                    try { stream.close(); } catch (IOException ignored) { }
                }
            }
        }
        
        //try to find it in the cache again
        synchronized (SharedPreferencesImpl.fileCache) {
            // A stale cached instance is kept so listeners and editors holding it stay valid; only
            // its values are swapped, and only when a new map was read, so a missing or broken
            // file keeps the old values.
            if (sharedPreferencesImpl != null) {
                if (map != null) {
                    synchronized (sharedPreferencesImpl) {
                        sharedPreferencesImpl.values = map;
                    }
                }
            }
            else {
                // The cache is checked again because another thread may have added this file
                // between the two locked blocks; a second instance would split values and
                // listeners.
                sharedPreferencesImpl = (SharedPreferencesImpl)SharedPreferencesImpl.fileCache.get(file);
                
                if (sharedPreferencesImpl == null) {
                    sharedPreferencesImpl = new SharedPreferencesImpl(file, map);
                    SharedPreferencesImpl.fileCache.put(file, sharedPreferencesImpl);
                }
            }
        }
        return (SharedPreferences)sharedPreferencesImpl;
    }

    private static File getBackupFile(File originalFile) {
        return new File(originalFile.getPath() + ".bak");
    }

    /**
     * Compares the time recorded at load or after this object's own write with the file's current
     * time, so writes made through this object do not count as changes.
     */
    private boolean hasFileChanged() {
        synchronized (this) {
            return this.lastModified != this.file.lastModified();
        }
    }

    /**
     * Opens a file for writing, creating it if necessary
     * 
     * @param file The file to write to
     * @return The fileOutputStream
     */
    private static FileOutputStream openFileOutput(File file) {
        // Returns null rather than throwing; on the first failure it creates the parent directory,
        // one level only as mkdir does, and tries once more.
        FileOutputStream stream = null;
        
        try {
            stream = new FileOutputStream(file);
        }
        catch (FileNotFoundException ex) {
            // Do we need to create the directory?
            if (!file.getParentFile().mkdir()) {
                // Didn't create the directory
                Log.e(SharedPreferencesImpl.logTag, "Couldn't create directory for SharedPreferences file " + file);
                
                //no stream was found
                stream = null;
            }
            else {
                // All is good. Try again.
                try {
                    stream = new FileOutputStream(file);
                }
                catch (FileNotFoundException e) {
                    // Well, we tried...
                    Log.e(SharedPreferencesImpl.logTag, "Couldn't create SharedPreferences file " + file, e);
                    
                    //no stream was found
                    stream = null;
                }
            }
        }
        return stream;
    }

    /**
     * Caller must hold this object's monitor, as SharedPreferencesEditor.commit does. An existing
     * backup is kept and the current file deleted, since that backup is the last copy known
     * complete; otherwise the current file becomes the backup, and a failed rename returns false
     * before anything is written.
     */
    final boolean writeLocked() {
        // Move the current file aside as a backup
        if (file.exists()) {
            // Rename the file for backup
            if (!backupFile.exists()) {
                if (!file.renameTo(backupFile)) {
                    Log.e(SharedPreferencesImpl.logTag, "Couldn't rename file " + file + " to backup file " + backupFile);
                    
                    return false;
                }
            }
            else {
                // Backup exists.
                file.delete();
            }
        }
        FileOutputStream stream = null;
        try {
            
            // Open stream to file
            stream = SharedPreferencesImpl.openFileOutput(file);

            // Couldn't open file, no need to write
            if (stream == null) {
                return false;
            }
            
            // Output it
            XmlMapStreamer.write(this.values, stream);
            // After a complete write the new modification time is recorded, so hasFileChanged
            // stays false for this object's own write, and then the backup is removed.
            stream.close();
            
            // Update the last modification we saw
            this.lastModified = this.file.lastModified();
            
            // We no longer need a backup
            backupFile.delete();

            return true;
        }
        catch (XmlPullParserException e) {
            Log.w(SharedPreferencesImpl.logTag, "writeFileLocked: Got exception:", e);
        }
        catch (IOException e) {
            Log.w(SharedPreferencesImpl.logTag, "writeFileLocked: Got exception:", e);
        }
        finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException ignored) { }
            }
        }
        
        // Agh, something went wrong
        
        // Does the file still exist?
        if (file.exists()) {
            // Clean it up
            if (!file.delete()) {
                Log.e(SharedPreferencesImpl.logTag, "Couldn't clean up partially-written file " + file);
            }
        }
        // Reached only after a failed write; the partial file is removed above while the backup
        // stays, and the next getSharedPreferences restores it.
        return false;
    }

    @Override
    public final boolean contains(String key) {
        synchronized (this) {
            return this.values.containsKey(key);
        }
    }

    @Override
    public final Editor edit() {
        // Each call returns a new editor with its own pending changes, which reach values only
        // through commit.
        return new SharedPreferencesEditor(this);
    }

    @Override
    public final Map getAll() {
        synchronized (this) {
            // Returns a copy of the map, so adding or removing keys in it does not change the
            // stored preferences.
            return new HashMap(this.values);
        }
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        synchronized (this) {
            // Casts the stored object, so a key holding another type throws ClassCastException,
            // while a missing key or a null value returns defValue; the other getters follow the
            // same rule.
            Boolean returnedBoolean = (Boolean)this.values.get(key);
            
            if (returnedBoolean != null) {
                defValue = returnedBoolean.booleanValue();
            }
        }
        return defValue;
    }

    @Override
    public final float getFloat(String key, float defValue) {
        synchronized (this) {
            Float returnedFloat = (Float)this.values.get(key);
            
            if (returnedFloat != null) {
                defValue = returnedFloat.floatValue();
            }
        }
        return defValue;
    }

    @Override
    public final int getInt(String key, int defValue) {
        synchronized (this) {
            Integer returnedInt = (Integer)this.values.get(key);
            
            if (returnedInt != null) {
                defValue = returnedInt.intValue();
            }
        }
        return defValue;
    }

    @Override
    public final long getLong(String key, long defValue) {
        synchronized (this) {
            Long returnedLong = (Long)this.values.get(key);
            
            if (returnedLong != null) {
                defValue = returnedLong.longValue();
            }
        }
        return defValue;
    }

    @Override
    public final String getString(String key, String defValue) {
        synchronized (this) {
            String returnedString = (String)this.values.get(key);
            
            if (returnedString != null) {
                defValue = returnedString;
            }
        }
        return defValue;
    }

    @Override
    public final Set getStringSet(String key, Set defValues) {
        synchronized (this) {
            // Returns the stored set itself, so changing it changes the in-memory preferences
            // without a commit.
            Set<String> returnedSetOfStrings = (Set<String>)this.values.get(key);
            
            if (returnedSetOfStrings != null) {
                defValues = returnedSetOfStrings;
            }
        }
        return defValues;
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            // Listeners are the keys of a WeakHashMap, so one no longer strongly referenced
            // elsewhere drops out; the value is only a shared placeholder, and registering twice
            // keeps one entry.
            this.listeners.put(listener, SharedPreferencesImpl.lock);
        }
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            this.listeners.remove(listener);
        }
    }
}
