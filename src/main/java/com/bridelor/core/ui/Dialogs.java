package com.bridelor.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {

  /**
   * Shows a message with an OK button; onOk runs when OK is pressed.
   */
  public static void info(Activity activity, int title, int message, final Runnable onOk) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onOk.run();
          }
        })
        .show();
  }

  /**
   * Shows a yes/no question; onYes runs only for yes, no just closes the dialog.
   */
  public static void confirm(Context context, int title, int message, DialogInterface.OnClickListener onYes) {
    new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.yes, onYes)
        .setNegativeButton(android.R.string.no, null)
        .show();
  }

}
