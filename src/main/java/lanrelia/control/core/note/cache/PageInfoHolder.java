package lanrelia.control.core.note.cache;

/** {@link Payload} 객체를 저장하기 위한 컨테이너 클래스. */
final class PageInfoHolder {
    /** 보관하는 데이터. */
    Payload payload;
}
