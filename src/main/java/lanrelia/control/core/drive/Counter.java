/*
 * Mutable int holder whose public count starts at zero.
 */
package lanrelia.control.core.drive;

public final class Counter {
	public int count = 0;
}
