/*
 * Dialog fragment for hypertext found in a note, and the home of the shared hypertext actions and
 * helpers. newInstance packs the type and text into arguments and records the application context
 * in the static menuContext. Each action is a single static instance whose label is resolved only
 * when displayed. The helpers here launch the contacts screen, normalize URL schemes, and start a
 * popup activity naming the app package when no app handles an action.
 */
package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.compat.FloatingFeatureCompat;
import com.samsung.android.spdfnote.R;

import lanrelia.a.log.Logger;

public final class HyperTextContextMenu extends DialogFragment {
    private int menuType = 0;
    public String hyperText;
    /**
     * Static and overwritten by each newInstance call. OpenUrlAction reads it for its toast, so it
     * holds whatever context the most recent instance was built with, or null.
     */
    public static Context menuContext = null;
    public static final MenuAction sendEmailAction = new SendEmailAction(R.string.string_send_email);
    public static final MenuAction openUrlAction = new OpenUrlAction(R.string.string_open_url);
    public static final MenuAction callAction = new CallAction(R.string.string_menu_call);
    public static final MenuAction addContactAction = new AddContactAction(R.string.string_add_to_contacts);
    public static final MenuAction addEventAction = new AddEventAction(R.string.string_add_event);
    public static final MenuAction goToMapsAction = new GoToMapsAction(R.string.string_go_to_maps);

    /**
     * Builds a tel: URI from the text, so the contacts app receives it as a phone number to show
     * or add.
     */
    static void showOrCreateContact(final Activity activity, String phoneNumber) {
        Uri uri = Uri.fromParts("tel", phoneNumber, null);
        Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", uri);
        intent.putExtra("android.provider.extra.MODE", 4);
        try {
            activity.startActivityForResult(intent, 53);
        } catch (ActivityNotFoundException e) {
            startDisableAppPopup(activity, FloatingFeatureCompat.getFeatureString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME", "com.android.contacts"));
        }
    }

    static public HyperTextContextMenu newInstance(int type, String text, Context context) {
        HyperTextContextMenu hyperTextContextMenu = new HyperTextContextMenu();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("text", text);
        // The application context is kept rather than the given one, so the static field does not
        // hold an activity.
        menuContext = context != null ? context.getApplicationContext() : null;
        hyperTextContextMenu.setArguments(args);
        return hyperTextContextMenu;
    }

    public static String getCorrectedHyperTextUrl(String hypertext) {
        String scheme = null;
        int index = hypertext.indexOf("://");
        if (index > 0) {
            scheme = hypertext.substring(0, index);
        }
        String correctedUrl = null;
        if (scheme != null) {
            correctedUrl = scheme.toLowerCase() + hypertext.substring(index, hypertext.length());
        } else {
            correctedUrl = "http://" + hypertext;
        }
        Logger.logDebug("HyperTextContextMenu", "getCorrectedHyperTextUrl hypertext url: " + correctedUrl);
        return correctedUrl;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing while allowing state loss lets the dialog be shown even after the host has
        // saved its state, at the cost that the add may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Does nothing for a null activity; otherwise starts the popup activity by explicit class
     * name, with request code 0.
     */
    static void startDisableAppPopup(final Activity activity, String packageName) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
            intent.putExtra("app_package_name", packageName);
            activity.startActivityForResult(intent, 0);
        }
    }
}
