/*
 * Empty companion holder, exposed through RecordDetent's static Companion field.
 */
package com.braderio.trailog.ui;

public final class RecordDetent$Companion {
}
