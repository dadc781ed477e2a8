/*
 * Callback interface whose single method takes any number of arguments as an Object array.
 */
package lanrelia.control.core.util;

public interface ActionListener
{
    void invoke(Object... objects);
}
