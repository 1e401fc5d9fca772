package net.veldelia.goodapp.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import net.veldelia.goodapp.huawei.utils.LanguageHelper;

/**
 * Base of every screen: its resources use the language saved by the language dialog.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void attachBaseContext(Context base) {
		// Applied before any view is made, so a recreate() after a language choice shows it.
		Configuration configuration = new Configuration(base.getResources().getConfiguration());
		configuration.setLocale(new Locale(LanguageHelper.getCurrentLanguage()));
		super.attachBaseContext(base.createConfigurationContext(configuration));
	}
}
