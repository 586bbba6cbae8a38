/*
 * One Function3 class serves as two composable content slots, and the id passed at construction
 * picks which one runs. Both draw a 16 sp text from a string resource in the accent colour; the
 * second slot also sets a semi-bold weight. The first argument is ignored. The second argument is
 * the composer, and the third holds the change flags that decide whether the text is drawn or the
 * group is skipped.
 */
package com.braderio.trailog.ui.library;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.text.ParagraphKt;
import androidx.compose.ui.text.font.FontWeight;

import com.braderio.trailog.design.Tok;
import com.itrailog.app.R;

import kotlin.Unit;
import kotlin.UnsignedKt;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$WaypointDetailKt$$ExternalSyntheticLambda1 implements Function3 {
    /**
     * Chooses the branch in invoke and is set only by the constructor.
     */
    public final int $r8$classId;

    public ComposableSingletons$WaypointDetailKt$$ExternalSyntheticLambda1(int $r8$classId) {
        this.$r8$classId = $r8$classId;
    }

    // Id 0 draws the cancel label, every other id the save label
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch ($r8$classId) {
            case 0: {
                ComposerImpl $composer = (ComposerImpl) p2;
                int $changed = ((Number) p3).intValue();
                // The masked change flags let the composer decide whether this body must run again
                // or can be skipped.
                if ($composer.shouldExecute($changed & 1, ($changed & 17) != 16)) {
                    // The trailing integers are packed parameter flags for Text; they differ from
                    // the save branch's because that call also passes a font weight.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, $composer), null, Tok.accent, UnsignedKt.getSp(16), null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 3072, 0, 131058);
                } else {
                    // Skipping still has to close the group so the composer's structure stays
                    // aligned with the drawing branch.
                    $composer.skipToGroupEnd();
                }

                // Function3 must return an Object, so each slot returns Unit.
                return Unit.INSTANCE;
            }
            default: {
                ComposerImpl $composer = (ComposerImpl) p2;
                int $changed = ((Number) p3).intValue();
                if ($composer.shouldExecute($changed & 1, ($changed & 17) != 16)) {
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_save, $composer), null, Tok.accent, UnsignedKt.getSp(16), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, $composer, 199680, 0, 131026);
                } else {
                    $composer.skipToGroupEnd();
                }

                return Unit.INSTANCE;
            }
        }
    }
}
