package com.pelveno.core;

/** The part of the page controller that owns the open document and the render monitor. */
public class BaseController {
    /** The open document; null until a document is loaded. */
    public PdfReader2 document;
    /** Asked whether rendering may pause; null when nothing watches the rendering. */
    public RenderMonitor monitor;

    public BaseController(Object monitor) {
        this.monitor = (RenderMonitor) monitor;
    }

    /** Closes the document's file. */
    public void release() {
        if (this.document != null) {
            this.document.close();
        }
        this.monitor = null;
    }
}
