/*
 * Turns platform paste results into delayed insertions. Each LogSink callback stands for one
 * format: info for a bitmap with optional serialized objects, error for plain text, warn for HTML
 * with fallback text. Each callback records that format in lastType and hands the payload to
 * postClip.
 */
package lanrelia.control.ui.clipboard;

import com.samsung.android.compat.LogSink;
import com.samsung.android.compat.PlatformFacade;

final class DelayedClipNotifier implements LogSink {
  final ClipboardController controller;
  private int lastType;

  DelayedClipNotifier(ClipboardController clipboardController) {
    this.controller = clipboardController;
    this.lastType = -1;
  }

  @Override
  public final void info(final String imagePath, final String serializedObjects) {
    // Only the argument slots that belong to the format are filled; the rest are passed as null.
    lastType = PlatformFacade.formatBitmap;
    postClip(imagePath, serializedObjects, null, null, null, lastType);
  }

  @Override
  public final void error(final String text) {
    lastType = PlatformFacade.formatText;
    postClip(null, null, text, null, null, lastType);
  }

  @Override
  public final void warn(final String html, final String fallback) {
    lastType = PlatformFacade.formatHtml;
    postClip(null, null, null, html, fallback, lastType);
  }

  /**
   * If the note has no surfaceView, the paste is dropped. Otherwise the PasteRunnable runs on the
   * controller's main-thread handler 300 ms later.
   */
  private void postClip(String imagePath, String serializedObjects, String plainText, String htmlContent,
                        String fallbackText, final int type) {
    if (controller.note.asPdfBase().surfaceView != null) {
      controller.handler.postDelayed(
              new PasteRunnable(this, type, imagePath, serializedObjects, plainText, htmlContent, fallbackText),
              300L);
    }
  }
}
