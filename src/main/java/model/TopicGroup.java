/*
 * Holds one chapter's number and its two names. The verse list starts empty and callers fill it
 * after construction, so a new group never has verses yet.
 */
package model;

import java.util.ArrayList;

/** Un capitulo (numero y nombres) con los versiculos que se muestran bajo el. */
public class TopicGroup {
	public int chapterNumber;
	public String chapterName;
	public String chapterNameArabic;
	public ArrayList<Verse> verses = new ArrayList<Verse>();

	public TopicGroup(int chapterNumber, String chapterName, String chapterNameArabic) {
		this.chapterNumber = chapterNumber;
		this.chapterName = chapterName;
		this.chapterNameArabic = chapterNameArabic;
	}
}
