/*
 * Plain holder for one verse. Every field is public and set by the constructor, so callers can
 * read or change them directly.
 */
package model;

/** Un versiculo: capitulo, numero, texto y la nota personal (vacia si no hay). */
public class Verse {
	public int chapterNumber;
	public int verseNumber;
	public String text;
	public String note;

	public Verse(int chapterNumber, int verseNumber, String text, String note) {
		this.chapterNumber = chapterNumber;
		this.verseNumber = verseNumber;
		this.text = text;
		this.note = note;
	}
}
