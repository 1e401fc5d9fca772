/*
 * Typed wrapper over the default SharedPreferences. Each PrefKey names a stored key with its value
 * class and default, and get and put dispatch on that class for Boolean, String, Integer and Long.
 * JSON-backed keys are instead stored as strings through the getJson and putJson methods, using a
 * caller-supplied parser or JsonSerializable items. init must run before any other call, since it
 * sets the static preferences used everywhere. It also records the install time once and upgrades
 * the stored prefs version.
 */
package net.veldelia.goodapp.huawei.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.veldelia.goodapp.huawei.model.JsonParser;
import net.veldelia.goodapp.huawei.model.JsonSerializable;

public class Prefs {
    /**
     * Binds a key string to its value class, which selects the SharedPreferences getter and
     * setter, and to the default returned when nothing is stored.
     */
    public static class PrefKey<T> {
        private String key;
        private Class<T> valueType;
        private T defaultValue;

        public PrefKey(String key, Class<T> valueType, T defaultValue) {
            this.key = key;
            this.valueType = valueType;
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        public Class<T> getValueType() {
            return valueType;
        }

        public T getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * Null until init; every read and write goes through it.
     */
    private static SharedPreferences preferences;

    /**
     * Read and rewritten only by migrateVersion. A fresh install reads the default 0.
     */
    private static final PrefKey<Integer> prefsVersion = new PrefKey<>("PREFS_VERSION", Integer.class, 0);

    static final PrefKey<Long> installTime = new PrefKey<>("APP_INSTALL_TIME", Long.class, 0L);

    /**
     * JSON-typed keys work only with the getJson and putJson methods; passing one to get throws
     * IllegalArgumentException.
     */
    public static final PrefKey<JSONArray> soundStates = new PrefKey<>("SOUND_STATES", JSONArray.class, null);
    public static final PrefKey<JSONArray> favorites = new PrefKey<>("FAVORITES", JSONArray.class, null);
    public static final PrefKey<JSONObject> selectedFavorite = new PrefKey<>("SELECTED_FAVORITE", JSONObject.class, null);
    public static final PrefKey<Boolean> isProVersionPurchased = new PrefKey<>("IS_PRO_VERSION_PURCHASED", Boolean.class, false);
    public static final PrefKey<Long> timerStartedTime = new PrefKey<>("TIMER_STARTED_TIME", Long.class, 0L);
    public static final PrefKey<Long> timerDurationMillis = new PrefKey<>("TIMER_DURATION_IN_MILLIS", Long.class, 0L);
    /**
     * The default is null, so get returns null until a language is chosen. LanguageHelper relies
     * on this to tell an explicit choice from none.
     */
    public static final PrefKey<String> preselectedLanguage = new PrefKey<>("PRESELECTED_LANG", String.class, null);
    public static final PrefKey<Boolean> welcomeScreenShown = new PrefKey<>("WAS_WELCOME_SCREEN_SHOWN", Boolean.class, false);

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Install time is stored before the version migration; both go through preferences.
        storeInstallTime(context);

        migrateVersion();
    }

    private static void migrateVersion() {
        // Version 1 data gets the welcome screen marked as seen; a fresh install reads 0 and keeps
        // the default false. The version is then set to 2 on every init.
        if (get(prefsVersion) == 1) {
            put(welcomeScreenShown, true);
        }
        put(prefsVersion, 2);
    }

    private static void storeInstallTime(Context context) {
        // 0 is the default, so the time is recorded only on the first init and kept after that.
        if (get(installTime) == 0) {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            long firstInstallTime;
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                firstInstallTime = info.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                firstInstallTime = System.currentTimeMillis();
            }
            put(installTime, firstInstallTime);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(PrefKey<T> key) {
        T result;
        // The value class picks the typed getter, and cast returns the boxed result unchanged. A
        // String key's null default comes back as null.
        if (key.getValueType() == Boolean.class) {
            result = key.getValueType().cast(preferences.getBoolean(key.getKey(), (Boolean) key.getDefaultValue()));
        } else if (key.getValueType() == String.class) {
            result = key.getValueType().cast(preferences.getString(key.getKey(), (String) key.getDefaultValue()));
        } else if (key.getValueType() == Integer.class) {
            result = key.getValueType().cast(preferences.getInt(key.getKey(), (Integer) key.getDefaultValue()));
        } else if (key.getValueType() == Long.class) {
            result = key.getValueType().cast(preferences.getLong(key.getKey(), (Long) key.getDefaultValue()));
        } else {
            // Reached for JSONArray and JSONObject keys.
            throw new IllegalArgumentException("Unsupported key class");
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> void put(PrefKey<T> key, T value) {
        SharedPreferences.Editor editor = preferences.edit();

        // Any failure here, including the unsupported-type exception or a cast mismatch, is only
        // logged. apply below then commits an editor with nothing put.
        try {
            if (key.getValueType() == Boolean.class) {
                editor.putBoolean(key.getKey(), (Boolean) value);
            } else if (key.getValueType() == String.class) {
                editor.putString(key.getKey(), (String) value);
            } else if (key.getValueType() == Integer.class) {
                editor.putInt(key.getKey(), (Integer) value);
            } else if (key.getValueType() == Long.class) {
                editor.putLong(key.getKey(), (Long) value);
            } else {
                throw new IllegalArgumentException("Unsupported key class key");
            }
        } catch (Exception e) {
            Log.e("Prefs writing failed", e.toString());
        }

        editor.apply();
    }

    public static <T> T getJsonObject(PrefKey<JSONObject> key, JsonParser<T> parser) {
        T result = null;
        try {
            // An empty string stands for no value, matching what putJsonObject writes for null.
            String json = preferences.getString(key.getKey(), "");
            if (!json.equals("")) {
                JSONObject object = new JSONObject(json);
                result = parser.parse(object);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and null is returned, the same as for an absent value.
            Log.e("readJsonObject", e.toString());
        }

        return result;
    }

    public static void putJsonObject(PrefKey<JSONObject> key, JsonSerializable object) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key.getKey(), object == null ? "" : object.toJson().toString());
            editor.apply();
        } catch (JSONException e) {
            Log.e("writeJsonObject", e.toString());
        }
    }

    public static <T> List<T> getJsonArray(PrefKey<JSONArray> key, JsonParser<T> parser) {
        List<T> list = new ArrayList<>();

        try {
            String json = preferences.getString(key.getKey(), "");
            if (!json.equals("")) {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A JSONException part way through keeps the items read before it, so a partly
                    // corrupt array returns a shorter list rather than none.
                    list.add(parser.parse(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Log.e("readJsonObject", e.toString());
        }

        return list;
    }

    public static void putJsonArray(PrefKey<JSONArray> key, Collection<? extends JsonSerializable> collection) {
        JSONArray array = new JSONArray();
        try {
            for (JsonSerializable item : collection) {
                // If an item fails to serialise, the array written below holds only the items
                // before it.
                array.put(item.toJson());
            }
        } catch (JSONException e) {
            Log.e("writeJsonObject", e.toString());
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key.getKey(), array.toString());
        editor.apply();
    }
}
