package com.bridelor.core.db.ormlite;

/**
 * Iterator over database rows. It holds a cursor until close() is called.
 */
public interface DBIterator<T> {

  boolean hasNext();

  T next();

  void close();
}
