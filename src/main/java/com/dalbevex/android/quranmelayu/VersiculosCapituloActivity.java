/*
 * Shows the verses of one chapter in a list and plays per-verse recitation audio one verse after
 * another. onCreate takes the chapter and verse from the saved state or the launching intent,
 * builds a VerseAdapter over VerseRepository's verses, and sets skipNextResume so the first
 * onResume does not build the list again. Playback runs as a chain: funcionPlay or the step
 * buttons call playVerse, which prepares a new MediaPlayer asynchronously; onCompletion moves
 * currentVerse on by one and calls playVerse again, until the next number is past verseCount.
 * Shared state ties these methods together: capitulo, currentVerse and pageCounter are 1-based,
 * adapter.playingPosition is the 0-based highlighted row or -1, and every path that stops audio
 * also clears the keep-screen-on flag.
 */
package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import text.StringUtils;

import listeners.LongPressListener;
import ui.PreparedListener;
import ui.DialogClickListener;
import ui.ActivityRunnable;
import ui.SwipeGestureListener;
import ui.ItemClickListener;

import adapters.VerseAdapter;

import app.prayer.AppConstants;
import common.AppUtils;

import compat.ColorCompat;

/**
 * Registered as each player's completion listener in playVerse, so a finished verse hands control
 * back to onCompletion.
 */
public class VersiculosCapituloActivity extends Activity implements
		MediaPlayer.OnCompletionListener {
	/**
	 * Replaced by a new instance whenever the list is rebuilt, so callers must read this field
	 * again rather than keep an old reference.
	 */
	public VerseAdapter adapter;
	
	public LinearLayout footerLayout;
	public AdView adView;
	public ui.BackgroundTask asyncTask;

	/**
	 * Both stay -1 until onCreate fills them in; afterwards they are 1-based chapter and verse
	 * numbers.
	 */
	public int capitulo = -1;
	public int versiculo = -1;
	public String capituloName = "";
	public String capituloNameAlt = "";
	public ListView listView;
	public ListView mainListView;

	/**
	 * The row view last passed to funcionOpciones.
	 */
	public View ultimoVistoClick;


	/**
	 * Single-element arrays filled by funcionOpciones with the chapter and verse of the tapped
	 * row, just before its options dialog opens.
	 */
	public final int[] pendingChapterIds = new int[1];
	public final int[] pendingVerseIds = new int[1];
	public ProgressDialog progressDialog;
	public MediaPlayer mediaPlayer;
	/**
	 * 1-based number of the verse that playVerse plays next; the step buttons, onCompletion and a
	 * failed load all change it.
	 */
	public final int[] currentVerse = new int[1];
	public TextView pageCounter;
	/**
	 * Set to true at the end of onCreate so the onResume that follows creation skips the rebuild,
	 * and cleared there.
	 */
	public boolean skipNextResume = false;
	/**
	 * True when the verse in pendingChapterIds and pendingVerseIds was already a favorite when its
	 * options dialog was built.
	 */
	public final Boolean[] favoriteFlag = new Boolean[1];
	/**
	 * Cached size of the current chapter, refreshed by playVerse and by chapter changes; the
	 * playback counter uses it as its total.
	 */
	public int verseCount;
	/**
	 * First visible row and its pixel top, captured before the adapter is swapped and reapplied
	 * afterwards.
	 */
	public int savedFirstPosition;
	public int savedTopOffset;
	public static final int NO_FLAGS = 0;
	public GestureDetector gestureDetector;

	// ////////////////////
	// /////DIALOGOS///////
	// ////////////////////

	/** Create and return the limit message dialog with type-aware body text. */
	public static AlertDialog buildLimitDialog(final VersiculosCapituloActivity context, boolean esfav) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.limitacion));
		if (esfav) {
			builder.setMessage(context.getString(R.string.limitacionfav));
		} else {
			builder.setMessage(context.getString(R.string.limitacioncontraste));
		}
		builder.setPositiveButton(context.getString(R.string.comprar), new DialogClickListener(
				context, 5));
		builder.setNegativeButton(context.getString(R.string.cancelar),
				new listeners.CancelClickListener(25));
		// Returned without being shown; the caller decides when to show it.
		final AlertDialog dialog = builder.create();
		return dialog;
	}

	/** Create and return the swipe-sensitivity warning dialog. */
	public static AlertDialog buildSwipeDialog(final VersiculosCapituloActivity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.sensibilidadswipe));
		builder.setMessage(context.getString(R.string.firstswipe));
		builder.setPositiveButton(context.getString(R.string.gotosettings),
				new DialogClickListener(context, 3));
		builder.setNegativeButton(context.getString(R.string.cancelar),
				new listeners.CancelClickListener(23));
		AlertDialog dialog = builder.create();
		// The back key can dismiss this dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Show a confirmation dialog before deleting the downloaded recitation. */
	public final void showDeleteDialog() {
		AlertDialog.Builder confirmDeleteBuilder = new AlertDialog.Builder(
				VersiculosCapituloActivity.this);
		confirmDeleteBuilder.setTitle(getString(R.string.menuBorrarRecitacion));
		confirmDeleteBuilder.setMessage(getString(R.string.deseaeliminarrecitacion));
		confirmDeleteBuilder.setPositiveButton(getString(R.string.eliminar),
				new DialogClickListener(this, 0));
		confirmDeleteBuilder.setNegativeButton(getString(R.string.cancelar),
				new listeners.CancelClickListener(20));
		AlertDialog confirmDeleteDialog = confirmDeleteBuilder.create();
		confirmDeleteDialog.show();
	}

	/** Create the dialog that confirms downloading the chapter's recitation, showing its size. */
	public final AlertDialog buildConfirmDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VersiculosCapituloActivity.this);
		builder.setTitle(getString(R.string.confirmacion));
		StringBuilder messageBuilder = new StringBuilder()
				.append(getApplicationContext().getString(R.string.senecesitan))
				.append(" (");
		// Chapters are 1-based and the size table is 0-based, so chapter 1 reads index 0.
		String message = StringUtils.concat(messageBuilder,
				AppUtils.recitationSizesMb[capitulo - 1], " MB)");
		builder.setMessage(new SpannableString(message));
		builder.setPositiveButton(getString(R.string.continuar), new DialogClickListener(this, 2));
		builder.setNegativeButton(getString(R.string.cancelar),
				new listeners.CancelClickListener(22));
		return builder.create();
	}

	/** Create the prompt that offers buying the Pro version. */
	public final AlertDialog buildBuyProDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VersiculosCapituloActivity.this);
		builder.setTitle(getString(R.string.googleplay));
		String message = getApplicationContext().getString(
				R.string.vaaserpro);
		SpannableString messageSS = new SpannableString(message);
		builder.setMessage(messageSS);
		builder.setPositiveButton(getString(R.string.continuar), new DialogClickListener(this, 1));
		builder.setNegativeButton(getString(R.string.cancelar),
				new listeners.CancelClickListener(21));
		return builder.create();
	}

	// //////////////////////
	// /////FIN DIALOGOS/////
	// //////////////////////

	/** Apply list colors, the fast-scroll setting and the tajweed bar visibility. */
	public final void aplicarEstiloListview() {
		// The two list fields point at the same view from here on, so code using either one works
		// on the same list.
		listView = mainListView;
		listView.setFastScrollEnabled(preferences.PreferencesHelper.getPreferences(this)
				.getBoolean(AppConstants.keyFastScrollEnabled, true));
		// The first child's top is negative when that row is partly scrolled off, and 0 is used
		// when the list has no children.
		savedFirstPosition = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		savedTopOffset = (v == null) ? 0 : v.getTop();
		ViewGroup layout = (ViewGroup) findViewById(R.id.relativeListaVersiculos);
		listView.setDivider(new ColorDrawable(ColorCompat.getColor(this,
				R.color.color_versiculos)));
		layout.setBackgroundColor(ColorCompat.getColor(this,
				R.color.color_izquierda));
		listView.setDividerHeight(1);
		listView.setSelector((R.drawable.colorfondolistview));

		LinearLayout layoutFooterChapterInfo = (LinearLayout) findViewById(R.id.layoutBarraTajweedToda);
		// The bar is shown only when both preferences are true, and either one defaults to true
		// when it has never been stored.
		if (preferences.PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyBarEnabled, true)
				&& preferences.PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyTajweedEnabled, true)) {
			layoutFooterChapterInfo.setVisibility(View.VISIBLE);
		} else {
			layoutFooterChapterInfo.setVisibility(View.GONE);
		}
	}

	/** Play the previous verse; prompts download if the chapter audio is missing. */
	public void funcionAnterior(View v) {
		// Stop and release sit in separate try blocks so a failed stop still lets release run;
		// exceptions from a player that is already released are ignored.
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		// The verse only moves when the audio is on the device; otherwise currentVerse stays as it
		// is and the download prompt appears.
		if (AppUtils.isRecitationDownloaded(capitulo,
				getApplicationContext())) {
			// Clamped at 1, so pressing back on verse 1 plays verse 1 again.
			currentVerse[0]--;
			if (currentVerse[0] < 1)
				currentVerse[0] = 1;
			playVerse(currentVerse[0]);
		} else {
			AlertDialog dialog = buildConfirmDownloadDialog();
			dialog.show();
		}
	}

	/** Navigate to the previous chapter and reload its verse list. */
	public void funcionCapAnterior(View v) {
		// There is no chapter before 1, so nothing changes and any playing audio keeps going.
		if (capitulo == 1) return;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		try {
			if (progressDialog != null)
				progressDialog.cancel();
		} catch (Exception e) {
		}
		try {
			if (asyncTask != null)
				asyncTask.cancel(true);
		} catch (Exception e) {
		}
		// The chapter key is passed as a decimal string. capitulo is then taken from the returned
		// group rather than set to capitulo - 1.
		String chapterStr = Integer.valueOf(capitulo - 1).toString();
		model.TopicGroup chapterInfo = model.VerseRepository.getTopicGroup(
				getApplicationContext(), chapterStr);
		capitulo = chapterInfo.chapterNumber;
		versiculo = 1;
		capituloName = chapterInfo.chapterName;
		capituloNameAlt = chapterInfo.chapterNameArabic;
		// A new chapter always starts at verse 1 for both the saved position and playback.
		currentVerse[0] = 1;
		verseCount = model.VerseRepository.getVerses(capitulo,
				getApplicationContext()).size();
		// The header, adapter and counter are all refreshed, so the screen matches the new
		// capitulo.
		TextView chapterHeader = (TextView) findViewById(R.id.textoArribaTodoistaVersiculos);
		chapterHeader.setText(capituloName);
		adapter = new VerseAdapter(false,
				this, model.VerseRepository.getVerses(capitulo,
						getApplicationContext()));
		setVerseAdapter(adapter);
		updateVerseCounter();
	}

	// ///////////////////////
    // PAGINA SIGUIENTE //////
    // ///////////////////////
	/** Navigate to the next chapter and reload its verse list. */
	public void funcionCapSiguiente(View v) {
		// surahCount is the last chapter, so there is no next chapter after it.
		if (capitulo == AppConstants.surahCount) return;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		try {
			if (progressDialog != null)
				progressDialog.cancel();
		} catch (Exception e) {
		}
		try {
			if (asyncTask != null)
				asyncTask.cancel(true);
		} catch (Exception e) {
		}
		// Same sequence as funcionCapAnterior, but stepping forward by one.
		String chapterStr = Integer.valueOf(capitulo + 1).toString();
		model.TopicGroup chapterInfo = model.VerseRepository.getTopicGroup(
				getApplicationContext(), chapterStr);
		capitulo = chapterInfo.chapterNumber;
		versiculo = 1;
		capituloName = chapterInfo.chapterName;
		capituloNameAlt = chapterInfo.chapterNameArabic;
		currentVerse[0] = 1;
		verseCount = model.VerseRepository.getVerses(capitulo,
				getApplicationContext()).size();
		TextView chapterHeader = (TextView) findViewById(R.id.textoArribaTodoistaVersiculos);
		chapterHeader.setText(capituloName);
		adapter = new VerseAdapter(false,
				this, model.VerseRepository.getVerses(capitulo,
						getApplicationContext()));
		setVerseAdapter(adapter);
		updateVerseCounter();
	}

	/** Open the TajweedActivity from the chapter verse list. */
	public void funcionClickBarraTajweed(View v) {
		Intent tajweed = new Intent(v.getContext(), TajweedActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing TajweedActivity in the task is brought forward
		// and the activities above it are cleared; request code 1 marks the result.
		tajweed.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(tajweed, 1);
		return;
	}

	/** Trigger the system search dialog. */
	public void funcionIniciarBusqueda(View v) {
		// Calls the override further down, which passes the current chapter to the search.
		onSearchRequested();
		return;
	}

	/** Navigate back to CoranActivity. */
	public void funcionIrAHome(View v) {
		goToHome(v.getContext());
	}

	/** Show an options dialog for a verse (favorite, play, copy, share, note). */
	public void funcionOpciones(View v) {
		ultimoVistoClick = v;
		// The row carries its chapter and verse as String tags. A tag that is not a numeric String
		// throws here before any dialog opens.
		int chapterNumber = Integer.parseInt((String) v
				.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		int verseNumber = Integer.parseInt((String) v
				.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle(getString(R.string.elijaopcion));

		String opcionyaguardado;
		// The first item's label and favoriteFlag are set together, so the stored flag always
		// matches the action the dialog offers.
		if (AppUtils.isFavorite(chapterNumber,
				v.getContext(), verseNumber)) {
			opcionyaguardado = getString(R.string.eliminarFavorito);
			favoriteFlag[0] = true;
		} else {
			opcionyaguardado = getString(R.string.agregar);
			favoriteFlag[0] = false;
		}
		pendingChapterIds[0] = chapterNumber;
		pendingVerseIds[0] = verseNumber;
		String opcionnota;
		if (AppUtils.hasNote(chapterNumber, this,
				verseNumber))
			opcionnota = getString(R.string.editarnota);
		else
			opcionnota = getString(R.string.agregarnota);

		pendingChapterIds[0] = chapterNumber;
		pendingVerseIds[0] = verseNumber;
		// Updating versiculo lets onSaveInstanceState keep the verse the user last opened options
		// for.
		versiculo = verseNumber;
		// The order of this array fixes the index each choice reports to the listener: favorite
		// toggle, play, copy, share, note, cancel.
		builder.setItems(
				new CharSequence[] { opcionyaguardado, getString(R.string.reproducirEste),
						getString(R.string.copiarPortapapeles), getString(R.string.compartir), opcionnota,
						getString(R.string.cancelar) },
				new DialogClickListener(this, 6));
						
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/** Pause audio playback; clears the adapter's playing position. */
	public void funcionPausa(View v) {
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}

		// -1 marks no row as playing. currentVerse is left as it is, so a later funcionPlay starts
		// the same verse again from its beginning.
		adapter.playingPosition = -1;
		resetPlaybackView();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** Start audio playback from the current verse; prompts download if missing. */
	public void funcionPlay(View v) {
		boolean downloaded = AppUtils.isRecitationDownloaded(capitulo,
				getApplicationContext());
		// Without downloaded audio, the confirm prompt appears instead of playback.
		if (downloaded == false) {
			AlertDialog dialog = buildConfirmDownloadDialog();
			dialog.show();
		} else {
			playVerse(currentVerse[0]);
		}
	}

	/** Play the next verse; prompts download if the chapter audio is missing. */
	public void funcionSiguiente(View v) {
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		if (AppUtils.isRecitationDownloaded(capitulo,
				getApplicationContext())) {
			// Wraps around: on the last verse of a 7-verse chapter, next goes back to verse 1
			// instead of moving to 8.
			if (currentVerse[0] >= model.VerseRepository.getVerses(capitulo, getApplicationContext()).size()) {
				currentVerse[0] = 1;
			} else {
				currentVerse[0]++;
			}

			playVerse(currentVerse[0]);
		} else {
			AlertDialog dialog = buildConfirmDownloadDialog();
			dialog.show();
		}
	}

	/** Stop audio playback and reset currentVerse to 1; does not navigate away. */
	public void funcionStop(View v) {
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}

		adapter.playingPosition = -1;
		resetPlaybackView();
		// Stop moves playback back to verse 1, and the counter shows 001 over the chapter total,
		// for example "001/007".
		currentVerse[0] = 1;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pageCounter.setText(String.format(AppUtils.getLocale(),
				"%03d", 1)
				+ "/"
				+ String.format(AppUtils.getLocale(), "%03d",
						verseCount));
	}

	// //////////////////////////////
	// /////FIN CAPITULO CAMBIO//////
	// //////////////////////////////

	/** Save the ListView scroll offset before a content reload. */
	public final void saveScrollPosition() {
		// Same capture as in aplicarEstiloListview, but always read from mainListView.
		savedFirstPosition = mainListView.getFirstVisiblePosition();
		View v = mainListView.getChildAt(0);
		savedTopOffset = (v != null ? v.getTop() : 0);
	}

	/** Post the playback view update to the UI thread. */
	public final void resetPlaybackView() {
		runOnUiThread(new ActivityRunnable(this, 0));
	}

	/** Refresh the verse counter shown in the playback bar. */
	public final void updateVerseCounter() {
		TextView repCounter = (TextView) findViewById(R.id.textoRep);
		// The counter starts at 001 when the audio is downloaded and at 000 when it is not. %03d
		// pads to three digits, so a 7-verse chapter shows "001/007" or "000/007".
		if (AppUtils.isRecitationDownloaded(capitulo,
				getApplicationContext())) {
			repCounter.setText(String.format(AppUtils.getLocale(),
					"%03d", 1)
					+ "/"
					+ String.format(
							AppUtils.getLocale(), "%03d",
							model.VerseRepository.getVerses(capitulo,
									getApplicationContext()).size()));
		} else {
			repCounter.setText(String.format(AppUtils.getLocale(),
					"%03d", 0)
					+ "/"
					+ String.format(
							AppUtils.getLocale(), "%03d",
							model.VerseRepository.getVerses(capitulo,
									getApplicationContext()).size()));
		}
	}

	// //////////////////////////
	// /////INICIO FUNCIONES/////
	// //////////////////////////
	/** Start playing a verse's audio via MediaPlayer; bumps the current verse if it cannot be loaded. */
	public final void playVerse(int verseNumber) {
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		// The screen stays on only while a verse plays. Pause, stop, completion, chapter change,
		// a failed load and onPause clear the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A new player is created on every call; the previous one was released just above.
		mediaPlayer = new MediaPlayer();
		// Recounted each time, so the bound check uses the verse count of the current chapter.
		verseCount = model.VerseRepository.getVerses(capitulo, getApplicationContext()).size();
		// This is where the playback chain ends. In a 7-verse chapter, the completion of verse 7
		// asks for 8, so currentVerse goes back to 1, the new player is released, the screen flag
		// is cleared and the counter shows 001/007.
		if (verseNumber > verseCount) {
			currentVerse[0] = 1;
			mediaPlayer.release();
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			pageCounter.setText(String.format(AppUtils.getLocale(),
					"%03d", 1)
					+ "/"
					+ String.format(AppUtils.getLocale(), "%03d",
							verseCount));
			return;
		} else
			pageCounter.setText(String.format(AppUtils.getLocale(),
					"%03d", verseNumber)
					+ "/"
					+ String.format(AppUtils.getLocale(), "%03d",
							verseCount));
		final ListView localListView = this.listView;
		localListView.requestFocus();
		// The list is 0-based, so verse 5 highlights and scrolls to row 4.
		int position = adapter.playingPosition = verseNumber - 1;
		resetPlaybackView();
		try {
			localListView.setSelection(position);
		} catch (Exception e) {
		}

		try {
			// The file path comes from AppUtils.recitationFile for this chapter and verse.
			mediaPlayer.setDataSource(AppUtils.recitationFile(this, capitulo, verseNumber).getPath());
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer
					.setOnPreparedListener(new PreparedListener(1));
			// prepareAsync returns at once, and the registered PreparedListener gets the prepared
			// callback. Any exception raised up to this point is handled by the catch below.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Moving past the verse that would not load means the next Play tries the following
			// one. funcionPausa does not use its view argument, so null is accepted.
			currentVerse[0]++;
			funcionPausa(null);
			showToast(getString(R.string.errorreproduccion));
		}
	}

	/** Navigate to CoranActivity, clearing the activity stack. */
	public final void goToHome(Context context) {
		// Audio, background task and progress dialog are all shut down before CoranActivity is
		// started; this activity does not call finish itself.
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		try {
			if (asyncTask != null)
				asyncTask.cancel(true);
		} catch (Exception e) {
		}
		try {
			progressDialog.cancel();
		} catch (Exception e) {
		}
		Intent intent = new Intent(context, CoranActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing CoranActivity in the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** Restore the ListView scroll offset saved before a content reload. */
	public final void restoreScrollPosition() {
		if (savedFirstPosition > Integer.MIN_VALUE
				&& savedTopOffset > Integer.MIN_VALUE) {
			try {
				// Puts the saved row savedTopOffset pixels from the top, so a row that was half
				// scrolled off comes back half scrolled off.
				mainListView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
			} catch (Exception e) {
			}
		}
	}

	/** Attach the adapter to the verse ListView. */
	public final void setVerseAdapter(VerseAdapter adapter) {
		// ListView.setAdapter resets the scroll position, which is why callers wrap it in
		// saveScrollPosition and restoreScrollPosition.
		mainListView.setAdapter(adapter);
	}

	/** Show a message on the UI thread. */
	public final void showToast(final String message) {
		// The toast runnable is posted to the UI thread, so showToast can be called from any
		// thread.
		runOnUiThread(new tasks.ToastRunnable(this, message, 19, false));
	}

	// //////////////////////////
    // ///////////FIN FUNCIONES//
    // //////////////////////////

	/** Auto-advance to the next verse after the current audio finishes. */
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// The argument is the player that just finished. After it is released, currentVerse moves
		// on and playVerse loads the next verse, or stops once the chapter is done.
		mediaPlayer.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		adapter.playingPosition = -1;
		resetPlaybackView();
		currentVerse[0]++;
		playVerse(currentVerse[0]);
	}

	/** Initialize activity state, verse list, gesture detector, and menu button. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_adaptativo);

		// A player exists from the start, so the stop and release calls in other methods have an
		// object to act on.
		currentVerse[0] = 1;
		mediaPlayer = new MediaPlayer();

		// After the activity is recreated, the saved state wins over the launching intent's
		// extras.
		if (savedInstanceState != null) {
			capitulo = savedInstanceState.getInt(AppConstants.keyChapterNumber);
			versiculo = savedInstanceState.getInt(AppConstants.keyVerseNumber);
			capituloName = savedInstanceState.getString(AppConstants.keyChapterName);
			capituloNameAlt = savedInstanceState.getString(AppConstants.keyChapterNameArabic);
		} else {
			try {
				// If the intent carries no extras, getExtras returns null, the next line throws,
				// and the catch starts CoranActivity.
				Bundle extras = getIntent().getExtras();
				capitulo = extras.getInt(AppConstants.keyChapterNumber);
				versiculo = extras.getInt(AppConstants.keyVerseNumber);
				capituloName = extras.getString(AppConstants.keyChapterName);
				capituloNameAlt = extras.getString(AppConstants.keyChapterNameArabic);
			} catch (Exception e) {
				goToHome(this);
			}
		}

		mainListView = (ListView) findViewById(R.id.listViewListaVersiculosCapi);

		TextView chapterHeader = (TextView) findViewById(R.id.textoArribaTodoistaVersiculos);
		chapterHeader.setText(capituloName);

		pageCounter = (TextView) findViewById(R.id.textoRep);

		// The verse total is read before the adapter is built, so updateVerseCounter and playVerse
		// have a count for this chapter.
		verseCount = model.VerseRepository.getVerses(capitulo, this).size();
		ArrayList initialVerses = model.VerseRepository
				.getVerses(capitulo, this);
		adapter = new VerseAdapter(
				false, this, initialVerses);
		setVerseAdapter(adapter);

		updateVerseCounter();

		listView = mainListView;
		listView.requestFocus();
		// No row is highlighted until playback starts.
		adapter.playingPosition = -1;

		try {
			// versiculo is 1-based, so verse 10 selects row 9.
			listView.setSelection(versiculo - 1);
		} catch (Exception e) {
		}

		ViewConfiguration vc = ViewConfiguration.get(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float sensibilidadSwipe = preferences.PreferencesHelper.getPreferences(this).getFloat(
				AppConstants.keySensitivity, AppConstants.maxSensitivity);
		// Both thresholds scale with the stored sensitivity. With a paging slop of 16, density 2
		// and sensitivity 1.0, slop is 32 and the listener's third argument is 64; the minimum
		// fling velocity is only multiplied by sensitivity.
		float slop = vc.getScaledPagingTouchSlop() * metrics.density * sensibilidadSwipe;
		float velocity = vc.getScaledMinimumFlingVelocity() * sensibilidadSwipe;
		gestureDetector = new GestureDetector(this, new SwipeGestureListener(this, slop, velocity,
				slop * 2));

		// Long press, tap and raw touch listeners are all attached to the same list, since
		// listView and mainListView refer to the same view.
		listView.setOnItemLongClickListener(new LongPressListener(this,
				2));
		mainListView.setOnItemClickListener(new ItemClickListener());
		mainListView.setOnTouchListener(new touch.ListTouchListener(this, 1));

		// Posts the playback-view runnable once the list and adapter are in place, with
		// playingPosition still -1.
		resetPlaybackView();

		// texto and images are parallel arrays. The loop below reads images[i] for each label, so
		// both must keep the same length and order.
		String[] texto = { getString(R.string.busqueda),
				getString(R.string.menuZoomMas),
				getString(R.string.menuZoomMenos),
				getString(R.string.menuZoomReiniciar),
				getString(R.string.menuBorrarRecitacion),
				getString(R.string.cambiarcontraste),
				getString(R.string.tajweed),
				getString(R.string.menuComprarPro),
				getString(R.string.settings) };

		// Array de iconos
		int[] images = { R.drawable.buscaremergente,
				R.drawable.massel,
				R.drawable.menossel,
				R.drawable.resetletra,
				R.drawable.borraremergente,
				R.drawable.contraste,
				R.drawable.tajweed,
				R.drawable.emergentepro,
				R.drawable.ajustesemergente };

		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map;

		// Each menu entry maps "texto1" to its label, "ign" to an empty string, and "icono1" to
		// its drawable id as a decimal string.
		for (int i = 0; i < texto.length; i++) {
			map = new HashMap<String, String>();
			map.put("texto1", texto[i]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(images[i]));
			itemList.add(map);
		}

		// keys and resource pair up by index: "icono1" goes with R.id.icono1 and "texto1" with
		// R.id.texto1.
		String[] keys = { "icono1", "texto1" };

		int[] resource = { R.id.icono1, R.id.texto1 };

		ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosListaVersiculos);
		botonPuntos
				.setOnClickListener(new listeners.PopupMenuListener(this,
						itemList, keys, resource, botonPuntos, 8));

		// The theme is applied to the whole content view first, then the list's own colors and bar
		// visibility.
		AppUtils.applyTheme(this, findViewById(android.R.id.content));
		aplicarEstiloListview();
		skipNextResume = true;

		// The prompt appears only once per install. The flag is stored with commit(), which writes
		// synchronously, before the dialog is shown.
		if (!preferences.PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(
				AppConstants.keyPurchaseSuggested, false)) {
			preferences.PreferencesHelper.getPreferences(getApplicationContext()).edit()
					.putBoolean(AppConstants.keyPurchaseSuggested, true).commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.limitaciontajweed));
			builder.setMessage(getString(R.string.limitaciontajweedtexto));
			builder.setPositiveButton(getString(R.string.comprar), new DialogClickListener(this, 4));
			builder.setNegativeButton(getString(R.string.cancelar),
					new listeners.CancelClickListener(24));
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		footerLayout = (LinearLayout) findViewById(R.id.layoutFooterListaVersiculos);
		// The footer runnable is queued only when ads are enabled, the user is not Pro and
		// shouldShowPromo returns true.
		if (AppUtils.isAdsEnabled(getApplicationContext())
				&& !AppUtils.isProUser(getApplicationContext())
				&& AppUtils.shouldShowPromo(getApplicationContext())) {
			// post queues the runnable on the UI thread, so it runs after onCreate returns.
			footerLayout.post(new ActivityRunnable(this, 1));
		}
	}

	/** Inflate the verse list menu. */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_versiculos, menu);
		return true;
	}

	/** Destroy the AdView on activity teardown. */
	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/** Handle menu actions (delete recitation, buy Pro, font size). */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Each handled item returns true. Anything else falls through to the superclass.
		if (itemId == R.id.menu_eliminar_recitacion) {
			showDeleteDialog();
			return true;
		}
		if (itemId == R.id.menu_comprar_pro) {
			AlertDialog dialog = buildBuyProDialog();
			dialog.show();
			return true;
		}
		if (itemId == R.id.menu_aumentar_letra) {
			// When the size can change, the adapter is rebuilt with the current playingPosition so
			// the highlight stays, and the scroll offset is saved and restored around setAdapter.
			if (AppUtils.canIncreaseFont(getApplicationContext())) {
				showToast(getString(R.string.fuenteaumentada));
				saveScrollPosition();
				adapter = new VerseAdapter(this, model.VerseRepository.getVerses(capitulo, getApplicationContext()), adapter.playingPosition);
				setVerseAdapter(adapter);
				restoreScrollPosition();
			} else {
				showToast(getString(R.string.tamanhomaximo));
			}
			return true;
		} else if (itemId == R.id.menu_disminuir_letra) {
			if (AppUtils.canDecreaseFont(getApplicationContext())) {
				showToast(getString(R.string.fuentedisminuida));
				saveScrollPosition();
				adapter = new VerseAdapter(this, model.VerseRepository.getVerses(capitulo, getApplicationContext()), adapter.playingPosition);
				setVerseAdapter(adapter);
				restoreScrollPosition();
			} else {
				showToast(getString(R.string.tamanhominimo));
			}
			return true;
		} else if (itemId == R.id.menu_reiniciar_letra) {
			Context ctx = getApplicationContext();
			// If resetPreference returns false, nothing is rebuilt and no toast appears, but the
			// item still counts as handled.
			if (AppUtils.resetPreference(AppConstants.defaultTextSize, ctx)) {
				showToast(getString(R.string.fuentereiniciada));
				saveScrollPosition();
				adapter = new VerseAdapter(this, model.VerseRepository.getVerses(capitulo, getApplicationContext()), adapter.playingPosition);
				setVerseAdapter(adapter);
				restoreScrollPosition();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Stop audio, cancel background tasks, and persist the last-read position. */
	@Override
	public final void onPause() {
		// Leaving the screen stops playback the same way funcionPausa does, and also cancels the
		// progress dialog and the background task.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		try {
			progressDialog.cancel();
		} catch (Exception e) {
		}
		try {
			if (asyncTask != null)
				asyncTask.cancel(true);
		} catch (Exception e) {
		}
		adapter.playingPosition = -1;
		resetPlaybackView();

		// This local variable hides the currentVerse field. It turns the first visible 0-based row
		// into a 1-based verse, so row 0 is saved as verse 1.
		int currentVerse = mainListView.getFirstVisiblePosition() + 1;
		AppUtils.saveListPosition(this,
				AppConstants.chapterListKind,
				capitulo, currentVerse);

		// The ad is paused before super.onPause, mirroring onResume, which resumes it after
		// super.onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Resume the AdView and rebuild the verse list when returning to the activity. */
	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// On every resume except the one right after onCreate, styles are reapplied and the
		// adapter is rebuilt at the saved scroll offset, so preference changes made elsewhere show
		// up.
		if (!skipNextResume) {
			adapter.playingPosition = -1;
			resetPlaybackView();
			aplicarEstiloListview();
			saveScrollPosition();
			adapter = new VerseAdapter(this, model.VerseRepository.getVerses(capitulo, getApplicationContext()),
						adapter.playingPosition);
			setVerseAdapter(adapter);
			restoreScrollPosition();
		} else {
			skipNextResume = false;
		}
	}

	/** Persist the current chapter and verse for configuration change recovery. */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Stores the same four keys that onCreate reads back when savedInstanceState is not null.
		outState.putString(AppConstants.keyChapterName, capituloName);
		outState.putString(AppConstants.keyChapterNameArabic, capituloNameAlt);
		outState.putInt(AppConstants.keyChapterNumber, capitulo);
		outState.putInt(AppConstants.keyVerseNumber, versiculo);
		super.onSaveInstanceState(outState);
	}

	/** Launch the system search with the current chapter context pre-filled. */
	@Override
	public final boolean onSearchRequested() {
		// The search targets this activity with the chapter number in its app-data bundle. It
		// returns false only when no SearchManager is available.
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		if (searchManager != null) {
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.keyChapterNumber, capitulo);
			searchManager.startSearch(null, false, new ComponentName(this,
					VersiculosCapituloActivity.class), bundle, false);
			return true;
		}
		return false;
	}

}
