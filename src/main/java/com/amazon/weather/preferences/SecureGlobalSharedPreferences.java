/*
 * Implements the SharedPreferences interface on top of a content provider reached through the
 * authority a subclass supplies, so reads and writes go through the ContentResolver instead of a
 * local file. Each getter builds a URI of base/key/TYPE, queries it and reads column 0 of the
 * first row, falling back to the default when the cursor is null or empty. The editor collects
 * puts and removals in a ContentValues and sends them all in one insert on commit or apply, while
 * clear sends a delete at once. Change notifications come back through a ContentObserver
 * registered in the constructor, which takes the key from the first path segment and calls the
 * registered listeners on the main thread. getAll, getStringSet and putStringSet throw
 * UnsupportedOperationException.
 */
package com.amazon.weather.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A convenience class to facilitate the storage of certain shared preferences for global accessibility. This is only meant to work in concert with
 * the SecureGlobalSharedPreferencesContentProvider.
 */
public abstract class SecureGlobalSharedPreferences implements SharedPreferences {
    // Placeholder path segments used in the URI for editor inserts and deletes.
    static final String KEY = "key";
    static final String TYPE = "type";

    /**
     * Code the matcher returns for any two-segment path; the observer ignores every URI that does
     * not match it.
     */
    protected static final int MATCH_CODE = 0xBEEF;
    /**
     * True so the observer also fires for child URIs such as base/key/TYPE, not only for the base
     * URI itself.
     */
    protected static final boolean NOTIFY_FOR_DESCENDENTS = true;

    /**
     * Computed per instance from the runtime class, so log lines carry the subclass name.
     */
    private final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    protected final Set<OnSharedPreferenceChangeListener> mListeners;
    protected final Uri mBaseUri;
    protected final String mAuthority;
    protected final UriMatcher mUriMatcher;
    protected final Handler mHandler;
    protected final ContentObserver mContentObserver;

    protected SecureGlobalSharedPreferences(final Context context) {
        // Keeps the application context because the observer registered below lives as long as
        // this object.
        this.mContext = context.getApplicationContext();

        // A set ignores duplicate registrations, and copy-on-write lets notifyListeners iterate a
        // snapshot while others register or unregister.
        this.mListeners = new CopyOnWriteArraySet<OnSharedPreferenceChangeListener>();

        // Called from the constructor before any subclass constructor body runs, so an override
        // must not rely on subclass fields; WeatherSharedPreferences returns a constant.
        this.mAuthority = getAuthority();
        this.mBaseUri = Uri.parse("content://" + this.mAuthority);
        this.mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.mUriMatcher.addURI(this.mAuthority, "*/*", MATCH_CODE);

        // Posting to the main looper means listeners run on the main thread, whichever thread the
        // provider changed the value on.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mContentObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(final boolean selfChange, final Uri uri) {
                if (SecureGlobalSharedPreferences.this.mUriMatcher.match(uri) == MATCH_CODE) {
                    // For .../key_temperature_metric/STRING the listeners receive
                    // "key_temperature_metric".
                    final String key = uri.getPathSegments().get(0);
                    notifyListeners(key);
                }
            }
        };
        this.mContext.getContentResolver().registerContentObserver(this.mBaseUri, NOTIFY_FOR_DESCENDENTS, this.mContentObserver);
    }

    @Override
    public boolean contains(final String key) {
        boolean contains = false;

        // Type ANY asks the provider for the raw stored value whatever its type.
        Uri uri = getContentUri(key, Type.ANY.name());
        final Cursor cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The provider returns at most one row, so this is true exactly when the key
                // exists.
                contains = (cursor.getCount() == 1);
            }
            cursor.close();
        }

        return contains;
    }

    @Override
    public Editor edit() {
        // Each call returns a new editor with its own pending values; nothing reaches the provider
        // until that editor commits.
        return new SecureGlobalSharedPrefrencesEditor();
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException(String.format("%s getAll() is not a supported operation.", getClass().getSimpleName()));
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        boolean value = defValue;

        Uri uri = getContentUri(key, Type.BOOLEAN.name());
        final Cursor cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The provider stores booleans as 1 or 0 in the cursor, so any nonzero integer
                // reads as true.
                value = (cursor.getInt(0) != 0);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        float value = defValue;

        Uri uri = getContentUri(key, Type.FLOAT.name());
        final Cursor cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getFloat(0);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public int getInt(final String key, final int defValue) {
        int value = defValue;

        Uri uri = getContentUri(key, Type.INTEGER.name());
        final Cursor cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public long getLong(final String key, final long defValue) {
        long value = defValue;

        Uri uri = getContentUri(key, Type.LONG.name());
        final Cursor cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getLong(0);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public String getString(final String key, final String defValue) {
        // A missing key or null cursor returns defValue, which may itself be null.
        String value = defValue;

        Uri uri = getContentUri(key, Type.STRING.name());
        final Cursor cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        throw new UnsupportedOperationException(String.format("%s getStringSet() is not a supported operation.", getClass().getSimpleName()));
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        // Shares the lock with notifyListeners; because the set copies on write, a listener added
        // during a notification is first called on the next change.
        synchronized (this.mListeners) {
            this.mListeners.add(listener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        synchronized (this.mListeners) {
            this.mListeners.remove(listener);
        }
    }

    protected void notifyListeners(final String key) {
        synchronized (this.mListeners) {
            // The lock is held while every callback runs, so a slow listener delays registration
            // from other threads.
            for (final OnSharedPreferenceChangeListener listener : this.mListeners) {
                try {
                    listener.onSharedPreferenceChanged(this, key);
                } catch (Throwable t) {
                    // Ignore listener failures so the remaining listeners are still notified.
                }
            }
        }
    }

    Uri getContentUri(final String key, final String type) {
        return this.mBaseUri.buildUpon().appendPath(key).appendPath(type).build();
    }

    /**
     * Must return the provider's authority; it is read once, in this class's constructor.
     */
    protected abstract String getAuthority();

    /**
     * Constant names travel as the second URI segment and the provider parses them with valueOf,
     * so renaming one breaks queries of that type.
     */
    enum Type {
        BOOLEAN, FLOAT, INTEGER, LONG, STRING, ANY
    }

    protected class SecureGlobalSharedPrefrencesEditor implements Editor {

        /**
         * Maps key to value, with null meaning remove; the provider applies the whole map in one
         * batch.
         */
        private final ContentValues mValues = new ContentValues();

        public SecureGlobalSharedPrefrencesEditor() {
        }

        @Override
        public Editor clear() {
            // Runs the delete immediately instead of on commit; the KEY/TYPE placeholder path
            // tells the provider to clear every key.
            mContext.getContentResolver().delete(getContentUri(KEY, TYPE), null, null);
            return this;
        }

        @Override
        public Editor remove(final String key) {
            // A null value is how the provider tells a removal apart from a put.
            this.mValues.putNull(key);
            return this;
        }

        @Override
        public void apply() {
            // Same as commit, so the insert runs synchronously on the calling thread.
            commit();
        }

        @Override
        public boolean commit() {
            boolean success = true;

            try {
                // The placeholder path only has to match the provider's two-segment pattern; the
                // keys travel inside the values.
                mContext.getContentResolver().insert(getContentUri(KEY, TYPE), this.mValues);
                // Cleared only after a successful insert, so a failed commit keeps its pending
                // values.
                this.mValues.clear();
            } catch (final IllegalArgumentException iae) {
                // Only IllegalArgumentException, which the provider throws for unmatched URIs or
                // unsupported value types, becomes false; other exceptions propagate.
                success = false;
                Log.e(TAG, "Failed to commit shared preference changes.", iae);
            }

            return success;
        }

        @Override
        public Editor putBoolean(final String key, final boolean value) {
            // ContentValues keeps the boxed type, which the provider uses to pick the matching put
            // method.
            this.mValues.put(key, value);
            return this;
        }

        @Override
        public Editor putFloat(final String key, final float value) {
            this.mValues.put(key, value);
            return this;
        }

        @Override
        public Editor putInt(final String key, final int value) {
            this.mValues.put(key, value);
            return this;
        }

        @Override
        public Editor putLong(final String key, final long value) {
            this.mValues.put(key, value);
            return this;
        }

        @Override
        public Editor putString(final String key, final String value) {
            this.mValues.put(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(final String s, final Set<String> strings) {
            throw new UnsupportedOperationException(String.format("%s putStringSet() is not a supported operation.", getClass().getSimpleName()));
        }

        /**
         * Returns the live map, not a copy, so changes made through it are sent on the next
         * commit.
         */
        ContentValues getPendingValues() {
            return this.mValues;
        }
    }
}
