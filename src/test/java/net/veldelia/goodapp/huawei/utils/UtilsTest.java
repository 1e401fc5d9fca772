/*
 * Covers Prefs defaults, JSON reading and the version-1 upgrade, then TimeUtils duration
 * formatting and LanguageHelper's choice of language. Raw SharedPreferences edits plant malformed
 * or old-format data under the keys Prefs reads.
 */
package net.veldelia.goodapp.huawei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Test;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.model.SoundVolume;
import net.veldelia.goodapp.huawei.modules.AppTest;

public class UtilsTest extends AppTest {

	@Test
	public void prefsGiveDefaultsAndRejectJsonKeysInPlainGets() {
		assertFalse(Prefs.get(Prefs.welcomeScreenShown));
		assertNull(Prefs.get(Prefs.preselectedLanguage));
		assertEquals(0L, (long) Prefs.get(Prefs.timerDurationMillis));
		try {
			// favorites holds JSON, so a plain get must fail with IllegalArgumentException instead
			// of returning a value.
			Prefs.get(Prefs.favorites);
			throw new AssertionError("a JSON key was read as a plain value");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void prefsReadBadJsonAsNothingAndKeepItemsBeforeABadOne() {
		raw().putString("SELECTED_FAVORITE", "{not json").commit();
		assertNull(Prefs.getJsonObject(Prefs.selectedFavorite, SoundMix::new));
		// The second item lacks createdAt and sounds, so reading stops there and keeps only the
		// first.
		raw().putString("FAVORITES", "[{\"name\":\"a\",\"createdAt\":1,\"sounds\":[]},{\"name\":\"b\"}]").commit();
		assertEquals(1, Prefs.getJsonArray(Prefs.favorites, SoundMix::new).size());
		Prefs.putJsonObject(Prefs.selectedFavorite, null);
		assertNull(Prefs.getJsonObject(Prefs.selectedFavorite, SoundVolume::new));
	}

	@Test
	public void versionOneDataMarksTheWelcomeAsShownOnce() {
		// Stored version 1 means the user predates the welcome flag, so init marks the welcome as
		// shown.
		raw().putInt("PREFS_VERSION", 1).commit();
		Prefs.init(app);
		assertTrue(Prefs.get(Prefs.welcomeScreenShown));

		// A second init leaves the false in place, so the upgrade runs only once.
		Prefs.put(Prefs.welcomeScreenShown, false);
		Prefs.init(app);
		assertFalse(Prefs.get(Prefs.welcomeScreenShown));
	}

	@Test
	public void durationsShowHoursOnlyWhenThereAreAny() {
		// 3725 seconds is 1 hour, 2 minutes and 5 seconds.
		assertEquals("1:02:05", TimeUtils.formatDuration(3725));
		assertEquals("02:05", TimeUtils.formatDuration(125));
		assertEquals("00:00", TimeUtils.formatDuration(0));
		// One millisecond short of 4 hours counts as 3, so partial hours are dropped; an end
		// before the start gives a negative count.
		assertEquals(3, TimeUtils.hoursBetween(0, 4 * 3600 * 1000 - 1));
		assertEquals(-1, TimeUtils.hoursBetween(3600 * 1000, 0));
		assertEquals(2, TimeUtils.daysBetween(0, 2 * 24 * 3600 * 1000L));
	}

	@Test
	public void languageFallsBackToTheDeviceThenToEnglish() {
		// The device locale is restored in finally so later tests see the original default.
		Locale device = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRENCH);
			assertEquals("fr", LanguageHelper.getCurrentLanguage());
			assertEquals(R.string.native_lang_french, LanguageHelper.getCurrentLanguageNameResId());
			// The preferred language wins over the device's French.
			LanguageHelper.setPreferredLanguage("ja");
			assertEquals("ja", LanguageHelper.getCurrentLanguage());
			// An unknown code falls back to the English name.
			assertEquals(R.string.native_lang_english, LanguageHelper.getLanguageNameResId("xx"));
		} finally {
			Locale.setDefault(device);
		}
	}

	private SharedPreferences.Editor raw() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}
}
