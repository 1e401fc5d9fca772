/*
 * Sets up app-wide state when the process starts: preferences first, then the module registry,
 * then the playlist store, and finally the ads layer.
 */
package net.veldelia.goodapp.huawei;

import android.app.Application;

import net.veldelia.goodapp.huawei.modules.ModuleManager;
import net.veldelia.goodapp.huawei.ui.AdsManager;
import net.veldelia.goodapp.huawei.utils.Prefs;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		Prefs.init(getApplicationContext());

		ModuleManager.install(getApplicationContext());
		
		// create the playlist store early
		ModuleManager.getInstance().getPlaylistManager();
		
		AdsManager.init(this);
	}

}
