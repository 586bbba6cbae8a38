/*
 * Renders a full-screen sheet for saving a map area for offline use, either around a track or for
 * a free shape. A header with a close button sits above a map picker that fills the free height,
 * and a bottom panel holds the source menu, the detail level, the corridor width (only when a
 * track is given), a name field, a size estimate and the download button. Every choice lives in
 * MutableState holders passed in from outside, so the panel reads and writes them directly and
 * hands the same holders on to confirmDownload. When there is no estimate, the button opens a
 * dialog, and its confirm button starts the download.
 */
package com.braderio.trailog.ui

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.app.L10n
import com.braderio.trailog.design.MSIcon
import com.braderio.trailog.design.Segmented
import com.braderio.trailog.design.Tok
import com.braderio.trailog.map.MapSource
import com.braderio.trailog.map.OfflineDetail
import com.braderio.trailog.map.OfflineEstimate
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.map.OfflineShape
import com.braderio.trailog.model.Track
import com.braderio.trailog.util.DateFmt
import com.itrailog.app.R
import java.text.NumberFormat

/**
 * Holds no state of its own: all mutable choices come in as MutableState or State holders owned by
 * the caller, so writes made here are seen by the caller. The plain values (track, shape,
 * estimate, estimateNoteRes, isSelected) are fixed for this instance, so a new instance is needed
 * to show new values.
 */
@Suppress("KotlinConstantConditions")
class OfflineDownloadSheetContent(
  private val onDismiss: () -> Unit,
  private val track: Track?,
  private val shape: OfflineShape,
  private val sourceState: MutableState<MapSource>,
  private val mapListState: MutableState<List<OfflineMaps.Region>>,
  private val pickedShapeState: MutableState<Any>,
  private val widthOptions: List<Double>,
  private val widthRequestState: MutableState<Double>,
  private val menuExpandedState: MutableState<Boolean>,
  private val sourceItems: List<MapSource>,
  private val selectedSource: State<MapSource>,
  private val detailState: MutableState<OfflineDetail>,
  private val widthValueState: MutableState<Number>,
  private val nameState: MutableState<String>,
  private val nameDraftState: MutableState<String?>,
  private val isSelected: Boolean,
  private val estimate: OfflineEstimate?,
  private val estimateNoteRes: Int?,
  private val context: Context,
  private val dialogOpenState: MutableState<Boolean>,
) {
  /**
   * Declared as an operator so an instance can be called like a composable function, as content().
   */
  @Composable
  operator fun invoke() {
    // The status and navigation bar paddings keep the header and the button clear of the system
    // bars, because the sheet fills the whole screen.
    Column(
        modifier = Modifier
          .fillMaxSize()
          .background(Tok.background, RectangleShape)
          .statusBarsPadding()
          .navigationBarsPadding(),
    ) {
      Row(
          modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 8.dp),
          verticalAlignment = Alignment.CenterVertically,
      ) {
        // onDismiss is passed straight through, so closing goes through the caller without
        // touching any state here.
        TextButton(onClick = onDismiss) {
          Text(
              text = "✕",
              color = Tok.textPrimary,
              fontSize = 16.sp,
          )
        }
        // The title switches on whether a track was given: with no track it uses
        // offline_download_title, and with a track it uses offline_download_route.
        Text(
            text = stringResource(
                if (!(track != null)) {
                  R.string.offline_download_title
                } else {
                  R.string.offline_download_route
                },
            ),
            modifier = Modifier.weight(1f),
            color = Tok.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // The Spacer is 72 dp wide (36 dp on each side), which offsets the close button so the
        // weighted title stays roughly centred.
        Spacer(modifier = Modifier.padding(horizontal = 36.dp))
      }
      // weight(1f) gives the map picker all the height left between the header and the bottom
      // panel.
      Box(
          modifier = Modifier.weight(1f).fillMaxWidth(),
          contentAlignment = Alignment.TopStart,
      ) {
        // The picker gets the current source, whether a track exists, the region list and the
        // shape. remember keeps the same callback across recompositions, and it only stores the
        // picked value in pickedShapeState.
        OfflinePickMap(
            sourceState.value,
            track != null,
            mapListState.value,
            shape,
            remember { { picked: Any ->
              pickedShapeState.value = picked
            } },
        )
      }
      Column(
          modifier = Modifier
            .fillMaxWidth()
            .background(Tok.surface, RectangleShape)
            .padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier,
        ) {
          Text(
              text = stringResource(R.string.offline_source),
              modifier = Modifier.weight(1f),
              color = Tok.textSecondary,
              fontSize = 15.sp,
          )
          // The Box anchors the DropdownMenu to the clickable source label. Tapping the label sets
          // menuExpandedState to true.
          Box {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clickable(onClick = remember { {
                  menuExpandedState.value = true
                } }),
            ) {
              Text(
                  text = sourceState.value.title,
                  color = Tok.textPrimary,
                  fontSize = 15.sp,
              )
              MSIcon(
                  "unfold_more",
                  size = 18.dp,
                  tint = Tok.textSecondary,
              )
            }
            // Choosing an item writes it to sourceState and closes the menu. Dismissing the menu
            // only closes it. selectedSource is never written here.
            DropdownMenu(
                expanded = menuExpandedState.value,
                onDismissRequest = remember { {
                  menuExpandedState.value = false
                } },
                containerColor = Tok.surfaceRaised,
            ) {
              for (s in sourceItems) {
                DropdownMenuItem(
                    text = {
                      Text(
                          text = s.title,
                      )
                    },
                    onClick = {
                      sourceState.value = s
                      menuExpandedState.value = false
                    },
                )
              }
            }
          }
        }
        // The switch notice appears only when the selectedSource holder has no offlineAllowance
        // and sourceState has a different id. For example, if the selected source has a null
        // allowance and the user picks another one from the menu, the text names both titles.
        if (selectedSource.value.offlineAllowance == null && sourceState.value.id != selectedSource.value.id) {
          Text(
              text = stringResource(
                  R.string.offline_source_switched,
                  selectedSource.value.title,
                  sourceState.value.title,
              ),
              color = Tok.textSecondary,
              fontSize = 12.sp,
          )
        }
        // Offers every OfflineDetail entry, with labels taken from L10n.str(labelRes). A tap
        // writes the chosen entry to detailState.
        Segmented(
            OfflineDetail.entries,
            detailState.value,
            remember { { it: OfflineDetail ->
              L10n.str(it.labelRes)
            } },
            remember { { d: OfflineDetail ->
              detailState.value = d
            } },
        )
        // The zoom limit depends on both the detail level and the source. If detail.maxZoom were
        // 16 but maxZoom(source) gave 14, the capped note would show 14. Otherwise only the plain
        // note is shown.
        val maxZ = detailState.value.maxZoom(sourceState.value)
        Text(
            text = if (maxZ < detailState.value.maxZoom) {
              stringResource(
                  R.string.offline_detail_capped,
                  stringResource(detailState.value.noteRes),
                  maxZ,
              )
            } else {
              stringResource(detailState.value.noteRes)
            },
            color = Tok.textSecondary,
            fontSize = 12.sp,
        )
        if (track != null) {
          // Widths are shown only with a track. The current Number value is converted to Double so
          // it can match an entry in widthOptions. Labels use "%.0f m", so 250.0 becomes "250 m".
          Segmented(
              widthOptions,
              widthValueState.value.toDouble(),
              remember(widthRequestState) { { w: Double ->
                "%.0f m".format(w)
              } },
              remember { { w: Double ->
                widthValueState.value = w
              } },
          )
          Text(
              text = stringResource(R.string.offline_width_note),
              color = Tok.textSecondary,
              fontSize = 12.sp,
          )
        }
        // Any edit stores the new name and clears nameDraftState to null.
        NameField(
            nameState.value,
            remember { { name: String ->
              nameState.value = name
              nameDraftState.value = null
            } },
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier,
        ) {
          Box(
              modifier = Modifier.weight(1f),
              contentAlignment = Alignment.TopStart,
          ) {
            // With no estimate, this area stays empty. When estimateNoteRes is set, that note is
            // shown in the danger colour instead of the figures. Otherwise the size comes from
            // Formatter.formatShortFileSize, and the tile count is grouped using the locale from
            // DateFmt, so 12345 becomes "12,345" in an English locale.
            if (estimate != null) {
              if (estimateNoteRes != null) {
                Text(
                    text = stringResource(estimateNoteRes),
                    color = Tok.danger,
                    fontSize = 13.sp,
                )
              } else {
                Text(
                    text = stringResource(
                        R.string.offline_estimate,
                        Formatter.formatShortFileSize(context, estimate.bytes),
                        NumberFormat.getIntegerInstance(DateFmt.getLocale()).format(estimate.tiles),
                    ),
                    color = Tok.textSecondary,
                    fontSize = 13.sp,
                )
              }
            }
          }
          // The click lambda is rebuilt only when estimate, shape, track or onDismiss change. The
          // source, detail and name holders themselves are passed to confirmDownload, so it sees
          // their values at the moment of the click. A null estimate opens the dialog instead of
          // starting the download.
          TextButton(
              onClick = remember(estimate, shape, track, onDismiss) { {
                if (estimate == null) {
                  dialogOpenState.value = true
                } else {
                  confirmDownload(
                      m = OfflineMapModel(track, shape, null),
                      estimate = estimate,
                      sel = sourceState,
                      detail = detailState,
                      selectedName = nameState,
                      onStarted = onDismiss,
                  )
                }
              } },
              modifier = Modifier.background(
                  if (isSelected) Tok.accent else Tok.surfaceRaised,
                  RoundedCornerShape(12.dp),
              ),
              enabled = isSelected,
          ) {
            Text(
                text = stringResource(R.string.offline_download_button),
                color = if (isSelected) Tok.textOnAccent else Tok.textSecondary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
          }
        }
      }
    }
    // The dialog shows while dialogOpenState is true. Its confirm button calls confirmDownload
    // with a null estimate. Dismissing it or pressing cancel sets the flag back to false.
    if (dialogOpenState.value) {
      AlertDialog(
          onDismissRequest = remember { {
            dialogOpenState.value = false
          } },
          confirmButton = {
            TextButton(
                onClick = {
                  confirmDownload(
                      m = OfflineMapModel(track, shape, null),
                      estimate = null,
                      sel = sourceState,
                      detail = detailState,
                      selectedName = nameState,
                      onStarted = onDismiss,
                  )
                },
            ) {
              Text(
                  text = stringResource(R.string.offline_download_button),
              )
            }
          },
          dismissButton = {
            TextButton(
                onClick = {
                  dialogOpenState.value = false
                },
            ) {
              Text(
                  text = stringResource(R.string.offline_cancel),
              )
            }
          },
          title = {
            Text(
                text = stringResource(R.string.offline_too_big_title),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
          },
          text = {
            Text(
                text = stringResource(R.string.offline_too_big_body),
                color = Tok.textSecondary,
                fontSize = 13.sp,
            )
          },
          containerColor = Tok.surfaceRaised,
      )
    }
  }
}
