/*
 * Renders the confirmation text for deleting everything as a composable lambda, which the caller
 * invokes with a composer and its change flags; the plural wording follows the captured count.
 */
package com.braderio.trailog.ui.library;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;

import com.braderio.trailog.design.Tok;
import com.itrailog.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;

public final class RecentlyDeletedLambda2 implements Function2 {
    /**
     * Chooses the plural form and is also the sole format argument, so a count of 3 gives the form
     * for 3 with 3 filled in.
     */
    public final int count;

    public RecentlyDeletedLambda2(int count) {
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        int changed = (Integer) obj2;
        // Recompose only when the changed flags require it; otherwise skip the group.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            TextKt.Text__4IGK_g(StringResources_androidKt.pluralStringResource(R.plurals.trash_delete_all_confirm, this.count, new Object[]{this.count}, composer, 0), null, Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
        } else {
            // Leaves the previously composed text unchanged for this pass.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
