/*
 * Opens the system document picker through the OpenDocument contract, adding the Uri stored at
 * construction as EXTRA_INITIAL_URI so that the picker can start at that location.
 */
package com.braderio.trailog.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

public final class OpenDocumentsAt extends ActivityResultContracts.OpenDocument {
    public final Uri initial;

    public OpenDocumentsAt(Uri uri) {
        super();
        this.initial = uri;
    }

    @Override
    public final Intent createIntent(Context context, String[] input) {
        // Calling getClass on the input array throws NullPointerException when the array is null,
        // before the parent builds the intent.
        input.getClass();
        Intent intent = super.createIntent(context, input).putExtra(DocumentsContract.EXTRA_INITIAL_URI, this.initial);
        return intent;
    }

    public final Intent createIntent(FragmentActivity activity, Object input) {
        return createIntent((Context) activity, (String[]) input);
    }
}
