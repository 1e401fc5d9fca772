/*
 * Shows the license agreement layout and reports a screen view to analytics every time the screen
 * comes back to the foreground.
 */
package net.veldelia.goodapp.huawei;

import android.os.Bundle;

import net.veldelia.goodapp.huawei.analytics.Screen;
import net.veldelia.goodapp.huawei.utils.Analytics;

/**
 * Shows a license agreement.
 */
public class EulaActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula);
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen(Screen.EULA_SCREEN);
	}
}
