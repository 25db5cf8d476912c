package com.bridelor.core.db.ormlite;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of DAOs, each kept under its own class.
 */
public class DAO {

  private static final Map<Class<?>, Object> gDAOs = new HashMap<Class<?>, Object>();

  /**
   * A DAO registered again under the same class replaces the earlier one.
   */
  public static synchronized void registerDAO(Object dao) {
    gDAOs.put(dao.getClass(), dao);
  }

  /**
   * Null when no DAO of this class has been registered.
   */
  @SuppressWarnings("unchecked")
  public static synchronized <T> T getDAO(Class<T> daoClass) {
    return (T) gDAOs.get(daoClass);
  }
}
