/*
 * Maps a stored language index to a display name and to a Locale, applies that Locale to the app's
 * resources, and saves the index in UserSettings. The switch in setLanguage and the two arrays
 * share one index scheme. Position 12, for example, is the pt-BR locale, the code "pt-rBR" and the
 * name "Portugues(Brasil)", and each of the 27 positions lines up the same way. The value -1
 * stands for the device default in both methods. getLanguageName only reads the saved index, so it
 * shows whatever setLanguage last stored.
 */
package downloader.videodownloader.privatebrowser.defaults;

import android.content.Context;
import android.content.res.Configuration;

import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;

import java.util.Locale;

public class LocaleSettings {


    /**
     * Returns the native name for the saved index, or the folder_default string resource when the
     * index is -1. Any other value is used directly as a position in languageNames.
     */
    public static String getLanguageName(Context context) {
        final int language = UserSettings.getInstance(context).language;
        if (-1 != language) {
            return languageNames[language];
        } else {
            return context.getString(R.string.folder_default);
        }
    }

    /**
     * Resolves the index to a Locale, pushes it into the resource configuration and saves the
     * index, then returns the Locale even if applying or saving failed. Indices 0 to 26 map to
     * fixed locales. Any other value, -1 included, takes Locale.getDefault(), and that same value
     * is what gets stored.
     */
    public static Locale setLanguage(Context context, int language) {
        Locale locale = null;
        switch (language) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.GERMANY;
                break;
            case 2:
                locale = new Locale("el");
                break;
            case 3:
                locale = new Locale("es");
                break;
            case 4:
                locale = Locale.FRENCH;
                break;
            case 5:
                locale = new Locale("hu");
                break;
            case 6:
                locale = Locale.ITALY;
                break;
            case 7:
                locale = new Locale("ja");
                break;
            case 8:
                locale = Locale.KOREA;
                break;
            case 9:
                locale = new Locale("nl");
                break;
            case 10:
                locale = new Locale("pl");
                break;
            case 11:
                locale = new Locale("pt");
                break;
            case 12:
                locale = new Locale("pt", "BR");
                break;
            case 13:
                locale = new Locale("ru");
                break;
            case 14:
                locale = new Locale("sr");
                break;
            case 15:
                locale = new Locale("tr");
                break;
            case 16:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 17:
                locale = Locale.TAIWAN;
                break;
            case 18:
                locale = new Locale("ar");
                break;
            case 19:
                locale = new Locale("fa");
                break;
            case 20:
                locale = new Locale("hi");
                break;
            case 21:
                locale = new Locale("in", "ID");
                break;
            case 22:
                locale = new Locale("th");
                break;
            case 23:
                locale = new Locale("my");
                break;
            case 24:
                locale = new Locale("sk");
                break;
            case 25:
                locale = new Locale("da");
                break;
            case 26:
                locale = new Locale("es", "MX");
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        // The configuration update runs before the save, so an exception from updateConfiguration
        // also skips saving the index. Either failure is only printed.
        try {
            Configuration config = context.getResources().getConfiguration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, null);

            // Stored after the locale is applied, so getLanguageName and later launches read the
            // same index.
            UserSettings.getInstance(context).language = language;
            UserSettings.getInstance(context).saveToPreferences(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return locale;
    }

    /**
     * Codes in Android resource-qualifier form, where a region takes an 'r' prefix as in zh-rCN.
     * They are indexed the same as languageNames and the setLanguage switch.
     */
    public static String[] languageCodes = {
            "en", //English default
            "de", //German
            "el", //Greek
            "es", //Spanish
            "fr", //French
            "hu", //Hungarian
            "it", //Italian
            "ja", //Japanese
            "ko", //Korean
            "nl", //Dutch
            "pl", //Polish
            "pt", //Portuguese (Portugal)
            "pt-rBR", //Portuguese (Brasil)
            "ru", //Russian
            "sr", //Serbian
            "tr", //Turkish
            "zh-rCN", //Chinese (simple)
            "zh-rTW", //Chinese (traditional)
            "ar", //Arabic
            "fa", //Persian
            "hi", //Hindi
            "in", //Indonesian
            "th", //Thai
            "my", //Melayu
            "sk", //Slovensky
            "da", //"da" Danish
            "es-rMX", //Mexico

    };

    /**
     * Each language named in its own script for display, at the same positions as languageCodes.
     */
    public static String[] languageNames = {
            "English",//default
            "Deutsch",
            "Ελληνικά",
            "Español (España)",
            "Français",
            "Magyarország",
            "Italiano",
            "日本語",
            "한국어",
            "Nederlands",
            "Polski",
            "Portugues(Portugal)",
            "Portugues(Brasil)",
            "Русский",
            "Српски",
            "Türkçe",
            "简体中文",
            "繁體中文",
            "العربية",
            "فارسی",
            "हिंदी",
            "Indonesia",
            "ภาษาไทย",
            "Melayu",
            "Slovenský",
            "dansk",
            "Español (México)"

    };
}
