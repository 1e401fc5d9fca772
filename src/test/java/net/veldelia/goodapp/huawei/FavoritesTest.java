/*
 * Drives the favourites screen through the AppTest helpers: saving the playing sounds as a named
 * mix, selecting and removing preset mixes, and the remove-ads button before and after c.markPaid
 * is called for the ad-free product. Sound playback is checked on the MediaPlayers held inside
 * SoundService, which AppTest reads from private fields. AppTest's @After clears the module
 * singleton and c's paid product set after each test, so one test's mixes or payment do not reach
 * the next.
 */
package net.veldelia.goodapp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b.a.a.a.c;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.veldelia.goodapp.huawei.model.InAppProduct;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.modules.AppTest;
import net.veldelia.goodapp.huawei.modules.SoundController;
import net.veldelia.goodapp.huawei.modules.SoundService;
import net.veldelia.goodapp.huawei.utils.Prefs;

public class FavoritesTest extends AppTest {

	@Test
	public void mixesAreAddedSelectedAndRemoved() throws Exception {
		// Before any preset is loaded and with nothing playing, only the placeholder shows.
		FavoritesActivity empty = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertTrue(visible(empty.findViewById(R.id.no_favorites_placeholder)));

		// The one-second idle lets work posted to the main looper by the loading run before the
		// screen reads the mixes.
		modules().getPlaylistManager().loadPresets();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		MainActivity main = mainPlaying(Sound.FAN);
		SoundService service = service();
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertFalse(visible(favorites.findViewById(R.id.no_favorites_placeholder)));
		View add = favorites.findViewById(R.id.btn_add);
		// With the name field still empty, the add button stays disabled; typing a name enables
		// it.
		assertFalse(add.isEnabled());
		EditText name = (EditText) favorites.findViewById(R.id.new_favorite_name);
		name.setText("Night");
		add.performClick();
		assertEquals("", name.getText().toString()); // cleared for the next mix

		ViewGroup bars = (ViewGroup) favorites.findViewById(R.id.favorite_bars_box);
		// Nine bars are the eight presets plus the new "Night" mix, which goes first and is
		// selected, while the name box hides once the mix is saved.
		assertEquals(9, bars.getChildCount());
		assertFalse(visible(favorites.findViewById(R.id.new_favorite_bar_box)));
		assertEquals("Night", name(bars.getChildAt(0)));
		assertTrue(visible(bars.getChildAt(0).findViewById(R.id.white_overlay_selected)));
		View rainyDay = bars.getChildAt(1);
		assertEquals(app.getString(R.string.rainy_day), name(rainyDay));

		// Tapping Rainy day loads its sounds; runStartedServices hands the start intent to
		// SoundService so the players exist. The controller then holds 2 tracks, RAIN plays, and
		// the selection moves off "Night".
		rainyDay.findViewById(R.id.favorite_bar_clickable_overlay).performClick();
		runStartedServices();
		SoundController sounds = modules().getSoundController();
		assertEquals(2, sounds.getTracks().size());
		assertTrue(mediaPlayer(service, Sound.RAIN).isPlaying());
		assertTrue(visible(rainyDay.findViewById(R.id.white_overlay_selected)));
		assertFalse(visible(bars.getChildAt(0).findViewById(R.id.white_overlay_selected)));

		// Removing the selected mix leaves 8 bars and 8 mixes and clears its sounds, so nothing
		// plays and the service stops itself.
		rainyDay.findViewById(R.id.btn_remove).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(8, bars.getChildCount());
		assertEquals(8, modules().getPlaylistManager().getMixes().size());
		assertFalse(sounds.hasSounds());
		assertFalse(sounds.isPlaying());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void removeAdsFailsUnpaidUntilThePurchaseGoesThrough() {
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		Button removeAds = (Button) favorites.findViewById(R.id.button_remove_ads);
		assertTrue(visible(removeAds));
		assertEquals(app.getString(R.string.remove_ads), removeAds.getText().toString());

		removeAds.performClick();
		assertFalse(Prefs.get(Prefs.isProVersionPurchased));
		assertNull(ShadowToast.getLatestToast());

		// After c.markPaid for the ad-free product id, the same click sets isProVersionPurchased
		// and shows the thank-you toast.
		c.markPaid(InAppProduct.AD_FREE.getProductId());
		removeAds.performClick();
		assertTrue(Prefs.get(Prefs.isProVersionPurchased));
		assertEquals(app.getString(R.string.remove_ads_thank_you_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseRestoredOnTheWelcomeScreenHidesRemoveAds() {
		// A welcome screen opened before c.markPaid leaves the flag unset; one opened after it
		// sets the flag during setup and idle, and a favourites screen built afterwards hides the
		// remove-ads button.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idle();
		assertFalse(Prefs.get(Prefs.isProVersionPurchased));

		c.markPaid(InAppProduct.AD_FREE.getProductId());
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idle();
		assertTrue(Prefs.get(Prefs.isProVersionPurchased));
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertFalse(visible(favorites.findViewById(R.id.button_remove_ads)));
	}

	/**
	 * Reads the name text shown on one bar of favorite_bars_box.
	 */
	private static String name(View bar) {
		return ((TextView) bar.findViewById(R.id.favorite_name)).getText().toString();
	}
}
