package lanrelia.control.core.note.action;

/** 작업 결과를 메인 스레드에서 전달받는 콜백 클래스. */
public abstract class TaskCallback {
    /** 작업이 완료되었을 때 호출된다. */
    public void onResult(Object result) {
    }
}
