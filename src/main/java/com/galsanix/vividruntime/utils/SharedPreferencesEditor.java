package com.galsanix.vividruntime.utils;

import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SharedPreferencesEditor implements Editor {

    /** Mutations to make to the preferences when it is committed */
    private final Map pending;
    
    /** The prefernce we're editing */
    private SharedPreferencesImpl preferences;
    
    /** Should we clear the preferences when we commit? */
    private boolean clearRequested;

    public SharedPreferencesEditor(SharedPreferencesImpl prefs) {
        super();
        this.preferences = prefs;
        this.pending = new HashMap();
        this.clearRequested = false;
    }

    @Override
    public final void apply() {
    }

    /**
     * Sets a flag to clear the map before the next time it is written to the source file
     */
    @Override
    public final Editor clear() {
        synchronized (this) {
            this.clearRequested = true;
            return (Editor) this;
        }
    }

    /**
     * Writes the item to the source file
     */
    @Override
    public final boolean commit() {
        boolean wasSuccessful = false;
        boolean hasListeners;
        Set prefListeners = null;
        List keysModified = null;
        int index = 0;

        synchronized (this.preferences) {
            // Should we notify the listeners of any changes?
            hasListeners = this.preferences.listeners.size() > 0 ? true : false;

            // Only do the work if we actually have listeners
            if (hasListeners) {
                keysModified = new ArrayList();
                
                // grab the listeners
                prefListeners = new HashSet(this.preferences.listeners.keySet());
            }
            
            // Now we lock in editing mode
            synchronized (this) {
                // Should we clear the preferences?
                if (this.clearRequested) {
                    // Wipe 'em out
                    this.preferences.values.clear();
                    
                    // We are no longer clearing
                    this.clearRequested = false;
                }

                // iterate over the pending mutations.
                Iterator iterator = this.pending.entrySet().iterator();
                
                // Loop through it
                while (iterator.hasNext()) {
                    // Get the entry being mutated
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    
                    // The editor itself marks a removal
                    if (value == (Object) this) {
                        this.preferences.values.remove(key);
                    }
                    else {
                        this.preferences.values.put(key, value);
                    }
                    
                    if (hasListeners) {
                        keysModified.add(key);
                    }
                }
                // Mutability all done with
                this.pending.clear();
            }
            
            // Save the file
            wasSuccessful = this.preferences.writeLocked();
        }

        // Notify the listeners
        if (hasListeners) {
            // Process the keys in reverse order.
            for (index = keysModified.size() - 1; index >= 0; index--) {
                // Store this reference
                String storeKey = (String) keysModified.get(index);

                // iterate listeners.
                for (Object listener: prefListeners) {
                    // Make sure our references are, in fact, references
                    if (listener != null)
                        // Run the listeners
                        ((OnSharedPreferenceChangeListener) listener).onSharedPreferenceChanged(this.preferences,
                                        storeKey);
                }
            }
        }
        
        // Finished
        return wasSuccessful;
    }

    @Override
    public final Editor putBoolean(String key, boolean value) {
        synchronized (this) {
            pending.put(key, Boolean.valueOf(value));
        }
        return (Editor) this;
    }

    @Override
    public final Editor putFloat(String key, float value) {
        synchronized (this) {
            pending.put(key, Float.valueOf(value));
        }
        return (Editor) this;
    }

    @Override
    public final Editor putInt(String key, int value) {
        synchronized (this) {
            pending.put(key, Integer.valueOf(value));
        }
        return (Editor) this;
    }

    @Override
    public final Editor putLong(String key, long value) {
        synchronized (this) {
            pending.put(key, Long.valueOf(value));
        }
        return (Editor) this;
    }

    @Override
    public final Editor putString(String key, String value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return (Editor) this;
    }

    @Override
    public final Editor putStringSet(String key, Set value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return (Editor) this;
    }

    @Override
    public final Editor remove(String key) {
        synchronized (this) {
            // The editor itself marks the key for removal.
            // commit() removes it instead of writing it.
            pending.put(key, this);
        }
        return (Editor) this;
    }
}
