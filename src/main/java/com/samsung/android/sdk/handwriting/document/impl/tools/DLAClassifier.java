/*
 * Wraps a native classifier handle reached through DLAJNI. `init` builds one from a path or a byte
 * archive and returns null when the native side gives a zero pointer; strokes are then added or
 * removed, `analyze` runs, and `getResult` exposes the outcome as a `Group` that does not own its
 * native memory.
 */
package com.samsung.android.sdk.handwriting.document.impl.tools;

public class DLAClassifier {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DLAClassifier(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DLAClassifier obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    dispose();
  }

  /**
   * Zeroing the pointer makes every later call, including the one from `finalize`, do nothing, so
   * the native object is deleted at most once. A wrapper that does not own its pointer only
   * forgets it.
   */
  public synchronized void dispose() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DLAJNI.delete_DLAClassifier(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static DLAClassifier init(String scribble_analysis_path) {
    long cPtr = DLAJNI.DLAClassifier_init__SWIG_0(scribble_analysis_path);
    return (cPtr == 0) ? null : new DLAClassifier(cPtr, true);
  }

  public static DLAClassifier init(byte[] data_archive) {
    long cPtr = DLAJNI.DLAClassifier_init__SWIG_1(data_archive);
    return (cPtr == 0) ? null : new DLAClassifier(cPtr, true);
  }

  public int addStroke(Stroke stroke) {
    return DLAJNI.DLAClassifier_addStroke(swigCPtr, this, stroke);
  }

  public int removeStroke(int index) {
    return DLAJNI.DLAClassifier_removeStroke(swigCPtr, this, index);
  }

  public int analyze(boolean force) {
    return DLAJNI.DLAClassifier_analyze(swigCPtr, this, force);
  }

  public Group getResult() {
    long cPtr = DLAJNI.DLAClassifier_getResult(swigCPtr, this);
    return (cPtr == 0) ? null : new Group(cPtr, false);
  }

  public void reset(boolean resetModels) {
    DLAJNI.DLAClassifier_reset(swigCPtr, this, resetModels);
  }

}
