/*
 * A debug activity with one TextView showing the version name and code, debug mode and SIM info;
 * it reports its create, start, resume and stop to the Application singleton.
 */
package com.bridelor.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bridelor.core.app.Application;

/**
 * Shows the application's debug state as plain text.
 */
public class ActivityDebug extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Application app = Application.getInstance();
    app.onActivityCreate(this);

    // The view is built in code, so no layout resource is needed.
    TextView tv = new TextView(this);
    tv.setText("Version: " + app.getVersionName() + " (" + app.getVersionCode() + ")\n"
        + "Debug mode: " + app.isDebugMode() + "\n"
        + "SIM: " + app.getCurrentSIMInfo());
    setContentView(tv);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each lifecycle step is passed on after the super call.
    Application.getInstance().onActivityResume(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    Application.getInstance().onActivityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    Application.getInstance().onActivityStop(this);
  }

}
