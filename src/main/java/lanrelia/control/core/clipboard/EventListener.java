/*
 * Callback that receives an integer event code with an untyped payload object.
 */
package lanrelia.control.core.clipboard;

public interface EventListener {
   void onEvent(int eventCode, Object object);
}
