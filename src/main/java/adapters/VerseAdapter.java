/*
 * Lists the verses of one chapter or one juz as a flat list and shades the row that
 * playingPosition points at. Each row is built by ExpandableAdapter.filaVersiculo, and juz decides
 * whether the label also shows the chapter number. The screen sets playingPosition and then has
 * the list redraw to move the shading.
 */
package adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbevex.android.quranmelayu.R;

import java.util.ArrayList;

import compat.ColorCompat;

import model.Verse;

/** Adaptador de la lista de versiculos de un capitulo o de un juz. */
public class VerseAdapter extends BaseAdapter {

	//posicion del versiculo que se esta reproduciendo (-1 ninguno)
	public int playingPosition = -1;
	public final boolean juz;
	public final Activity activity;
	public final ArrayList<Verse> verses;

	public VerseAdapter(boolean juz, Activity activity, ArrayList<Verse> verses) {
		this.juz = juz;
		this.activity = activity;
		this.verses = verses;
	}

	/**
	 * Used by the chapter screen: juz is false, so labels show only the verse number, and the row
	 * at playingPosition starts shaded.
	 */
	public VerseAdapter(Activity activity, ArrayList<Verse> verses, int playingPosition) {
		this(false, activity, verses);
		this.playingPosition = playingPosition;
	}

	@Override
	public int getCount() {
		return verses.size();
	}

	@Override
	public Object getItem(int position) {
		return verses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The juz flag is passed as conCapitulo, so juz rows are labelled chapter:verse. Because
		// rows are recycled, the background is set on every call: a row reused from the playing
		// position is reset to transparent instead of keeping the shading.
		View fila = ExpandableAdapter.filaVersiculo(activity.getLayoutInflater(), convertView, parent,
				verses.get(position), juz);
		//resaltar el versiculo que se esta reproduciendo
		fila.setBackgroundColor(position == playingPosition ? ColorCompat.getColor(activity, R.color.color_resaltado)
				: Color.TRANSPARENT);
		return fila;
	}
}
