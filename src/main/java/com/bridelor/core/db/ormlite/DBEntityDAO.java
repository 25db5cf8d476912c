/*
 * Entity DAO contract: lookup and existence by id, insert, delete all, and whole lists or row
 * iterators, each optionally narrowed by an ORMLite prepared query.
 */
package com.bridelor.core.db.ormlite;

import com.j256.ormlite.stmt.PreparedQuery;

import java.util.Collection;

/**
 * Entity DAO whose methods throw no checked exception.
 */
public interface DBEntityDAO<T, ID> {

  ID getId(final T data);

  boolean exist(ID id);

  T get(ID id);

  int insert(T data);

  int deleteAll();

  Collection<T> getList();

  Collection<T> getList(PreparedQuery<T> preparedQuery);

  DBIterator<T> getIterator();

  DBIterator<T> getIterator(PreparedQuery<T> preparedQuery);
}
