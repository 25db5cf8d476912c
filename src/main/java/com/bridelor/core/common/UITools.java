/*
 * Shows the soft keyboard for a view: the view takes focus first, because showSoftInput acts on
 * the focused view.
 */
package com.bridelor.core.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UITools {

  public static void showSoftKeyboard(Context context, View view) {
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

}
