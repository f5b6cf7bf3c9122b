/*
 * Wraps the SharedPreferences file named PREFS_NAME. Each save/get pair joins a fixed prefix to
 * the caller's key and stores a string through savePreference. The prefixes are user centre, user
 * info, entity, channel, news, LAT and LNG. Reads default to an empty string. Typed getters read
 * the same file with caller or fixed defaults. savePreferences writes a whole ContentValues set at
 * once.
 */
package cn.zalteno.floathotel.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class PreferenceManager {

	public static final String PREFS_NAME = "com.ydu.mail";

	private static final String USER_CENTRE = "user_centre";

	private static final String APP_VERSION_NAME = "";

	private static final String USER_INFO = "user_info";

	private static final String USER_ENTITY = "user_entity";

	/** 频道 **/
	private static final String USER_ChANNEL = "user_chaenn";

	/** 新闻资讯 **/
	private static final String NEWS = "news";

	protected SharedPreferences settings;

	/**
	 * One editor is created and reused, so every save on this instance goes through the same
	 * pending edit until apply or commit.
	 */
	private SharedPreferences.Editor editor;

	public PreferenceManager(Context context) {
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	public void saveUser(String key, String name) {
		// Prefix and key are joined without a separator: key "id" is stored as "user_centreid".
		savePreference(USER_CENTRE + key, name);
	}

	public String getUser(String key) {
		return getString(USER_CENTRE + key, "");
	}

	public void saveUserInfo(String key, String name) {
		savePreference(USER_INFO + key, name);
	}

	public String getUserInfo(String key) {
		return getString(USER_INFO + key, "");
	}

	public void saveUserEnity(String key, String name) {
		savePreference(USER_ENTITY + key, name);
	}

	public String getUserEntity(String key) {
		return getString(USER_ENTITY + key, "");
	}

	public void saveChannel(String key, String name) {
		savePreference(USER_ChANNEL + key, name);
	}

	public String getChannel(String key) {
		return getString(USER_ChANNEL + key, "");
	}

	public void saveNews(String key, String name) {
		savePreference(NEWS + key, name);
	}

	public String getNews(String key) {
		return getString(NEWS + key, "");
	}

	public void saveLat(String key, String name) {
		// Latitude and longitude use the literal prefixes LAT and LNG, so key "home" becomes
		// "LAThome".
		savePreference("LAT" + key, name);
	}

	public String getLat(String key) {
		return getString("LAT" + key, "");
	}

	public void saveLng(String key, String name) {
		savePreference("LNG" + key, name);
	}

	public String getLng(String key) {
		return getString("LNG" + key, "");
	}

	/**
	 * The static save and get use a separate preferences file named "data", not PREFS_NAME.
	 */
	public static void save(Context context, String key, String val) {
		if (context != null) {
			SharedPreferences.Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			sharedata.putString(key, val);
			// commit writes to disk before returning. A null context saves nothing and reports
			// nothing.
			sharedata.commit();
		}
	}

	public static String get(Context context, String key) {
		// A missing key returns null, unlike the instance getters, which default to an empty
		// string.
		return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Only Integer, String, Boolean, Float and Long values are stored.
	 */
	public void savePreference(String preferenceName, Object obj) {
		// A null value, or any type other than these five, writes nothing, but apply still runs.
		if (obj instanceof Integer) {
			editor.putInt(preferenceName, (Integer) obj);
		} else if (obj instanceof String) {
			editor.putString(preferenceName, String.valueOf(obj));
		} else if (obj instanceof Boolean) {
			editor.putBoolean(preferenceName, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(preferenceName, (Float) obj);
		} else if (obj instanceof Long) {
			editor.putLong(preferenceName, (Long) obj);
		}
		// apply updates the in-memory values at once and writes them to disk in the background.
		editor.apply();

	}

	public void savePreferences(ContentValues cv) {
		String key;
		Object obj;
		Iterator<Map.Entry<String, Object>> iterator = cv.valueSet().iterator();
		Map.Entry<String, Object> m;
		while (iterator.hasNext()) {
			m = iterator.next();
			obj = m.getValue();
			key = m.getKey();
			savePreference(key, obj);
		}
		// Each value was already applied one by one. This commit then writes the set synchronously
		// before the method returns.
		editor.commit();
	}

	public String getString(String preferenceName, String defaultValue) {
		return settings.getString(preferenceName, defaultValue);
	}

	public String getString(String preferenceName) {
		// The single-argument getters default to an empty string, 0 or false.
		return settings.getString(preferenceName, "");
	}

	public int getInt(String preferenceName, int defaultValue) {
		return settings.getInt(preferenceName, defaultValue);
	}

	public int getInt(String preferenceName) {
		return settings.getInt(preferenceName, 0);
	}

	public boolean getBoolean(String preferenceName, boolean defaultValue) {
		return settings.getBoolean(preferenceName, defaultValue);
	}

	public boolean getBoolean(String preferenceName) {
		return settings.getBoolean(preferenceName, false);
	}
}
