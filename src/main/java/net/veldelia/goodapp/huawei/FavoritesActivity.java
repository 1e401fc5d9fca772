/*
 * Lists saved sound mixes as bars and lets the user save the current sounds as a new mix, select
 * one, or delete one, and it offers ad removal. Mixes come from the shared PlaylistStore and
 * current tracks from the SoundController, both fetched from ModuleManager on each call. The
 * favoriteBars map ties each mix to its bar, so highlighting can be recomputed after any add,
 * select or delete. Billing is set up only when ads are not yet removed and c.a(this) is true, and
 * its callbacks write the purchase flag to Prefs.
 */
package net.veldelia.goodapp.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.b.a.a.a.c;
import com.b.a.a.a.h;
import com.b.a.a.a.i;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.veldelia.goodapp.huawei.animation.BaseAnimationListener;
import net.veldelia.goodapp.huawei.model.InAppProduct;
import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.model.SoundVolume;
import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.analytics.Screen;
import net.veldelia.goodapp.huawei.modules.ModuleManager;
import net.veldelia.goodapp.huawei.modules.PlaylistStore;
import net.veldelia.goodapp.huawei.modules.SoundController;
import net.veldelia.goodapp.huawei.ui.FavoriteBar;
import net.veldelia.goodapp.huawei.ui.NewFavoritePanel;
import net.veldelia.goodapp.huawei.utils.Analytics;
import net.veldelia.goodapp.huawei.utils.LanguageHelper;
import net.veldelia.goodapp.huawei.utils.Prefs;
import net.veldelia.goodapp.huawei.utils.TimeUtils;

/**
 * Activity for managing favorites.
 */
public class FavoritesActivity extends BaseActivity implements
        c.b, FavoriteBar.FavoriteBarListener, NewFavoritePanel.NewFavoriteListener {

	// new favorite bar
	private NewFavoritePanel newFavoriteBar;

	// favorite bars
	private LinearLayout favoriteBarsBox;

	// map from mix to its bar controller object
	private Map<SoundMix, FavoriteBar> favoriteBars = new HashMap<SoundMix, FavoriteBar>();

	// buttons
	private Button removeAdsButton;

	// in-app purchases
	private c billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);

		// Once the purchase flag is set, billing and the remove-ads button are skipped entirely,
		// so billing stays null in that case.
		if (!isAdsRemoved()) {
			if (c.a(this)) {
				// initialize billing
				billing = new c(this, InAppProduct.getPublicKey(), this);
				initRemoveAdsButton();
			}
		}

		ViewGroup root = (ViewGroup) findViewById(R.id.new_favorite_bar_box);
		newFavoriteBar = new NewFavoritePanel(root, this);
		newFavoriteBar.setVolumes(getPlaybackManager().getTracks());

		// The new-favorite panel is hidden whenever the playlist store reports that it is not
		// idle.
		if (!getFavoritesManager().isIdle())
			newFavoriteBar.hide();

		// loadFavoriteBars assigns favoriteBarsBox, so it must run before any addFavoriteBar call.
		loadFavoriteBars();

		initLanguageButton();
		showPlaceholderIfEmpty();
		
		// A non-null saved state means the activity is being recreated, so the launching intent
		// was already handled and is not counted again.
		if (savedInstanceState == null) {
			// fresh start, handle intent
			handleNotificationIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Covers launches that reuse the existing instance, where onCreate does not run.
		handleNotificationIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.trackScreen(Screen.FAVORITES_SCREEN);
	}

	private void initRemoveAdsButton() {
		removeAdsButton = (Button) findViewById(R.id.button_remove_ads);
		removeAdsButton.setVisibility(View.VISIBLE);
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click hands the ad-free product id to billing and is logged with whole days
				// since install as label and hours since install as value.
				billing.a(FavoritesActivity.this, getRemoveAdsProductId());
				Analytics.trackEventWithLabelAndValue(
						EventName.REMOVE_ADS_CLICKED,
						String.valueOf(TimeUtils.getDaysSinceInstall()),
						TimeUtils.getHoursSinceInstall());
			}
		});
	}

	private void initLanguageButton() {
		Button languageButton = (Button) findViewById(R.id.button_language);
		languageButton.setText(getResources().getString(LanguageHelper.getCurrentLanguageNameResId()));
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguageHelper.showLanguageDialog(FavoritesActivity.this);
			}
		});
	}

	/**
	 * Shows the placeholder only when there are no saved mixes and no sounds are selected; nothing
	 * here hides it again.
	 */
	private void showPlaceholderIfEmpty() {
		if (getFavoritesManager().getMixes().size() == 0
				&& !getPlaybackManager().hasSounds())
			findViewById(R.id.no_favorites_placeholder).setVisibility(View.VISIBLE);
	}


    /**
     * Called by the new-favorite panel with the chosen name. The mix is stored first so that the
     * new bar and the selection update can both see it.
     */
    @Override
	public void onAddFavorite(String name) {
		// hide form
		newFavoriteBar.hide();

		// clear name for next time
		newFavoriteBar.clearName();

		// create entity in repository
		SoundMix mix = getFavoritesManager().createMix(name);

		// create view for it
		addFavoriteBar(mix);

		// update selection
		updateBarSelection();

		// report to analytics
		Analytics.trackEventWithValue(EventName.FAVORITE_CREATED, mix.getSounds().size());
		// Logs one event per sound in the mix, labelled with the sound and carrying its volume. A
		// mix of three sounds gives one FAVORITE_CREATED event with value 3, then three
		// SOUND_USED_IN_FAVORITE events.
		for (SoundVolume vol : mix.getSounds())
			Analytics.trackEventWithLabelAndValue(EventName.SOUND_USED_IN_FAVORITE,
					vol.getSound().toString(), vol.getVolume());
		Analytics.flush();
	}

	@Override
	public void onRemoveClick(final SoundMix mix, final FavoriteBar bar) {
		// self destroy
		bar.collapse(new BaseAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is removed only after the collapse animation ends, so the animation
				// plays on a view that is still attached.
				favoriteBarsBox.removeView(bar.getContainer());
			}
		});

		// if this mix was just playing, call off playback and also reset it
		SoundMix currentMix = getFavoritesManager().getCurrentMix();
		// Deleting the currently selected mix also clears the playing sounds, so playback does not
		// carry on for a mix that no longer exists.
		if (currentMix != null && currentMix.equals(mix)) {
			getPlaybackManager().clearSounds();
		}

		// remove this mix from collection too
		favoriteBars.remove(mix);

		// delete from repository as well
		getFavoritesManager().deleteMix(mix);

		// log to analytics
		Analytics.trackEventWithLabelAndValue(EventName.FAVORITE_DELETED,
				String.valueOf(mix.getSounds().size()),
				TimeUtils.hoursBetween(mix.getCreatedAt(), System.currentTimeMillis()));
		// The deletion event just logged is labelled with the sound count and valued with the
		// hours from the mix's creation time to now.
		Analytics.flush();
	}

	@Override
	public void onFavoriteClick(SoundMix mix) {
		// The selection is stored in the playlist store first because updateBarSelection reads it
		// back from there.
		getFavoritesManager().selectMix(mix);
		newFavoriteBar.collapse();
		updateBarSelection();

		// log to analytics
		Analytics.trackEventWithValue(EventName.FAVORITE_SELECTED,
				mix.getSounds().size());
	}
		
	/**
	 * Recomputes the highlight of every bar from the store's current mix, matching with
	 * SoundMix.equals. With no current mix, all bars are deselected.
	 */
	private void updateBarSelection() {
		SoundMix selectedMix = getFavoritesManager().getCurrentMix();
		for (Map.Entry<SoundMix, FavoriteBar> e : favoriteBars.entrySet()) {
			if (selectedMix != null && selectedMix.equals(e.getKey()))
				e.getValue().setSelected(true);
			else
				e.getValue().setSelected(false);
		}
	}

    private void loadFavoriteBars() {
        favoriteBarsBox = (LinearLayout) this.findViewById(R.id.favorite_bars_box);
        LayoutInflater inflater = LayoutInflater.from(this);
        List<SoundMix> mixes = getFavoritesManager().getMixes();
        // Sorts oldest first by creation time. Each bar is then inserted at index 0, so the newest
        // mix ends up at the top.
        Collections.sort(mixes, new Comparator<SoundMix>() {

            @Override
            public int compare(SoundMix lhs, SoundMix rhs) {
                long time1 = lhs.getCreatedAt();
                long time2 = rhs.getCreatedAt();
                // Compares explicitly rather than narrowing the long difference to an int.
                return time1 > time2 ? 1 : time1 == time2 ? 0 : -1;
            }
        });
        for (SoundMix mix : mixes) {
            inflateFavoriteBar(inflater, mix);
        }

        updateBarSelection();
    }

	private void addFavoriteBar(SoundMix mix) {
		LayoutInflater inflater = LayoutInflater.from(this);
		inflateFavoriteBar(inflater, mix);
	}
	
	private void inflateFavoriteBar(LayoutInflater inflater, SoundMix mix) {
		ViewGroup bar = (ViewGroup) inflater.inflate(R.layout.favorite_bar,
				favoriteBarsBox, false);
		// Index 0 puts each new bar first, so a mix created later appears above older ones.
		favoriteBarsBox.addView(bar, 0);

		FavoriteBar favoriteBar = new FavoriteBar(bar, mix, this);
        // Registers the bar under its mix for updateBarSelection and onRemoveClick. A mix equal to
        // one already present replaces that entry.
        favoriteBars.put(mix, favoriteBar);
	}

	private PlaylistStore getFavoritesManager() {
		return ModuleManager.getInstance().getPlaylistManager();
	}
	
	private SoundController getPlaybackManager() {
		return ModuleManager.getInstance().getSoundController();
	}

    private void handleNotificationIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Only a true EXTRA_OPENED_FROM_NOTIFICATION extra counts as a notification click; a
            // missing extra defaults to false.
            if (intent.getExtras().getBoolean("EXTRA_OPENED_FROM_NOTIFICATION", false)) {
                // an interested user
                Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "FAVORITES");
            }
        }
    }
	
	/*
	 * IN-APP PURCHASE SECTION
	 */
	
	private String getRemoveAdsProductId() {
		return InAppProduct.AD_FREE.getProductId();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When billing.a returns false for this result, the result goes on to the superclass.
		if (!billing.a(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (billing != null) {
			// billing is null when ads were already removed or c.a(this) returned false.
			billing.c();
		}
		super.onDestroy();
	}

	@Override
	public void a(String productId, i requestPayload) {
		// Only the ad-free product id sets the flag and shows the thank-you toast; other product
		// ids are ignored.
		if (productId.equals(getRemoveAdsProductId())) {
			// remove ads for good
			markAdsRemoved();
			Toast.makeText(FavoritesActivity.this, R.string.remove_ads_thank_you_toast,
					Toast.LENGTH_LONG).show();
			
			// log it
			Analytics.trackEventWithLabelAndValue(EventName.REMOVE_ADS_SUCCESS,
					String.valueOf(TimeUtils.getDaysSinceInstall()),
					TimeUtils.getHoursSinceInstall());
			Analytics.flush();
		}
	}

	@Override
	public void g_() {
		// Sets the flag when billing.a returns true for the ad-free product id.
		if (billing.a(getRemoveAdsProductId())) {
			markAdsRemoved();
			Analytics.flush();
		}
	}

	private boolean isAdsRemoved() {
		// Prefs.isProVersionPurchased is the flag that both this screen and WelcomeActivity check
		// before setting up billing.
		return Prefs.get(Prefs.isProVersionPurchased);
	}
	
	private void markAdsRemoved() {
		Prefs.put(Prefs.isProVersionPurchased, true);
	}

	@Override
	public void a(int errorCode, Throwable error) {
		// just log it
		Analytics.trackEventWithLabel(EventName.REMOVE_ADS_ERROR,
				String.valueOf(errorCode));
	}

	@Override
	public void b() {
		// re-check for remove ads purchase
		if (billing.a(getRemoveAdsProductId()))
			markAdsRemoved();

		// get price
		h inventory = this.billing.c(getRemoveAdsProductId());
		// When c returns a non-null h for the ad-free product, its h field becomes the format
		// argument of the button's price label.
		if (inventory != null)
			updateRemoveAdsPrice(inventory);
	}

    private void updateRemoveAdsPrice(h details) {
		removeAdsButton.setText(getResources().getString(R.string.remove_ads_button_with_price,
                details.h));
    }
}
