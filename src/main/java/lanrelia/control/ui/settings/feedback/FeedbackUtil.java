package lanrelia.control.ui.settings.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.compat.CountryCodeCompat;

import java.util.Locale;

import lanrelia.control.MainApp;

public final class FeedbackUtil {

    /**
     * getVersionCode
     * @param packageName Package name
     * @return int VersionCode
     */
    public static int getVersionCode(final String packageName) {
        // Uses MainApp's application context, so callers need no context of their own; a package
        // that isn't installed yields 0.
        Context context = MainApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Intent buildContactUsIntent(final String faqUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The extras describe this app to whatever activity handles the voc URI.
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
        intent.setData(Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", "com.samsung.android.spdfnote");
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", "Write on PDF");
        intent.putExtra("faqUrl", faqUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String buildHelpUrl(final Context context) {
        Uri.Builder builder = new Uri.Builder();
        // With no account, saccountID is sent empty.
        Account account = findSamsungAccount(context);
        String accountName = account != null ? account.name : "";
        // Every append returns the same builder, so builder.build at the end carries each
        // parameter added through withCountry and withAccount.
        Uri.Builder withCountry = builder
                .scheme("https")
                .encodedAuthority("help.content.example")
                .appendPath("csweb")
                .appendPath("auth")
                .appendPath("gosupport.do")
                .appendQueryParameter("serviceCd", "snote")
                .appendQueryParameter("_common_country", CountryCodeCompat.getCountryIso());
        Locale locale = context.getResources().getConfiguration().locale;
        String languageFullInfo = locale.toString();
        String languageShot = locale.getLanguage();
        // Locales starting with zh, en, fr, pt, es or ar send the full lowercased locale, so zh_CN
        // gives zh_cn. Others send only the language, so ko_KR gives ko.
        Uri.Builder withAccount = withCountry
                .appendQueryParameter("_common_lang", languageFullInfo.startsWith("zh")
                        || languageFullInfo.startsWith("en")
                        || languageFullInfo.startsWith("fr")
                        || languageFullInfo.startsWith("pt")
                        || languageFullInfo.startsWith("es")
                        || languageFullInfo.startsWith("ar") ? languageFullInfo.toLowerCase() : languageShot)
                .appendQueryParameter("targetUrl", "/faq/searchFaq.do")
                .appendQueryParameter("chnlCd", "ODC")
                .appendQueryParameter("saccountID", accountName);
        String modelName = Build.MODEL;
        // Models containing "SAMSUNG" drop the "SAMSUNG-" prefix, so "SAMSUNG-SM-N900A" becomes
        // "SM-N900A".
        withAccount.appendQueryParameter("dvcModelCd", modelName.contains("SAMSUNG") ? modelName.substring(8) : modelName)
                .appendQueryParameter("odcVersion", getVersionName("com.samsung.android.spdfnote"))
                .appendQueryParameter("dvcOSVersion", "Android " + Build.VERSION.RELEASE);
        return builder.build().toString();
    }

    /**
     * Returns the first account of type com.osp.app.signin, or null.
     */
    private static Account findSamsungAccount(final Context context) {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null) {
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                if ("com.osp.app.signin".equals(account.type)) {
                    return account;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns an empty string when the package is not installed.
     */
    private static String getVersionName(final String packageName) {
        Context context = MainApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
