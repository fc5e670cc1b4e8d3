/*
 * Returns its input unchanged, so every call to decode is an identity.
 */
package app.prayer;

/** Sin decodificador: devuelve el texto tal como se le da. */
public abstract class StringDecoder {

	public static String decode(String value) {
		return value;
	}
}
