/*
 * Checks the welcome flow: the start button loads the preset mixes and hands over to MainActivity,
 * the language choice is saved in Prefs and applied when a screen comes back, and the EULA box
 * opens the licence.
 */
package net.veldelia.goodapp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.modules.AppTest;
import net.veldelia.goodapp.huawei.utils.Prefs;

public class WelcomeTest extends AppTest {

	@Test
	public void startLoadsThePresetsOnceAndOpensTheMainScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Start fills the eight presets, Rainy day first, finishes the welcome screen and starts
		// MainActivity.
		click(welcome, R.id.btn_start);

		List<SoundMix> mixes = modules().getPlaylistManager().getMixes();
		assertEquals(8, mixes.size());
		assertEquals(app.getString(R.string.rainy_day), mixes.get(0).getName());
		assertTrue(welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// A MainActivity built afterwards stays open and starts no other activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void languageChoiceIsSavedAndScreensComeBackInIt() {
		ActivityController<MainActivity> main = openMain();
		// MainActivity is stopped, not destroyed, so the same instance can come back later.
		main.pause().stop();
		ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
		Button language = (Button) favorites.get().findViewById(R.id.button_language);
		// English is the current language and the first of the 9 choices.
		assertEquals("English", language.getText().toString());

		language.performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(9, choices.getCount());
		assertEquals(0, choices.getCheckedItemPosition());
		// Choosing index 4 and idling saves the code de and relabels the button Deutsch.
		choices.performItemClick(choices.getAdapter().getView(4, null, choices), 4, 4);
		idle();

		assertEquals("de", Prefs.get(Prefs.preselectedLanguage));
		assertEquals("Deutsch", ((Button) favorites.get().findViewById(R.id.button_language)).getText().toString());
		// Bringing the stopped MainActivity back yields resources in the German locale.
		main.restart().resume();
		idle();
		assertEquals("de", main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void eulaBoxOpensTheLicence() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The box starts an activity whose intent, given to EulaActivity, shows the licence text.
		click(welcome, R.id.eula_box);
		Intent intent = shadowOf(welcome).getNextStartedActivity();

		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, intent).setup().get();
		TextView text = (TextView) eula.findViewById(R.id.eula_text);
		assertTrue(text.getText().toString().startsWith("Licence agreement"));
	}
}
