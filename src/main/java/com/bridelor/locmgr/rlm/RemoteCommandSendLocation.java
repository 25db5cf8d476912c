package com.bridelor.locmgr.rlm;

/**
 * Declares no members and does not extend RemoteCommand; only the implicit constructor exists.
 */
public class RemoteCommandSendLocation {
}
