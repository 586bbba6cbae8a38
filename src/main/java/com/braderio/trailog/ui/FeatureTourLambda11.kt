/*
 * Button handler: calls onDismiss on the last step, otherwise onUpdate with the next one-based
 * index.
 */
package com.braderio.trailog.ui

class FeatureTourLambda11(
  val last: Boolean,
  val onDismiss: () -> Unit,
  val onUpdate: (Int) -> Unit,
  val index: Int,
) : () -> Unit {
  public override operator fun invoke(): Unit {
    if (last) {
      onDismiss()
    } else {
      onUpdate(index + 1)
    }
  }
}
