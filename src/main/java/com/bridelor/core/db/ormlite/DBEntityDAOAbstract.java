/*
 * Wraps the ORMLite BaseDaoImpl so that each overridden call delegates to the superclass and turns
 * any SQLException into an unchecked exception through DBTools.rethrowMethodException. The
 * exception message names the method and, where there is one, the argument text. get and insert
 * are aliases for queryForId and create. Iterating without a query can apply a default ORDER BY
 * taken from two subclass hooks. getList drains an iterator into a collection and closes it, while
 * getIterator hands back a wrapped iterator that it does not close.
 */
package com.bridelor.core.db.ormlite;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public abstract class DBEntityDAOAbstract<T, ID> extends BaseDaoImpl<T, ID> implements DBEntityDAO<T, ID> {

  protected DBEntityDAOAbstract(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }


  @Override
  public abstract ID getId(final T data);

  @Override
  public T createIfNotExists(T data) {
    // rethrowMethodException always throws, so the null start value is returned only if the
    // superclass itself returns null.
    T obj = null;

    try {
      obj = super.createIfNotExists(data);
    }
    catch (SQLException e) {
      // A null entity is reported as empty argument text.
      DBTools.rethrowMethodException(this, "createIfNotExists", e, 
          "data=" + (data != null ? data.toString() : ""));
    }

    return obj;
  }

  @Override
  public T queryForId(ID id) {
    T obj = null;

    try {
      obj = super.queryForId(id);
    }
    catch (SQLException e) {
      DBTools.rethrowMethodException(this, "queryForId", e, "id=" + (id != null ? id.toString() : ""));
    }

    return obj;
  }

  @Override
  public boolean exist(ID id) {
    boolean flag = false;

    try {
      // Delegates to idExists, the superclass name for the same check.
      flag = super.idExists(id);
    }
    catch (SQLException e) {
      DBTools.rethrowMethodException(this, "exist", e, "id=" + (id != null ? id.toString() : ""));
    }

    return flag;
  }

  @Override
  public T get(ID id) {
    return queryForId(id);
  }

  @Override
  public int create(T data) {
    int cnt = 0;

    try {
      // Returns the row count that ORMLite reports for the insert.
      cnt = super.create(data);
    }
    catch (SQLException e) {
      DBTools.rethrowMethodException(this, "create", e, "data=" + (data != null ? data.toString() : ""));
    }

    return cnt;
  }

  @Override
  public int insert(T data) {
    return create(data);
  }

  @Override
  public int update(T data) {
    int cnt = 0;

    try {
      cnt = super.update(data);
    }
    catch (SQLException e) {
      DBTools.rethrowMethodException(this, "update", e, "data=" + (data != null ? data.toString() : ""));
    }

    return cnt;
  }

  @Override
  public int delete(T data) {
    int cnt = 0;

    try {
      cnt = super.delete(data);
    }
    catch (SQLException e) {
      DBTools.rethrowMethodException(this, "delete", e, "data=" + (data != null ? data.toString() : ""));
    }

    return cnt;
  }

  @Override
  public int deleteAll() {
    int cnt = 0;

    try {
      DeleteBuilder<T, ID> db = deleteBuilder();

      // delete without a where clause removes every row
      PreparedDelete<T> prep = db.prepare();
      // This calls the PreparedDelete overload, not delete(T) above, and returns the number of
      // rows removed.
      cnt = super.delete(prep);
    }
    catch (SQLException e) {
      // No argument text is given, so the message ends at the SQL error.
      DBTools.rethrowMethodException(this, "deleteAll", e);
    }

    return cnt;
  }


  /**
   * Returns the list of entries matching the prepared query.
   * 
   * @param preparedQuery Prepared query used for searching in database.
   * @return List of matching entries
   */
  @Override
  public List<T> query(PreparedQuery<T> preparedQuery) {
    List<T> list = null;
    try {
      list = super.query(preparedQuery);
    } catch (SQLException e) {
      DBTools.rethrowMethodException(this, "query", e, "preparedQuery: " + 
          (preparedQuery != null ? preparedQuery.toString() : ""));
    }
    return list;
  }

  /**
   * Returns iterator over the entries matching the prepared query.
   * 
   * @param preparedQuery Prepared query used for searching in database.
   * @return Iterator for list of searched elements
   */
  @Override
  public CloseableIterator<T> iterator(PreparedQuery<T> preparedQuery) {
    CloseableIterator<T> iterator = null;
    try {
      iterator = super.iterator(preparedQuery);
    } catch (SQLException e) {
      DBTools.rethrowMethodException(this, "iterator", e, "preparedQuery: " + 
          (preparedQuery != null ? preparedQuery.toString() : ""));
    }

    return iterator;
  }

  /**
   * Returns collection of all entries, in the default order.
   * 
   * @return Collection of all elements
   */
  @Override
  public Collection<T> getList() {
    // Uses this class's iterator(), so the default ordering applies, and the iterator is closed
    // even if reading fails.
    return DBTools.collectAndClose(iterator());
  }

  @Override
  public Collection<T> getList(PreparedQuery<T> preparedQuery) {
    return DBTools.collectAndClose(iterator(preparedQuery));
  }


  @Override
  public DBIterator<T> getIterator() {
    // Unlike getList, the wrapped iterator is not closed here.
    return DBIteratorFactory.wrap(iterator());
  }
  
  @Override
  public DBIterator<T> getIterator(PreparedQuery<T> preparedQuery) {
    return DBIteratorFactory.wrap(iterator(preparedQuery));
  }

  
  @Override
  public CloseableIterator<T> iterator() {
    // Null means no default ordering, and the plain superclass iterator is used.
    String columnName = getDefaultOrderColumnName();

    CloseableIterator<T> it = null;
    if (columnName != null) {
      try {
        QueryBuilder<T, ID> qb = queryBuilder();
        // For example, column "name" with getDefaultOrderAsc false gives ORDER BY name descending.
        qb.orderBy(columnName, getDefaultOrderAsc());
        it = super.iterator(qb.prepare());
      }
      catch (SQLException e) {
        DBTools.rethrowMethodException(this, "iterator", e);
      }
    }
    else {
      it = super.iterator();
    }

    return it;
  }

  /**
   * Hook for subclasses. Return a column name to sort plain iteration; the default null leaves it
   * unsorted.
   */
  protected String getDefaultOrderColumnName() {
    return null;
  }

  /**
   * Read only when getDefaultOrderColumnName returns a column.
   */
  protected boolean getDefaultOrderAsc() {
    return true;
  }

}
