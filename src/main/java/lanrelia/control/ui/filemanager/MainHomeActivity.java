/*
 * Forwards to PdfLauncherActivity, bringing an existing instance to the front rather than stacking
 * a new one, then finishes itself so no extra screen stays behind.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainHomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, PdfLauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        finish();
    }

}
