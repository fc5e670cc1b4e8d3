/*
 * Shows the Tajweed rules text from resources in a scrolling TextView.
 */
package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/** Normas de Tajweed. */
public class TajweedActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView texto = new TextView(this);
		texto.setText(R.string.normastajweed);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(texto);
		setContentView(scroll);
	}
}
