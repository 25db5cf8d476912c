/*
 * A banner that an AdProvider keeps in its banner list.
 */
package com.bridelor.core.ad;

public interface AdBanner {
  void hide();
}
