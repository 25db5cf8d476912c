package com.bridelor.core.common;

/**
 * An enum with a string value for text forms (XML, settings).
 */
public interface StringValueEnum {
  String getStringValue();
}
