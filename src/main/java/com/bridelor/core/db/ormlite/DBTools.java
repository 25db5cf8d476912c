/*
 * Offers helpers for the ORMLite layer. One drains an iterator into an ArrayList and always closes
 * it; the others build an error text naming the class and method, log it at debug level and
 * rethrow it unchecked.
 */
package com.bridelor.core.db.ormlite;

import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;

import java.util.ArrayList;
import java.util.Collection;

public class DBTools {

  public static <T> Collection<T> collectAndClose(DBIterator<T> iterator) {
    Collection<T> res = new ArrayList<T>();
    try {
      // Elements keep iteration order. The finally block closes the iterator even when hasNext or
      // next throws.
      while (iterator.hasNext()) {
        res.add(iterator.next());
      }
    }
    finally {
      iterator.close();
    }

    return res;
  }

  public static <T> Collection<T> collectAndClose(CloseableIterator<T> iterator) {
    return collectAndClose(DBIteratorFactory.wrap(iterator));
  }


  static String methodErrorString(Object object, String methodName, Throwable e) {
    return methodErrorString(object, methodName, e, null);
  }

  static String methodErrorString(Object object, String methodName, Throwable e, String message) {
    // For a class named Foo, method update and message "data=x", this gives "Foo.update()
    // execution error. data=x. " followed by the cause's message; a null message drops the middle
    // part.
    return object.getClass().getSimpleName() +
        "." + methodName + "() execution error. " +
        ( message != null ? message + ". " : "" ) +
        e.getLocalizedMessage();
  }

  public static void rethrowMethodException(Object object, String methodName, Throwable e){
    rethrowMethodException(object, methodName, e, null);
  }

  public static void rethrowMethodException(Object object, String methodName, Throwable e, String message) {
    String msg = methodErrorString(object, methodName, e, message);
    Log.d("com.bridelor.db", msg, e);
    // Always throws, keeping the original exception as the cause, so this method never returns
    // normally.
    throw new RuntimeException(msg, e);
  }

}
