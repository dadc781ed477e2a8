package lanrelia.control.core.note.cache;

import android.os.ParcelFileDescriptor;

import com.b.a.print.PdfEditor;

/** PdfEditor 클래스를 {@link PageInfoHolder}, ParcelFileDescriptor 클래스와 함께 관리하는 저장 컨테이너. */
public final class PdfDocumentHolder {
    /** PDF 처리를 감싸는 래퍼 클래스. */
    PdfEditor source;

    /** ParcelFileDescriptor 클래스. */
    ParcelFileDescriptor descriptor;

    /** 페이지 관련 정보를 관리하는 클래스. */
    PageInfoHolder holder;

    /**
     * Holds one open document's editor together with its descriptor and page info holder.
     */
    public PdfDocumentHolder(PdfEditor source, ParcelFileDescriptor descriptor, PageInfoHolder holder) {
        this.source = source;
        this.descriptor = descriptor;
        this.holder = holder;
    }
}
