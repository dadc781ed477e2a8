/*
 * Exposes every ContentType enum constant as a public static array.
 */
package lanrelia.control.core.common;

public final class ContentTypes {
	public static ContentType[] values = ContentType.values();
}
