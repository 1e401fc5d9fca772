/*
 * Resolves the app's language code, stores it in Prefs and offers a single-choice dialog to change
 * it. The stored code takes priority, then the device locale's language, then English. Display
 * names fall back to English when Language.fromCode returns null. Choosing an entry stores it,
 * logs it and recreates the activity.
 */
package net.veldelia.goodapp.huawei.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Locale;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.model.Language;

public class LanguageHelper {
    private static final Language DEFAULT_LANGUAGE = Language.ENGLISH;

    public static void setPreferredLanguage(String language) {
        Prefs.put(Prefs.preselectedLanguage, language);
    }

    public static boolean hasPreferredLanguage() {
        return Prefs.get(Prefs.preselectedLanguage) != null;
    }

    public static String getCurrentLanguage() {
        String lang = Prefs.get(Prefs.preselectedLanguage);
        if (lang == null) {
            lang = Locale.getDefault().getLanguage();
            if (lang == null || lang.equals("")) {
                lang = DEFAULT_LANGUAGE.getCode();
            }
        }
        return lang;
    }

    public static int getCurrentLanguageNameResId() {
        String language = getCurrentLanguage();
        return getLanguageNameResId(language);
    }

    public static int getLanguageNameResId(String languageCode) {
        Language language = Language.fromCode(languageCode);
        // A null from fromCode is replaced by the default language, whose name resource is
        // returned instead.
        return (language == null ? DEFAULT_LANGUAGE : language).getNameResId();
    }

    public static void showLanguageDialog(final Activity activity) {
        String currentCode = getCurrentLanguage();

        final Language[] languages = Language.values();
        String[] items = new String[languages.length];
        // Stays 0 when the current code, e.g. one taken from the device locale, matches no entry,
        // so the first language is pre-checked.
        int checkedItem = 0;
        for (int i = 0; i < languages.length; i++) {
            String code = languages[i].getCode();
            int id = getLanguageNameResId(code);
            items[i] = activity.getResources().getString(id);
            if (code.equals(currentCode)) {
                checkedItem = i;
            }
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.setTitle(R.string.language);
        dialog.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Language selectedLanguage = languages[which];
                setPreferredLanguage(selectedLanguage.getCode());

                Analytics.trackEventWithLabel(EventName.LANG_SELECTED, selectedLanguage.getCode());

                // Recreating the activity rebuilds its screens after the new code is saved; the
                // dialog was dismissed first.
                activity.recreate();
            }
        });
        dialog.create().show();

        // Logged once the dialog is shown, whether or not a language is later picked.
        Analytics.trackEvent(EventName.LANG_DIALOG_SHOWN);
    }
}
