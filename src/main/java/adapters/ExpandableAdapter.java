/*
 * Builds the rows of an expandable list in which each group is one chapter and its children are
 * that chapter's verses. The group rows are single TextViews, and the child rows come from the
 * static filaVersiculo, which VerseAdapter also uses for the plain chapter and juz lists. The list
 * reads groups and inflater directly, so both must be filled in before the list is shown. Group
 * and child ids are only positions.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalbevex.android.quranmelayu.R;

import java.util.ArrayList;

import common.AppUtils;
import model.TopicGroup;
import model.Verse;

/** Adaptador de los versiculos de un tema: un grupo por capitulo y sus versiculos como hijos. */
public class ExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Group positions index this list directly, and child positions index the verses list of that
	 * group.
	 */
	public ArrayList<TopicGroup> groups = new ArrayList<TopicGroup>();
	/**
	 * getGroupView and getChildView use this inflater with no null check, so it must be assigned
	 * before the list draws its first row.
	 */
	public LayoutInflater inflater;
	public final int code;

	public ExpandableAdapter(int code) {
		this.code = code;
	}

	//fila de un versiculo, comun a las tres pantallas (en juz y tema la etiqueta es capitulo:versiculo)
	public static View filaVersiculo(LayoutInflater inflater, View convertView, ViewGroup parent, Verse verso,
			boolean conCapitulo) {
		// A recycled row is refilled in place, so every field set below must be set on every call
		// to clear what the previous verse left.
		View fila = convertView != null ? convertView : inflater.inflate(R.layout.fila_versiculo, parent, false);
		TextView numero = (TextView) fila.findViewById(R.id.textoNumeroVersiculo);
		// With conCapitulo the label carries the chapter, for example chapter 2 verse 255 shows
		// "2:255"; without it the label shows only "255".
		numero.setText(conCapitulo ? verso.chapterNumber + ":" + verso.verseNumber : String.valueOf(verso.verseNumber));
		TextView texto = (TextView) fila.findViewById(R.id.textoVersiculo);
		texto.setText(verso.text);
		texto.setTextSize(AppUtils.getTextSize(inflater.getContext()));
		View opciones = fila.findViewById(R.id.botonOpciones);
		// The options button carries the chapter and verse numbers as string tags, so its click
		// handler can tell which verse the row shows without looking at the list position.
		opciones.setTag(R.id.TAG_ONLINE_ID_CAPITULO, String.valueOf(verso.chapterNumber));
		opciones.setTag(R.id.TAG_ONLINE_ID_VERSICULO, String.valueOf(verso.verseNumber));
		return fila;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).verses.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).verses.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and change when groups change, which is why hasStableIds returns
		// false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView fila = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.fila_capitulo, parent, false));
		TopicGroup grupo = groups.get(groupPosition);
		// For example, group 2 shows "2. " followed by the chapter name and then the Arabic name
		// in parentheses.
		fila.setText(grupo.chapterNumber + ". " + grupo.chapterName + " (" + grupo.chapterNameArabic + ")");
		return fila;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return filaVersiculo(inflater, convertView, parent, (Verse) getChild(groupPosition, childPosition), true);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
