/*
 * Declares LauncherHolder, a public final class with no members.
 */
package com.galsanix.vividruntime.launcher;

public final class LauncherHolder {
}
