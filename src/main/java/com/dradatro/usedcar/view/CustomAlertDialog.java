/*
 * Offers a Builder that is a plain AlertDialog.Builder with only the context constructor.
 */
package com.dradatro.usedcar.view;

import android.app.AlertDialog;
import android.content.Context;

public class CustomAlertDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
