/*
 * Declares an abstract base type that adds nothing beyond implementing Emptiable.
 */
package lanrelia.control.core.note.cache;

import com.b.a.print.Emptiable;

public abstract class BaseAction implements Emptiable
{

}
