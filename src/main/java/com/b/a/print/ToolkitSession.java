package com.b.a.print;

import com.b.a.a.error.PageController;
import com.pelveno.core.BookmarkList;
import com.pelveno.core.PageSelection;
import com.pelveno.core.SessionCache;
import com.pelveno.core.TextAnnotation;

/**
 * Represents a toolkit session.
 */
public final class ToolkitSession {
  /** The toolkit. */
  private PageController toolkit;

  /** Old draw options of the toolkit, restored on resume. */
  private BookmarkList savedState;

  /** Old enabled state of the configuration. */
  private boolean active = false;

  /**
   * Creates a toolkit session operating on the supplied toolkit.
   *
   * @param toolkit the toolkit being used.
   */
  private ToolkitSession(PageController toolkit) {
    // A null toolkit fails here rather than later in suspend or resume.
    if (toolkit == null) {
      throw new NullPointerException("toolkit should not be null");
    }
    this.toolkit = toolkit;
    TextAnnotation.clearCache();
    SessionCache.reset();
  }

  private ToolkitSession() {
  }

  /**
   * Suspends the active session.
   */
  final synchronized void suspend() {
    // Store old enabled state.
    active = PageSelection.isEnabled();
    // Enabled is forced on while suspended, after the previous flag was saved.
    PageSelection.setEnabled(true);
    // Calls must alternate. A second suspend before resume overwrites the saved flag and options.
    savedState = toolkit.drawOptions;
    // Set new draw options.
    toolkit.drawOptions = new BookmarkList(true);
  }

  /**
   * Resumes the session, restoring the saved state.
   */
  final synchronized void resume() {
    // Before any suspend, this restores false and a null drawOptions.
    PageSelection.setEnabled(active);
    // Restore old state.
    toolkit.drawOptions = savedState;
  }

  /**
   * Creates a toolkit session operating on the supplied toolkit.
   *
   * @param context the print context.
   * @param toolkit the toolkit being used.
   */
  public ToolkitSession(PdfEditor context, PageController toolkit) {
    this(toolkit);
  }
}
