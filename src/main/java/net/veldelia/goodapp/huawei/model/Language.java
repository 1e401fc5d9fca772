/*
 * Lists the supported interface languages, each pairing a short language code with the string
 * resource for its native name, and resolves a code back to its language through a lookup map
 * built once on demand.
 */
package net.veldelia.goodapp.huawei.model;

import java.util.HashMap;
import java.util.Map;

import net.veldelia.goodapp.huawei.R;

public enum Language {
	ENGLISH("en", R.string.native_lang_english),
	SPANISH("es", R.string.native_lang_spanish),
	PORTUGUESE("pt", R.string.native_lang_portuguese),
	FRENCH("fr", R.string.native_lang_french),
	GERMAN("de", R.string.native_lang_german),
	ITALIAN("it", R.string.native_lang_italian),
	RUSSIAN("ru", R.string.native_lang_russian),
	JAPANESE("ja", R.string.native_lang_japanese),
	KOREAN("ko", R.string.native_lang_korean);


	private String code;
	private int nameResId;
	private static Map<String, Language> byCode = null;

	Language(String code, int nameResId) {
		this.code = code;
		this.nameResId = nameResId;
	}

	public String getCode() {
		return code;
	}

	public int getNameResId() {
		return nameResId;
	}

	public static Language fromCode(String code) {
		// The map is filled on the first call and reused afterwards. A code with no entry, such as
		// "zh", or a null code returns null.
		if (byCode == null) {
			byCode = new HashMap<>();

			for (Language v : Language.values()) {
				byCode.put(v.getCode(), v);
			}
		}

		return byCode.get(code);
	}

}
