package lanrelia.control.core.note.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.BitSet;

/** 패더 관련 작업에서 입력 파라미터로 쓰이는 클래스. */
public final class DocumentParams {
    /** 원본 pdf 문서 파일. */
    public File file;

    /** 원본 pdf 문서 uri 정보. */
    public Uri uri;

    /** 임시 파일 정보. */
    public File imageDir;

    /** 문서를 여는 암호. */
    public String password;

    /**
     * Plain holder with no defaults: reference fields start null, zoom and pageCount start at 0.
     */
    public Context context;

    public ByteBuffer buffer;

    /** 설정할 줌 값. */
    public float zoom;

    public BitSet renderedSlices;

    public BitSet dirtySlices;

    public Object documentHolder;
    public int pageCount;
}
