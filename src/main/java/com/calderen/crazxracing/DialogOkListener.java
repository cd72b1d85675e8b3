/*
 * Closes the dialog on any button click, whatever the id.
 */
package com.calderen.crazxracing;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}
}
