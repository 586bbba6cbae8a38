/*
 * Pairs a formatted value string with its unit label.
 */
package com.braderio.trailog.util

data class Measure(val value: String, val unit: String)
