package com.braderio.trailog.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager$FragmentIntentSenderContract;

/**
 * A picker contract that opens at a given location.
 */
public final class OpenDocumentsAt extends FragmentManager$FragmentIntentSenderContract {
    public final Uri initial;

    public OpenDocumentsAt(Uri uri) {
        // The value 1 is passed straight to the parent contract.
        super(1);
        this.initial = uri;
    }

    @Override // androidx.fragment.app.FragmentManager.FragmentIntentSenderContract
    public final Intent createIntent(Context context, String[] strArr) {
        // Throws right away on a null input array, before any intent is built.
        strArr.getClass();
        // The Storage Access Framework initial-location extra asks the picker to start at this
        // URI.
        Intent putExtra = super.createIntent(context, strArr).putExtra("android.provider.extra.INITIAL_URI", this.initial);
        putExtra.getClass();
        return putExtra;
    }

    @Override
    public final Intent createIntent(FragmentActivity activity, Object input) {
        return createIntent((Context) activity, (String[]) input);
    }
}
