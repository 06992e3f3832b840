/*
 * Contract for per-system helpers that report and turn on app auto-start.
 */
package com.brivetia.shareling.util.permission;

public abstract class PermissionTask {

    protected abstract boolean isAutoStartAllowed();

    protected abstract void enableAutoStart();

}
