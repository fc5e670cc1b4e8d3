/*
 * Runs one interface task, chosen by code, on whichever thread it is posted to. The activity must
 * be of the class that code expects, or the cast throws ClassCastException.
 */
package ui;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dalbevex.android.quranmelayu.VersiculosCapituloActivity;
import com.dalbevex.android.quranmelayu.VersiculosJuzActivity;
import com.dalbevex.android.quranmelayu.VersiculosTemaActivity;
import com.google.android.gms.ads.AdView;

/**
 * Tareas de la interfaz: 0 refresca el versiculo resaltado de la lista del capitulo; 1, 16 y 17
 * ponen la publicidad en el pie de la pantalla de capitulo, juz y tema.
 */
public class ActivityRunnable implements Runnable {

	public final Activity activity;
	public final int code;

	public ActivityRunnable(Activity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		// A new ad view is created for every code except 0. For an unknown code it is created and
		// then dropped.
		AdView adView = code == 0 ? null : new AdView(activity);
		switch (code) {
		case 0:
			((VersiculosCapituloActivity) activity).adapter.notifyDataSetChanged();
			break;
		case 1:
			// The view is added to the footer first and then stored on the activity, where the
			// screen pauses, resumes and destroys it with its own lifecycle.
			ponerAnuncio(((VersiculosCapituloActivity) activity).footerLayout, adView);
			((VersiculosCapituloActivity) activity).adView = adView;
			break;
		case 16:
			ponerAnuncio(((VersiculosJuzActivity) activity).footerLayout, adView);
			((VersiculosJuzActivity) activity).adView = adView;
			break;
		case 17:
			ponerAnuncio(((VersiculosTemaActivity) activity).footerLayout, adView);
			((VersiculosTemaActivity) activity).adView = adView;
			break;
		}
	}

	public static void ponerAnuncio(LinearLayout footer, AdView adView) {
		footer.addView(adView);
	}
}
