package com.amazon.weather.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

/**
 * The companion to SecureGlobalSharedPreferences, this provides a simple implementation of a ContentProvider backed by the default
 * SharedPreferences. Preferences are addressed by URIs whose path is the key followed by the requested type.
 *
 * The caller of an insert in this implementation does so with the 'key' set with an object (i.e., the value). The object type is what will define
 * how that's handled within SharedPreferences. The only supported types are booleans, floats, integers, longs and strings; a null value removes
 * the key.
 *
 * Query, insert and delete operations are supported; update is not.
 */
public abstract class SecureGlobalSharedPreferencesContentProvider extends ContentProvider {
    /**
     * Code for the two-segment key/type pattern; any other URI is rejected with
     * IllegalArgumentException.
     */
    private static final int MATCH_CODE = 0xBEEF;

    private final String TAG = getClass().getSimpleName();
    protected String mAuthority;
    protected Uri mBaseUri;
    private Context mContext;
    private UriMatcher mUriMatcher;
    private SharedPreferences mSharedPreferences;

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly, so a
     * listener passed inline could be garbage collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs, final String key) {
            Log.d(TAG, String.format("Notifying content observers that shared preference key '%s' has been modified.", key));
            // The notified URI starts with the key, so an observer registered for descendants of
            // the base URI reads the key from segment 0.
            Uri uri = getContentUri(key, null);
            mContext.getContentResolver().notifyChange(uri, null);
        }
    };

    @Override
    public boolean onCreate() {
        this.mContext = getContext().getApplicationContext();

        this.mAuthority = getAuthority();
        this.mBaseUri = Uri.parse("content://" + this.mAuthority);
        this.mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.mUriMatcher.addURI(WeatherSharedPreferences.AUTHORITY, "*/*", MATCH_CODE);

        // Every read and write goes to the app's default preferences file.
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        this.mSharedPreferences.registerOnSharedPreferenceChangeListener(this.mSharedPrefListener);

        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        if (this.mUriMatcher.match(uri) == MATCH_CODE) {
            final String key = uri.getPathSegments().get(0);
            // The single column is named after the key; clients read it by index 0.
            final MatrixCursor result = new MatrixCursor(new String[]{key});

            // An absent key yields an empty cursor, which the client treats as a reason to return
            // its default.
            if (this.mSharedPreferences.contains(key)) {
                final MatrixCursor.RowBuilder rowBuilder = result.newRow();
                Object value;
                // valueOf throws IllegalArgumentException for an unknown type segment, for example
                // .../key/DOUBLE.
                switch (SecureGlobalSharedPreferences.Type.valueOf(uri.getPathSegments().get(1))) {
                    case BOOLEAN:
                        // Stored as 1 or 0 because MatrixCursor has no boolean type; the client
                        // turns nonzero back into true.
                        value = this.mSharedPreferences.getBoolean(key, false) ? 1 : 0;
                        break;
                    case FLOAT:
                        value = this.mSharedPreferences.getFloat(key, 0.0f);
                        break;
                    case INTEGER:
                        // Throws ClassCastException if the key holds another type, such as asking
                        // INTEGER for a value saved as a long.
                        value = this.mSharedPreferences.getInt(key, 0);
                        break;
                    case LONG:
                        value = this.mSharedPreferences.getLong(key, 0L);
                        break;
                    case STRING:
                        value = this.mSharedPreferences.getString(key, null);
                        break;
                    case ANY:
                        // Returns the stored object as is; contains only checks that a row came
                        // back.
                        value = this.mSharedPreferences.getAll().get(key);
                        break;
                    default:
                        throw new IllegalArgumentException(
                                String.format("Unsupported preference type requested for QUERY in URI: %s", uri));
                }
                rowBuilder.add(value);

                Log.d(TAG, String.format("[QUERY] Returning weather shared preference value %s for key '%s'.", value, key));
            }
            return result;
        } else {
            throw new IllegalArgumentException(String.format("Unsupported URI for QUERY: %s", uri));
        }
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int rowsAffected = 0;
        if (this.mUriMatcher.match(uri) == MATCH_CODE) {
            // The editor's clear() deletes the placeholder path KEY/TYPE, which stands for all keys.
            final boolean all = uri.getPath().equals("/" + SecureGlobalSharedPreferences.KEY + "/" + SecureGlobalSharedPreferences.TYPE);
            final String key = all ? null : uri.getPathSegments().get(0);

            // A missing single key leaves rowsAffected at 0, while a clear always reports 1.
            if (key == null || this.mSharedPreferences.contains(key)) {
                if (key != null) {
                    Log.d(TAG, String.format("[DELETE] Removing weather shared preference for key '%s'.", key));
                    this.mSharedPreferences.edit().remove(key).apply();
                } else {
                    Log.d(TAG, String.format("[DELETE] Clearing all weather shared preferences.", key));
                    this.mSharedPreferences.edit().clear().apply();
                }
                rowsAffected = 1;
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported URI for DELETE: %s", uri));
        }
        return rowsAffected;
    }

    @Override
    public String getType(final Uri uri) {
        // The same item MIME type is returned for every URI, matched or not.
        return "vnd.android.cursor.item/" + WeatherSharedPreferences.AUTHORITY + ".item";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        if (this.mUriMatcher.match(uri) == MATCH_CODE) {
            final SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            // Entries go into one editor and are applied together at the end.
            for (final Map.Entry<String, Object> entry : values.valueSet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                Log.d(TAG, String.format("[INSERT] Setting weather shared preference key '%s' to %s.", key, value));
                // Null values come from the client editor's remove.
                if (value == null) {
                    editor.remove(key);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else {
                    // Throwing before apply means none of this batch's entries are written.
                    throw new IllegalArgumentException(String.format("Unsupported preference type requested for INSERT in URI: %s", uri));
                }
            }
            // apply updates memory at once and disk in the background; the change listener then
            // notifies observers.
            editor.apply();
        } else {
            throw new IllegalArgumentException(String.format("Unsupported URI for INSERT: %s", uri));
        }
        // Always null; the client editor does not use the result.
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("Update operation is not supported.");
    }

    Uri getContentUri(final String key, final String type) {
        return this.mBaseUri.buildUpon().appendPath(key).appendPath(type).build();
    }

    protected abstract String getAuthority();
}
