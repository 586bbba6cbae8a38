package com.braderio.trailog.ui

import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderio.trailog.design.Tok
import com.braderio.trailog.update.AppUpdater
import com.braderio.trailog.update.UpdateInfo
import com.itrailog.app.R

/**
 * The update prompt, while [AppUpdater.prompt] is up: an available version with its notes and size
 * (download, skip this version, later), the download's progress, a downloaded version ready to
 * install (install, skip, later), the install running, and a failed download or install (again,
 * later). The installer's confirmation screen, when an install needs the user
 * ([AppUpdater.userAction]), is started from here.
 */
@Composable
fun UpdateDialog() {
    val context = LocalContext.current
    val state by AppUpdater.state.collectAsState()
    val prompt by AppUpdater.prompt.collectAsState()
    val userAction by AppUpdater.userAction.collectAsState()
    // Runs ahead of the prompt check, so the installer's confirmation starts even while the prompt
    // is hidden.
    LaunchedEffect(userAction) {
        val confirm = userAction ?: return@LaunchedEffect
        // Cleared before starting, so the same intent is started once; the relaunch for null
        // returns at once.
        AppUpdater._userAction.value = null
        context.startActivity(confirm)
    }
    if (!prompt) return
    // The same Later button, which is also the dismiss action, for every state that offers one.
    val later = stringResource(R.string.update_later) to AppUpdater::later
    when (val s = state) {
        is AppUpdater.State.Available -> {
            // The version running now, and the package's size when the manifest gives one.
            val current = stringResource(R.string.update_current_version,
                remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "-" })
            // A size of zero or less is dropped, and listOfNotNull then leaves the version alone
            // in the subtitle.
            val size = if (s.info.size > 0L) stringResource(R.string.update_package_size, Formatter.formatShortFileSize(context, s.info.size)) else null
            UpdateAlert(
                stringResource(R.string.update_found, s.info.versionName),
                { Notes(s.info, listOfNotNull(current, size).joinToString(" \u00b7 ")) },
                stringResource(R.string.update_download) to UpdateDialogAction(s, 0),
                stringResource(R.string.update_skip) to UpdateDialogAction(s, 1),
                later,
            )
        }
        is AppUpdater.State.Downloading -> UpdateAlert(
            stringResource(R.string.update_found, s.info.versionName), { DownloadProgress(s) }, null, null, later,
        )
        is AppUpdater.State.Ready -> {
            // Without the install permission the install opens its settings first.
            val canInstall = AppUpdater.canInstall()
            UpdateAlert(
                stringResource(R.string.update_ready, s.info.versionName),
                { Notes(s.info, stringResource(if (canInstall) R.string.update_install_note else R.string.update_install_permission_note)) },
                stringResource(R.string.update_install) to UpdateSettingsAction(0, context, canInstall),
                stringResource(R.string.update_skip) to { AppUpdater.skip(s.info) },
                later,
            )
        }
        // No buttons and no dismiss action, so the alert cannot be closed while the install runs.
        AppUpdater.State.Installing -> UpdateAlert(
            stringResource(R.string.update_installing),
            { LinearProgressIndicator(Modifier.fillMaxWidth(), color = Tok.accent, trackColor = Tok.textDisabled) },
            null, null, null,
        )
        is AppUpdater.State.Failed -> s.info?.let { info ->
            UpdateAlert(
                stringResource(R.string.update_found, info.versionName),
                { Text(s.message, color = Tok.danger, fontSize = 15.sp) },
                stringResource(R.string.update_download) to { AppUpdater.startDownload(info) },
                null,
                later,
            )
        }
        else -> {}
    }
}

/**
 * An update alert: [title], [body], and up to three buttons as (label, action): [primary] as the
 * confirming one, [secondary] and [dismiss] beside it; dismissing the alert acts as [dismiss].
 */
@Composable
fun UpdateAlert(
    title: String,
    body: @Composable () -> Unit,
    primary: Pair<String, () -> Unit>?,
    secondary: Pair<String, () -> Unit>?,
    dismiss: Pair<String, () -> Unit>?,
) {
    AlertDialog(
        onDismissRequest = dismiss?.second ?: {},
        confirmButton = { primary?.let { (label, action) -> TextButton(action) { Text(label) } } },
        dismissButton = {
            Row {
                secondary?.let { (label, action) -> TextButton(action) { Text(label) } }
                dismiss?.let { (label, action) -> TextButton(action) { Text(label) } }
            }
        },
        title = { Text(title) },
        text = body,
        containerColor = Tok.surfaceRaised,
    )
}

/** The [subtitle] (versions, size or install note) above the release notes of [info], which scroll when long. */
@Composable
fun Notes(info: UpdateInfo, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // An empty subtitle takes no row.
        if (subtitle.isNotEmpty()) Text(subtitle, color = Tok.textSecondary, fontSize = 13.sp)
        if (info.notes.isNotBlank()) {
            // Capped at 240 dp, so longer notes scroll inside the alert.
            Text(info.notes, color = Tok.textPrimary, fontSize = 15.sp,
                modifier = Modifier.heightIn(max = 240.dp).verticalScroll(rememberScrollState()))
        }
    }
}

/** A running download: its progress bar, the percentage with the total size when known, and a hint. */
@Composable
private fun DownloadProgress(downloading: AppUpdater.State.Downloading) {
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The lambda form reads the progress when drawn, from the same value the percentage uses.
        LinearProgressIndicator({ downloading.progress }, Modifier.fillMaxWidth(), color = Tok.accent, trackColor = Tok.textDisabled)
        // The progress is truncated to a whole percent; without a known size only the percentage shows.
        val size = downloading.info.size
        val total = if (size > 0L) " \u00b7 " + stringResource(R.string.update_total_size, Formatter.formatShortFileSize(context, size)) else ""
        // 0.456 shows 45% and 0.999 shows 99%, so 100% appears only at a full 1.0.
        Text("${(downloading.progress * 100f).toInt()}%$total", color = Tok.textSecondary, fontSize = 13.sp)
        Text(stringResource(R.string.update_download_hint), color = Tok.textSecondary, fontSize = 13.sp)
    }
}
