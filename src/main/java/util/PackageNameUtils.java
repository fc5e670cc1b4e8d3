/*
 * Equality that accepts nulls: two nulls count as equal, while null and a string never do.
 */
package util;

public abstract class PackageNameUtils {

	public static boolean areEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
