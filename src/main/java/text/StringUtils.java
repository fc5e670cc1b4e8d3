/*
 * Appends value and then tail to sb, which is changed in place, and returns the builder's whole
 * text, not just the two added parts.
 */
package text;

public abstract class StringUtils {

	public static String concat(StringBuilder sb, Object value, String tail) {
		return sb.append(value).append(tail).toString();
	}
}
