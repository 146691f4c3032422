package com.dradatro.usedcar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/** Shows a dialog of the given theme holding the given layout; cancelListener may be null. */
	public static Dialog createDialog(Context context, int layoutId, int themeId,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, themeId);
		dialog.setContentView(layoutId);
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		dialog.show();
		return dialog;
	}

	public static void dilogDismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
