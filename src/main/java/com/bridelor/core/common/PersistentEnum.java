package com.bridelor.core.common;

/**
 * An enum with a stable int value for storage.
 */
public interface PersistentEnum {
  int getPersistentValue();
}
