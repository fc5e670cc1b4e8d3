/*
 * Tapping anywhere on a row runs the click of its options button, so both paths lead to the same
 * options. Every row must contain that button.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.android.quranmelayu.R;

/** Clic en una fila de versiculo: pulsa su boton 'Opciones'. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.findViewById(R.id.botonOpciones).performClick();
	}
}
