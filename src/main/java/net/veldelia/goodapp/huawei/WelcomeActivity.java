/*
 * First-run screen with a start button, a language picker and a link to the license screen.
 * Pressing start loads the preset playlists, sets the welcome flag so MainActivity stops
 * redirecting here, and opens MainActivity. When ads are not yet removed and c.a(this) is true, it
 * also sets up billingHelper, whose callbacks only record an ad-free purchase in Prefs. No
 * purchase is started from this screen.
 */
package net.veldelia.goodapp.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.b.a.a.a.c;
import com.b.a.a.a.i;

import net.veldelia.goodapp.huawei.model.InAppProduct;
import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.analytics.Screen;
import net.veldelia.goodapp.huawei.modules.ModuleManager;
import net.veldelia.goodapp.huawei.modules.PlaylistStore;
import net.veldelia.goodapp.huawei.utils.Analytics;
import net.veldelia.goodapp.huawei.utils.LanguageHelper;
import net.veldelia.goodapp.huawei.utils.Prefs;

/**
 * Start screen for first time usage.
 */
public class WelcomeActivity extends BaseActivity implements c.b {

	private c billingHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		// billing
		if (!isAdsRemoved()) {
			if (c.a(this)) {
				// initialize billing
				billingHelper = new c(this, InAppProduct.getPublicKey(),
						this);
			}
		}

		initStartButton();
		initLanguageButton();

		initEulaButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen(Screen.WELCOME_SCREEN);
	}

	private void initStartButton() {
		findViewById(R.id.btn_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        ModuleManager manager = ModuleManager.getInstance();
						PlaylistStore playlistManager = manager.getPlaylistManager();
						// Presets are loaded before the welcome flag is written and before
						// MainActivity is started.
						playlistManager.loadPresets();
						
						// don't show this screen on subsequent starts
                        Prefs.put(Prefs.welcomeScreenShown, true);
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						// Finishing removes this screen from the back stack, so going back from
						// MainActivity does not return here.
						finish();
					}
				});
	}
	

    private void initLanguageButton() {
		Button languageButton = (Button) findViewById(R.id.btn_language);
		languageButton.setText(getResources().getString(LanguageHelper.getCurrentLanguageNameResId()));
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                LanguageHelper.showLanguageDialog(WelcomeActivity.this);
            }
		});
	}
	
	private void initEulaButton() {
		findViewById(R.id.eula_box).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this,
						EulaActivity.class));
			}

		});
	}
		
	/*
	 * IN-APP PURCHASE SECTION
	 */
	
	private String getRemoveAdsProductId() {
		return InAppProduct.AD_FREE
				.getProductId();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When billingHelper.a returns false for this result, the result goes on to the
		// superclass.
		if (!billingHelper.a(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (billingHelper != null) {
			// billingHelper is null when ads were already removed or c.a(this) returned false.
			billingHelper.c();
		}
		super.onDestroy();
	}

	@Override
	public void a(String productId, i requestPayload) {
		// An ad-free purchase reported on this screen is logged as restored from the welcome
		// screen.
		if (productId.equals(getRemoveAdsProductId())) {
			// remove ads for good
			markAdsRemoved();

			Analytics.trackEvent(EventName.REMOVE_ADS_RESTORED_FROM_WELCOME);
			Analytics.flush();
		}
	}

	@Override
	public void g_() {
		// Sets the flag when billingHelper.a returns true for the ad-free product id.
		if (billingHelper.a(getRemoveAdsProductId())) {
			markAdsRemoved();
			Analytics.flush();
		}
	}

	private boolean isAdsRemoved() {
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
		// Same ownership check as in g_, with no flush afterwards.
		if (billingHelper.a(getRemoveAdsProductId())) {
			// restore
			markAdsRemoved();
		}
	}
}
