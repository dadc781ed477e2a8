/*
 * Shows three help entries, FAQ, ticket list and new ticket, each keyed by a path that is also
 * sent as the targetUrl of a help web page. Every click goes through openHelpPage, which first
 * reads the network state. A negative state shows a no-network dialog; otherwise an https URL is
 * built from account, country, language, model and version data and opened with a VIEW intent. The
 * ticket-list entry is removed when no account of type com.osp.app.signin exists.
 */
package lanrelia.control.ui.settings.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.spdfnote.R;
import com.sec.android.app.CscFeature;

import java.util.Locale;

import lanrelia.a.resources.DeviceVariantUtil;
import lanrelia.control.MainApp;
import lanrelia.control.core.clipboard.ObjectUtil;

@SuppressWarnings("deprecation")
public final class FeedbackListFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    Context appContext;
    private Preference faqPref;
    private Preference ticketListPref;
    private Preference createTicketPref;
    /**
     * Holds the last value from ObjectUtil.getNetworkState. A negative value blocks the page, and
     * -100 selects the mobile-data message set in openHelpPage.
     */
    private int networkState = -100;

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_feedback);
        this.appContext = getActivity().getApplicationContext();
        this.ticketListPref = findPreference("/ticket/searchTicketList.do");
        this.faqPref = findPreference("/faq/searchFaq.do");
        this.createTicketPref = findPreference("/ticket/createQuestionTicket.do");
        this.ticketListPref.setOnPreferenceClickListener(this);
        this.faqPref.setOnPreferenceClickListener(this);
        this.createTicketPref.setOnPreferenceClickListener(this);
        // Without an account of type com.osp.app.signin, the ticket-list entry is removed; FAQ and
        // new ticket stay.
        if (findSamsungAccount(this.appContext) == null) {
            getPreferenceScreen().removePreference(this.ticketListPref);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Each key is passed on unchanged as the targetUrl, and unknown keys do nothing. Returning
        // false leaves any default click handling in place.
        switch (preference.getKey()) {
            case "/faq/searchFaq.do":
                openHelpPage("/faq/searchFaq.do");
                break;
            case "/ticket/searchTicketList.do":
                openHelpPage("/ticket/searchTicketList.do");
                break;
            case "/ticket/createQuestionTicket.do":
                openHelpPage("/ticket/createQuestionTicket.do");
                break;
        }
        return false;
    }

    /**
     * Returns the first account of type com.osp.app.signin, or null when there is none or
     * AccountManager.get gives null.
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

    // Reads the two-letter CSC country code from the hidden SystemProperties class
    private static String getCountryCode() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            String countryCode = (String) cls.getMethod("get", String.class).invoke(cls, "ro.csc.countryiso_code");
            // Any value not exactly two characters long, and any reflection failure, yields an
            // empty string, which is still sent as _common_country.
            if (countryCode != null && countryCode.length() == 2) {
                return countryCode;
            }
        } catch (Exception e) {
            Log.w("FeedbackListActivity", "failed get system properties : ro.csc.countryiso_code");
        }
        return "";
    }

    /**
     * Looks up packageName through MainApp's application context, returning an empty string when
     * the package is not installed.
     */
    private static String getVersionName(final String packageName) {
        Context context = MainApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void openHelpPage(final String targetUrl) {
        this.networkState = ObjectUtil.getNetworkState(getActivity());
        // A negative state ends in the dialog and returns early; only a non-negative state goes on
        // to build the URL.
        if (this.networkState < 0) {
            String wifiReplaceString;
            int labelRes = R.string.string_disable_flight_mode;
            // The Wi-Fi replace string comes from whichever CSC feature API the device supports.
            // When neither applies, it stays empty.
            if (VendorModeConfig.isOldDevice()) {
                wifiReplaceString = SemCscFeature.getInstance().getString("CscFeature_Common_ReplaceStringWifi");
            } else if (VendorModeConfig.isNewDevice() || AvailabilityChecker.isMethodAvailable("com.sec.android.app.CscFeature", "getString", new Class[]{String.class})) {
                wifiReplaceString = CscFeature.getInstance().getString("CscFeature_Common_ReplaceStringWifi");
            } else {
                wifiReplaceString = "";
            }
            // A non-empty replace string or a China region selects the _chn message variants.
            int hasWifiReplace = wifiReplaceString != null && wifiReplaceString.length() > 0 ? 1 : 0;
            int messageRes = (DeviceVariantUtil.isChinaRegion() || hasWifiReplace != 0) ? R.string.string_unable_to_connect_to_mobile_networks_while_flight_mode_is_enabled_desc_chn : R.string.string_unable_to_connect_to_mobile_networks_while_flight_mode_is_enabled_desc;
            // The default message and label describe flight mode; state -100 switches both to the
            // mobile-data-off texts.
            if (this.networkState == -100) {
                messageRes = (DeviceVariantUtil.isChinaRegion() || hasWifiReplace != 0) ? R.string.string_mobile_data_is_disabled_desc_chn : R.string.string_mobile_data_is_disabled_desc;
                labelRes = R.string.string_enable_mobile_data;
            }
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.insert_object_map_check_setting_dialog, null);
            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.insert_object_map_check_setting_checkbox);
            TextView messageText = (TextView) dialogView.findViewById(R.id.insert_object_map_check_setting_message);
            TextView labelText = (TextView) dialogView.findViewById(R.id.insert_object_map_check_setting_textview);
            LinearLayout checkLayout = (LinearLayout) dialogView.findViewById(R.id.insert_object_map_check_setting_check_layout);
            // On non-phone devices with state -100, the message becomes the Wi-Fi-required text.
            // Both branches hide the check row, box and label. The other branch also sets the
            // label text and wires the label to toggle the box.
            if (!ObjectUtil.isPhoneDevice(getActivity()) && this.networkState == -100) {
                messageRes = R.string.string_wifi_conection_is_required;
                checkLayout.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                labelText.setVisibility(View.GONE);
            } else {
                checkLayout.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                labelText.setVisibility(View.GONE);
                labelText.setText(labelRes);
                labelText.setOnClickListener(new CheckBoxToggleListener(this, checkBox));
                checkBox.setOnClickListener(new NoOpClickListener(this));
            }
            messageText.setText(messageRes);
            // The only button is OK. Its listener does nothing, and the dialog's own dismissal
            // closes it.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.string_no_network_connection).setView(dialogView).setPositiveButton(R.string.string_ok, new NoOpDialogListener(this)).create().show();
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        Account account = findSamsungAccount(getActivity().getApplicationContext());
        // With no account, saccountID is sent empty.
        String accountName = account != null ? account.name : "";
        // Each call returns the same Uri.Builder, so builder, withCountry and withAccount are one
        // object, and builder.build includes every parameter.
        Uri.Builder withCountry = builder
                .scheme("https")
                .encodedAuthority("help.content.example")
                .appendPath("csweb")
                .appendPath("auth")
                .appendPath("gosupport.do")
                .appendQueryParameter("serviceCd", "snote")
                .appendQueryParameter("_common_country", getCountryCode());
        Locale locale = getResources().getConfiguration().locale;
        String languageFullInfo = locale.toString();
        String languageShot = locale.getLanguage();
        // Locales starting with zh, en, fr, pt, es or ar send the full locale lowercased, so en_US
        // becomes en_us. Other locales send only the language, so de_DE becomes de.
        Uri.Builder withAccount = withCountry
                .appendQueryParameter("_common_lang", languageFullInfo.startsWith("zh")
                        || languageFullInfo.startsWith("en")
                        || languageFullInfo.startsWith("fr")
                        || languageFullInfo.startsWith("pt")
                        || languageFullInfo.startsWith("es")
                        || languageFullInfo.startsWith("ar") ? languageFullInfo.toLowerCase() : languageShot)
                .appendQueryParameter("targetUrl", targetUrl)
                .appendQueryParameter("chnlCd", "ODC")
                .appendQueryParameter("saccountID", accountName);
        String modelName = Build.MODEL;
        // A model containing "SAMSUNG" loses its first eight characters. The app version is read
        // for this app's own package name.
        withAccount
                .appendQueryParameter("dvcModelCd", modelName.contains("SAMSUNG")
                        ? modelName.substring(8) : modelName)
                .appendQueryParameter("odcVersion", getVersionName(this.appContext.getPackageName()))
                .appendQueryParameter("dvcOSVersion", "Android " + Build.VERSION.RELEASE);
        // The same URL is logged and then opened. startActivity throws ActivityNotFoundException
        // if no app handles the VIEW intent.
        Log.d("FeedbackListActivity", builder.build().toString());
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(builder.build().toString())));
    }
}
