/*
 * Serves recitation files for chapter 113 from a local HTTP server over a temporary folder and
 * drives VersiculosCapituloActivity through download, playback and deletion. Each test writes the
 * verse files it wants, and the URL preference of BackgroundTask points at the server's port.
 * descargar confirms the download dialog and waits on the activity's asyncTask. ShadowMediaPlayer
 * reports every source as 1000 ms long, so advancing the main looper by 1000 ms ends one verse.
 * The counter reads 000 while nothing is downloaded.
 */
package com.dalbevex.android.quranmelayu;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.AppUtils;
import server.RecitationServer;
import ui.BackgroundTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import preferences.PreferencesHelper;

/** Recitacion del capitulo 113 (5 versiculos): descarga, reproduccion y borrado. */
public class RecitacionTest extends PruebaBase {

	/**
	 * A fresh folder per test holds the files the server serves, and JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	public HttpServer servidor;

	@Before
	public void servidorDeRecitaciones() throws Exception {
		// Port 0 is passed and the bound port is read back, so the stored URL matches the running
		// server.
		servidor = RecitationServer.start(carpeta.getRoot(), 0);
		PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(BackgroundTask.keyUrl,
				"http://127.0.0.1:" + servidor.getAddress().getPort() + "/").commit();
		// Every data source lasts 1000 ms and is prepared with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void pararServidor() {
		servidor.stop(0);
	}

	public void ficherosEnElServidor(int... versiculos) throws Exception {
		for (int v : versiculos) {
			// Names are 113 plus the verse number padded to three digits, so verse 5 gives
			// 113005.mp3. Each file holds three bytes.
			Files.write(new File(carpeta.getRoot(), String.format("113%03d.mp3", v)).toPath(), new byte[] { 1, 2, 3 });
		}
	}

	//pulsa 'Main', acepta la descarga y espera a que termine
	public VersiculosCapituloActivity descargar() throws Exception {
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(113, "Al-Falaq"));
		// Playing with nothing downloaded asks first, and the message ends with the size.
		capitulo.funcionPlay(null);
		AlertDialog confirmar = OpcionesVersiculoTest.ultimoDialogo();
		assertTrue(shadowOf(confirmar).getMessage().toString().endsWith("(0.8 MB)"));
		pulsarBoton(confirmar, AlertDialog.BUTTON_POSITIVE);
		// Blocks for up to 20 s on the background download, then idles the main looper to deliver
		// its result.
		capitulo.asyncTask.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return capitulo;
	}

	@Test
	public void descargaTodosLosVersiculos() throws Exception {
		ficherosEnElServidor(1, 2, 3, 4, 5);
		VersiculosCapituloActivity capitulo = descargar();
		assertFalse(capitulo.progressDialog.isShowing());
		assertTrue(AppUtils.isRecitationDownloaded(113, capitulo));
		// The downloaded copy of verse 5 holds the three bytes served.
		assertEquals(3, AppUtils.recitationFile(capitulo, 113, 5).length());
		assertEquals("001/005", capitulo.pageCounter.getText().toString());
	}

	@Test
	public void descargaFallidaSiFaltaUnFichero() throws Exception {
		// Verse 3 is missing, so the whole download fails: an error toast, nothing marked as
		// downloaded, and the counter stays at 000/005.
		ficherosEnElServidor(1, 2, 4, 5);
		VersiculosCapituloActivity capitulo = descargar();
		assertEquals(capitulo.getString(R.string.errordescarga), ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.isRecitationDownloaded(113, capitulo));
		assertEquals("000/005", capitulo.pageCounter.getText().toString());
	}

	@Test
	public void salirDeLaPantallaCancelaLaDescarga() throws Exception {
		//un servidor que no contesta hasta que se le deja
		final CountDownLatch dejarContestar = new CountDownLatch(1);
		HttpServer lento = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each request waits on the latch for at most 10 s before answering, so the download is
		// still running when the screen pauses.
		lento.createContext("/", intercambio -> {
			try {
				dejarContestar.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			intercambio.sendResponseHeaders(200, 3);
			intercambio.getResponseBody().write(new byte[] { 1, 2, 3 });
			intercambio.close();
		});
		lento.start();
		PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(BackgroundTask.keyUrl,
				"http://127.0.0.1:" + lento.getAddress().getPort() + "/").commit();
		ActivityController<VersiculosCapituloActivity> controlador = Robolectric
				.buildActivity(VersiculosCapituloActivity.class, capitulo(113, "Al-Falaq")).setup();
		VersiculosCapituloActivity capitulo = controlador.get();
		capitulo.funcionPlay(null);
		pulsarBoton(OpcionesVersiculoTest.ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(capitulo.progressDialog.isShowing());
		// Pausing the activity cancels the task. The latch is released only afterwards, so the
		// blocked request can return.
		controlador.pause();
		dejarContestar.countDown();
		assertTrue(capitulo.asyncTask.isCancelled());
		// get on a cancelled task throws CancellationException, which is expected here.
		try {
			capitulo.asyncTask.get(10, TimeUnit.SECONDS);
		} catch (CancellationException e) {
		}
		//el hilo de la descarga termina y entrega onCancelled al hilo principal
		for (int i = 0; i < 100 && capitulo.progressDialog.isShowing(); i++) {
			// Polls up to 100 times at 100 ms, about 10 s in all, idling the looper so the
			// cancellation callback can hide the progress dialog.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		lento.stop(0);
		assertFalse(capitulo.progressDialog.isShowing());
		assertFalse(AppUtils.isRecitationDownloaded(113, capitulo));
	}

	public static boolean pantallaEncendida(VersiculosCapituloActivity capitulo) {
		// True while the window holds FLAG_KEEP_SCREEN_ON, which is set during playback and
		// cleared when it stops.
		return (capitulo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void reproduceAvanzaYSeDetieneTrasElUltimo() throws Exception {
		ficherosEnElServidor(1, 2, 3, 4, 5);
		VersiculosCapituloActivity capitulo = descargar();
		//un idioma con otras cifras no cambia el nombre del fichero que se reproduce
		java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar"));
		capitulo.funcionPlay(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(capitulo.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(AppUtils.recitationFile(capitulo, 113, 1).getPath()),
				shadowOf(capitulo.mediaPlayer).getDataSource());
		// playingPosition is zero-based, so 0 is verse 1.
		assertEquals(0, capitulo.adapter.playingPosition);
		assertTrue(pantallaEncendida(capitulo));

		//cada versiculo terminado empieza el siguiente
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After 1000 ms verse 1 has ended and verse 2 plays: the counter reads 002/005 and the
		// playing row is 1.
		assertEquals(2, capitulo.currentVerse[0]);
		assertEquals("002/005", capitulo.pageCounter.getText().toString());
		assertEquals(1, capitulo.adapter.playingPosition);
		// Three more 1000 ms steps end verses 2 to 4, leaving verse 5 playing.
		for (int v = 3; v <= 5; v++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		assertEquals("005/005", capitulo.pageCounter.getText().toString());
		// Ending verse 5 stops playback, resets to verse 1 and clears the keep-screen-on flag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, capitulo.currentVerse[0]);
		assertEquals("001/005", capitulo.pageCounter.getText().toString());
		assertFalse(pantallaEncendida(capitulo));
	}

	@Test
	public void controlesDeReproduccionYBorrado() throws Exception {
		ficherosEnElServidor(1, 2, 3, 4, 5);
		VersiculosCapituloActivity capitulo = descargar();
		// Next twice from verse 1 reaches verse 3, and previous then goes back to 2.
		capitulo.funcionSiguiente(null);
		capitulo.funcionSiguiente(null);
		assertEquals("003/005", capitulo.pageCounter.getText().toString());
		capitulo.funcionAnterior(null);
		assertEquals("002/005", capitulo.pageCounter.getText().toString());
		// Pause sets the playing row to -1 and releases the screen.
		capitulo.funcionPausa(null);
		assertEquals(-1, capitulo.adapter.playingPosition);
		assertFalse(pantallaEncendida(capitulo));

		//reproducir este versiculo, desde las opciones del versiculo 4
		pulsarFila(capitulo.mainListView, 3);
		// Row 3 is verse 4, and option 1 plays that verse.
		shadowOf(OpcionesVersiculoTest.ultimoDialogo()).clickOnItem(1);
		assertEquals("004/005", capitulo.pageCounter.getText().toString());
		// Stop resets the current verse to 1.
		capitulo.funcionStop(null);
		assertEquals(1, capitulo.currentVerse[0]);
		assertEquals("001/005", capitulo.pageCounter.getText().toString());

		// Deleting through the menu and confirming removes the files, and the counter falls back
		// to 000/005.
		shadowOf(capitulo).clickMenuItem(R.id.menu_eliminar_recitacion);
		pulsarBoton(OpcionesVersiculoTest.ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(AppUtils.recitationFile(capitulo, 113, 1).exists());
		assertEquals("000/005", capitulo.pageCounter.getText().toString());
	}
}
