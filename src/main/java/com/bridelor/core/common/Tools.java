package com.bridelor.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Tools {

  public static void startActivity(Context context, Class<?> activityClass) {
    startActivity(context, new Intent(context, activityClass));
  }

  /**
   * A context that is not an Activity (e.g. the application) needs FLAG_ACTIVITY_NEW_TASK.
   */
  public static void startActivity(Context context, Intent intent) {
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * Reads a serialized object from the app's private file. Returns null when the file is missing,
   * unreadable or holds another class.
   */
  public static <T extends Serializable> T serFromFile(Class<T> cls, Context context, String name) {
    try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
      return cls.cast(in.readObject());
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Writes the object to the app's private file, replacing it. A failed write is ignored.
   */
  public static void serToFile(Serializable obj, Context context, String name) {
    try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
      out.writeObject(obj);
    }
    catch (IOException e) {
    }
  }

}
