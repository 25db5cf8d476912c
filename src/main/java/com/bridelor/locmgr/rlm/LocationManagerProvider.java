/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package com.bridelor.locmgr.rlm;

public interface LocationManagerProvider {
}
