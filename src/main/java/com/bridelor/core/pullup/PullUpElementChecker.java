/*
 * A test applied to one pull-up element, giving a boolean verdict.
 */
package com.bridelor.core.pullup;

public interface PullUpElementChecker {
	boolean check(PullUpElement element);
}
