package com.braderio.trailog.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import com.braderio.trailog.data.TrackImportCenter
import com.braderio.trailog.data.TrackStore

/**
 * Hands the picked documents to [TrackImportCenter], which imports them into [store].
 */
@Composable
fun rememberImportHandler(context: Context, store: TrackStore): (List<Uri>) -> Unit =
    rememberLambda(context, store) { uris ->
        if (uris.isNotEmpty()) TrackImportCenter.run(uris, context.contentResolver, store)
    }
