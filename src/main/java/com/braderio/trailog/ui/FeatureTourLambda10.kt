package com.braderio.trailog.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Tok
import com.itrailog.app.R

// Composable content shared by several screens; [variant] selects the tour card,
// the offline region menu, the row with its dropdown menu, or the live track row.
// Only the tour card (0) is built; variants 1 to 3 are kept in MapCardsBranches.kt, out of the build.
class FeatureTourLambda10(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val variant: Int,
) {

  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(p1: Any?) {
        // Each branch casts first to fourth to the types its variant expects, so a wrong variant
        // number fails with a ClassCastException.
        // index is one-based: 1 maps to stops[0], and 0 or anything past stops.size yields a null
        // stop.
        val stops = first as ArrayList<*>
        var icon = second as String?
        val onUpdate = third as (Int) -> Unit
        val onDismiss = fourth as () -> Unit
        val index = p1 as Int
          val stop: TourStop? =
              if (1 <= index && index <= stops.size) {
                stops[index - 1] as TourStop
              } else {
                null
              }
          val size = stops.size
          // The map stop keeps the icon passed in; every other stop shows its own.
          if (stop != TourStop.MAP) {
            // A null stop gives a null icon here, because stop is null and not MAP.
            icon = stop?.icon
          }
          TourCard(stop, index, size, icon, onUpdate, onDismiss)
  }
}

/** The tour card for step [index] of [stops], cross-faded by [FeatureTourBackdrop]. */
@Composable
internal fun FeatureTourCard(stops: ArrayList<TourStop>, index: Int, icon: String, onStep: (Int) -> Unit, onClose: () -> Unit) =
    FeatureTourLambda10(stops, icon, onStep, onClose, 0)(index)

/**
 * One step of the feature tour: the [stop]'s icon, title and text (a welcome card when [stop] is
 * null), the step count, and buttons to skip the tour or go on; the last step's button ends it.
 */
@Composable
fun TourCard(stop: TourStop?, index: Int, size: Int, icon: String?, onUpdate: (Int) -> Unit, onDismiss: () -> Unit) {
    val last = index >= size
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Tok.surface).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MSIcon(icon ?: "waving_hand", size = 26f, tint = Tok.info)
            Spacer(Modifier.weight(1f))
            if (stop != null) Text("$index / $size", color = Tok.textSecondary, fontSize = 13.sp)
        }
        Text(
            stringResource(stop?.titleRes ?: R.string.tour_intro_title),
            color = Tok.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
        )
        Text(stringResource(stop?.bodyRes ?: R.string.tour_intro_body), color = Tok.textSecondary, fontSize = 15.sp)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            if (!last) TextButton(onDismiss) { Text(stringResource(R.string.tour_skip), color = Tok.textSecondary) }
            Button(
                FeatureTourLambda11(last, onDismiss, onUpdate, index),
                colors = ButtonDefaults.buttonColors(containerColor = Tok.info, contentColor = Tok.onInfo),
            ) {
                Text(stringResource(if (last) R.string.action_done else R.string.tour_next))
            }
        }
    }
}
