/*
 * Adapts an ORMLite CloseableIterator to DBIterator, passing hasNext and next straight through.
 */
package com.bridelor.core.db.ormlite;

import com.j256.ormlite.dao.CloseableIterator;

public class DBIteratorFactory {

  /**
   * close() closes the wrapped cursor; a failure to close is rethrown unchecked.
   */
  public static <T> DBIterator<T> wrap(final CloseableIterator<T> iterator) {
    return new DBIterator<T>() {
      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public T next() {
        return iterator.next();
      }

      @Override
      public void close() {
        // CloseableIterator.close() declares a checked exception that DBIterator.close() does not,
        // so the failure cannot simply propagate.
        try {
          iterator.close();
        }
        catch (Exception e) {
          DBTools.rethrowMethodException(this, "close", e);
        }
      }
    };
  }
}
