/*
 * Closes the dialog on any button press; the code passed in does not affect what happens.
 */
package listeners;

import android.content.DialogInterface;

/** Boton 'Cancelar' de los dialogos: cierra el dialogo. */
public class CancelClickListener implements DialogInterface.OnClickListener {

	public final int code;

	public CancelClickListener(int code) {
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
