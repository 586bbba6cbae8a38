/*
 * Lists three follow modes; only the constant names are defined here.
 */
package com.braderio.trailog.map;

public enum FollowMode {
    NONE,
    FOLLOW,
    HEADING;
}
