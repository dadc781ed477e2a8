/*
 * Shows an introduction screen listing the app's required and optional permissions, then forwards
 * the user to the file launcher or to a note opened from another app. On creation it reads the
 * screen size and whether the device counts as a tablet, then sizes the root layout and the
 * title's margins from the orientation; a configuration change repeats both with fresh dimensions.
 * Once the intro has been confirmed, any later resume skips the screen by calling the continue
 * handler directly.
 */
package lanrelia.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;
import lanrelia.common.util.DeviceUtils;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;
import lanrelia.control.ui.note.FromOtherAppNoteActivity;

public class ChinaIntroPage extends Activity {
    public static final String TAG = "ChinaIntroPage";

    private Context appContext;
    private Intent launchIntent;
    private Point screenSize;
    private int launchSource;

    private LinearLayout rootView;
    private TextView titleView;
    private TextView requiredPermissionsView;
    private TextView optionalPermissionsView;
    private Button continueButton;

    /**
     * Top margin ratios are fractions of the screen height; for example, a phone in landscape with
     * a height of 1080 gets (int)(1080 * 0.1f) = 108 pixels.
     */
    private final float phonePortraitTopRatio = 0.142f;
    private final float phoneLandscapeTopRatio = 0.1f;

    private final float tabletPortraitTopRatio = 0.21f;
    private final float tabletLandscapeTopRatio = 0.135f;
    private Boolean isTablet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.china_intro_page);

        rootView = (LinearLayout) this.findViewById(R.id.rootView);
        titleView = (TextView) this.findViewById(R.id.intro_main_title);
        requiredPermissionsView = (TextView) this.findViewById(R.id.intro_required_permissions);
        optionalPermissionsView = (TextView) this.findViewById(R.id.intro_optional_permissions);
        continueButton = (Button) this.findViewById(R.id.intro_bottom_continue_button);

        appContext = this.getApplicationContext();
        screenSize = Common.getScreenSize(appContext);
        isTablet = Common.isXLargeScreen();
        Log.i(TAG, "isTablet : " + isTablet);
        launchIntent = this.getIntent();
        // A missing "from" extra defaults to 1, so a plain launch routes to the file launcher.
        launchSource = launchIntent.getIntExtra("from", 1);

        titleView.setText(getString(R.string.string_ps_use_these_perm, getString(R.string.app_name)));
        requiredPermissionsView.setText(getText(R.string.string_required_permissions) + ":");
        optionalPermissionsView.setText(getText(R.string.string_optional_permissions) + ":");

        int screenOrientation = appContext.getResources().getConfiguration().orientation;
        updateRootWidth(screenOrientation);
        applyTitleMargins(screenOrientation);
    }

    /**
     * The left and right margins come from a fixed dimension resource, while only the top margin
     * scales with the screen height; the bottom margin is always 0.
     */
    private void applyTitleMargins(int screenOrientation) {
        int screenHeight = screenSize.y;
        int xMargin = appContext.getResources().getDimensionPixelSize(R.dimen.intro_left_right_margin);

        // Top margin is a fraction of the screen height, depending on device type and orientation
        int yMargin;
        if (!isTablet) {
            yMargin = (int) ((screenOrientation == Configuration.ORIENTATION_PORTRAIT)
                    ? screenHeight * phonePortraitTopRatio : screenHeight * phoneLandscapeTopRatio);
        } else {
            yMargin = (int) ((screenOrientation == Configuration.ORIENTATION_PORTRAIT)
                    ? screenHeight * tabletPortraitTopRatio : screenHeight * tabletLandscapeTopRatio);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(xMargin, yMargin, xMargin, 0);
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Phones always fill the parent width; tablets use 80% of the screen width in portrait and 50%
     * in landscape, so a 1600-pixel-wide portrait screen gives 1280.
     */
    private void updateRootWidth(int screenOrientation) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (!isTablet) {
            layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
                ?(int) (screenSize.x * 0.8) : (int) (screenSize.x * 0.5);
        }
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen size is read again before either layout method runs, because both compute
        // from it and its width and height swap on rotation.
        screenSize = Common.getScreenSize(appContext);
        updateRootWidth(newConfig.orientation);
        applyTitleMargins(newConfig.orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the intro was accepted earlier, this forwards at once and finishes, so the screen
        // is not shown again.
        if (DeviceUtils.isIntroConfirmed(appContext)) {
            onClickContinue(continueButton);
        }
    }

    /**
     * Records the confirmation before launching, so the onResume check passes on any later visit.
     */
    public void onClickContinue(View view) {
        DeviceUtils.setIntroConfirmed(getApplicationContext());

        Intent it = new Intent();
        switch (launchSource) {
            case 1: {
                it.setClass(this, PdfLauncherActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            break;
            case 2: {
                it.setClass(this, FromOtherAppNoteActivity.class);
                // The note activity gets the original intent's data, flags and file name, so it
                // opens the same content this screen was launched with.
                it.setData(launchIntent.getData());
                it.setFlags(launchIntent.getFlags());
                it.putExtra("key_filename", launchIntent.getStringExtra("key_filename"));
            }
            break;
        }
        startActivity(it);
        // Finishing removes this screen from the back stack, so pressing back from the next
        // activity does not return here.
        finish();
    }
}
