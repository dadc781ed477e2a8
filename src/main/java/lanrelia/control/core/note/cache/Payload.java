package lanrelia.control.core.note.cache;

/** Payload 는 PageInfoHolder 가 들고 있을 수 있는 데이터를 의미. */
public interface Payload {
}
