package com.calderen.crazxracing;

import android.content.DialogInterface;

class ActivityPlayClosure2x1 implements DialogInterface.OnClickListener
{
	ActivityPlayClosure2x1(ActivityPlayClosure2 handler)
	{
	}

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}
}
