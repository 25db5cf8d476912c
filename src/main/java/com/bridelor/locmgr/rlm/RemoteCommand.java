package com.bridelor.locmgr.rlm;

/**
 * Empty public class with no fields or methods, only the implicit constructor.
 */
public class RemoteCommand {
}
