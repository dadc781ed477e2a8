/*
 * Listener that ObjectClipboard reports to. It shows a loading dialog when work starts and hides
 * it when work finishes, puts inserted text onto the platform clipboard, and ignores
 * inserted-object counts.
 */
package lanrelia.control.ui.clipboard;

import android.app.ProgressDialog;

import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.spdfnote.R;

import lanrelia.control.core.clipboard.ClipboardListener;

// 붙여넣기 진행 중 로딩 다이얼로그를 표시하고 텍스트를 클립보드에 넣는 리스너
final class ProgressListener implements ClipboardListener {
  final ClipboardController owner;

  ProgressListener(ClipboardController owner) {
    this.owner = owner;
  }

  @Override
  public final void onObjectsInserted(int n) {
  }

  @Override
  public final void onTextInserted(final String text) {
    PlatformFacade.applyString(owner.self.context, text);
  }

  @Override
  public final void onStart(int n) {
    // The dialog is created once and reused; its message is reset each time.
    if (owner.progressDialog == null) {
      owner.progressDialog = new ProgressDialog(owner.context);
    }
    owner.progressDialog.setMessage(owner.context.getString(R.string.string_loading_dot_dot_dot));
    owner.progressDialog.show();
  }

  @Override
  public final void onFinished() {
    // The dialog is dismissed only if it exists and is showing, so a finish without a start does
    // nothing.
    if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
      owner.progressDialog.dismiss();
    }
  }
}
