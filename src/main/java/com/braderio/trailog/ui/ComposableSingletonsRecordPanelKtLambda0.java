/*
 * Renders small fixed pieces of Compose content: labels and icons for action buttons, account
 * rows, sheet and dialog actions, and track-list headers. One Function3 class serves all of them,
 * and the int given at construction picks one of thirty branches in invoke: cases 0 to 28 plus a
 * default. Every branch follows the same steps. It casts the receiver scope, the ComposerImpl and
 * the boxed change flags, checks that the receiver is non-null and asks the composer whether to
 * run. It then either skips to the end of the group or emits Text, icon or section-label calls
 * built from string resources and Tok colors.
 */
package com.braderio.trailog.ui;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.text.ParagraphKt;
import androidx.compose.ui.text.font.FontWeight;

import com.braderio.trailog.design.ListsKt;
import com.braderio.trailog.design.Tok;
import com.braderio.trailog.ui.library.TracksListKt;
import com.itrailog.app.R;

import kotlin.Unit;
import kotlin.UnsignedKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements the raw Function3, so each argument arrives as Object and is cast inside its branch.
 * Passing a scope of the wrong type for an id fails with ClassCastException at run time, not at
 * compile time.
 */
public final class ComposableSingletonsRecordPanelKtLambda0 implements Function3{
    /**
     * Final and set only in the constructor, and the class holds no other state, so repeated calls
     * on one instance always draw the same branch.
     */
    public final /* synthetic */ int $r8$classId;

    /**
     * Any int is accepted without checks. Values 0 to 28 select their own case, and every other
     * value, such as 29 or -1, reaches the default branch.
     */
    public /* synthetic */ ComposableSingletonsRecordPanelKtLambda0(int i) {
        this.$r8$classId = i;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = $r8$classId;
        // Cases are independent, and several make identical calls: 9, 10 and 13; 2 and 4; 16, 18,
        // 21 and 27. A change meant for one receiver must be made in that case alone.
        switch (i) {
            case 0:
                // A cast of null succeeds in Java, which is why the explicit null check two lines
                // down is needed to reject a missing receiver.
                RowScopeInstance RecordActionButtons = (RowScopeInstance) obj;
                ComposerImpl composer = (ComposerImpl) obj2;
                // Unboxing runs before the receiver check, so a null flags argument throws
                // NullPointerException first, even when the receiver is also null.
                int intValue = ((Integer) obj3).intValue();
                // Throws if the receiver is null, naming it by the string given. The receiver is
                // not used again in this branch.
                Intrinsics.checkNotNullParameter(RecordActionButtons, "$this$RecordActionButtons");
                // The composer gets the low flag bit and whether flags & 17 differs from 16. With
                // flags 16, 16 & 17 = 16, so the second argument is false and the low bit is 0.
                // With flags 17 the test gives 17, so it is true with low bit 1. With flags 0 it
                // gives 0 != 16, true with low bit 0. Every case opens with this same test.
                if (!composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    // When shouldExecute returns false, nothing is emitted and the composer moves
                    // past the group, so the content drawn earlier stays as it was.
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // Accent-colored label read from a string resource. It passes 0L and null in
                    // the size and weight slots, unlike the cases that pass UnsignedKt.getSp or
                    // FontWeight there.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.finish_nav_only, composer), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                    break;
                }
            case 1:
                RowScopeInstance AccountItem = (RowScopeInstance) obj;
                ComposerImpl composer2 = (ComposerImpl) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem, "$this$AccountItem");
                if (!composer2.shouldExecute(intValue2 & 1, (intValue2 & 17) != 16)) {
                    composer2.skipToGroupEnd();
                    break;
                } else {
                    // The icon call comes before the Text call, so in the row the icon is placed
                    // first and the label after it. Swapping the two calls swaps their order on
                    // screen.
                    ListsKt.MSIcon_i2_NWbI("language", null, 22.0f, false, Tok.textSecondary, composer2, 390, 10);
                    // AccountItem labels use Tok.textPrimary at UnsignedKt.getSp(15). Cases 6, 8
                    // and 12 keep that size but switch to Tok.accent or Tok.danger.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.settings_language, composer2), null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 3072, 0, 131058);
                    break;
                }
            case 2:
                RowScopeInstance AccountItem2 = (RowScopeInstance) obj;
                ComposerImpl composer3 = (ComposerImpl) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem2, "$this$AccountItem");
                if (!composer3.shouldExecute(intValue3 & 1, (intValue3 & 17) != 16)) {
                    composer3.skipToGroupEnd();
                    break;
                } else {
                    // A trailing chevron only, with no text, drawn at 20.0f in Tok.textSecondary.
                    // Case 4 emits exactly the same call.
                    ListsKt.MSIcon_i2_NWbI("chevron_right", null, 20.0f, false, Tok.textSecondary, composer3, 390, 10);
                    break;
                }
            case 3:
                RowScopeInstance AccountItem3 = (RowScopeInstance) obj;
                ComposerImpl composer4 = (ComposerImpl) obj2;
                int intValue4 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem3, "$this$AccountItem");
                if (!composer4.shouldExecute(intValue4 & 1, (intValue4 & 17) != 16)) {
                    composer4.skipToGroupEnd();
                    break;
                } else {
                    // Same icon-then-label layout as case 1, but the icon float is 24.0f here,
                    // against 22.0f there.
                    ListsKt.MSIcon_i2_NWbI("feedback", null, 24.0f, false, Tok.textSecondary, composer4, 390, 10);
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.feedback_title, composer4), null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 3072, 0, 131058);
                    break;
                }
            case 4:
                RowScopeInstance AccountItem4 = (RowScopeInstance) obj;
                ComposerImpl composer5 = (ComposerImpl) obj2;
                int intValue5 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem4, "$this$AccountItem");
                if (!composer5.shouldExecute(intValue5 & 1, (intValue5 & 17) != 16)) {
                    composer5.skipToGroupEnd();
                    break;
                } else {
                    // Identical to case 2: chevron_right at 20.0f, with no label.
                    ListsKt.MSIcon_i2_NWbI("chevron_right", null, 20.0f, false, Tok.textSecondary, composer5, 390, 10);
                    break;
                }
            case 5:
                RowScopeInstance AccountItem5 = (RowScopeInstance) obj;
                ComposerImpl composer6 = (ComposerImpl) obj2;
                int intValue6 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem5, "$this$AccountItem");
                if (!composer6.shouldExecute(intValue6 & 1, (intValue6 & 17) != 16)) {
                    composer6.skipToGroupEnd();
                    break;
                } else {
                    // Uses the 24.0f icon float like case 3, followed by the 15 sp primary label.
                    ListsKt.MSIcon_i2_NWbI("tour", null, 24.0f, false, Tok.textSecondary, composer6, 390, 10);
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.settings_feature_tour, composer6), null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 3072, 0, 131058);
                    break;
                }
            case 6:
                RowScopeInstance AccountItem6 = (RowScopeInstance) obj;
                ComposerImpl composer7 = (ComposerImpl) obj2;
                int intValue7 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem6, "$this$AccountItem");
                if (!composer7.shouldExecute(intValue7 & 1, (intValue7 & 17) != 16)) {
                    composer7.skipToGroupEnd();
                    break;
                } else {
                    // Text only, with no leading icon, and colored Tok.accent rather than
                    // Tok.textPrimary, which sets it apart from the other AccountItem labels at
                    // the same size.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.settings_check_update, composer7), null, Tok.accent, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 3072, 0, 131058);
                    break;
                }
            case 7:
                RowScopeInstance AccountItem7 = (RowScopeInstance) obj;
                ComposerImpl composer8 = (ComposerImpl) obj2;
                int intValue8 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem7, "$this$AccountItem");
                if (!composer8.shouldExecute(intValue8 & 1, (intValue8 & 17) != 16)) {
                    composer8.skipToGroupEnd();
                    break;
                } else {
                    // Icon only, at 18.0f, the smallest float passed to MSIcon_i2_NWbI in this
                    // class.
                    ListsKt.MSIcon_i2_NWbI("open_in_new", null, 18.0f, false, Tok.textSecondary, composer8, 390, 10);
                    break;
                }
            case 8:
                RowScopeInstance AccountItem8 = (RowScopeInstance) obj;
                ComposerImpl composer9 = (ComposerImpl) obj2;
                int intValue9 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem8, "$this$AccountItem");
                if (!composer9.shouldExecute(intValue9 & 1, (intValue9 & 17) != 16)) {
                    composer9.skipToGroupEnd();
                    break;
                } else {
                    // Accent label at 15 sp with no icon, built the same way as case 6.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.settings_report_device, composer9), null, Tok.accent, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 3072, 0, 131058);
                    break;
                }
            case 9:
                RowScopeInstance SheetTextAction = (RowScopeInstance) obj;
                ComposerImpl composer10 = (ComposerImpl) obj2;
                int intValue10 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(SheetTextAction, "$this$SheetTextAction");
                if (!composer10.shouldExecute(intValue10 & 1, (intValue10 & 17) != 16)) {
                    composer10.skipToGroupEnd();
                    break;
                } else {
                    // SheetTextAction label: action_done at 16 sp in FontWeight.SemiBold and
                    // Tok.accent. Cases 10 and 13 make exactly the same call.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_done, composer10), null, Tok.accent, UnsignedKt.getSp(16), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer10, 199680, 0, 131026);
                    break;
                }
            case 10:
                RowScopeInstance SheetTextAction2 = (RowScopeInstance) obj;
                ComposerImpl composer11 = (ComposerImpl) obj2;
                int intValue11 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(SheetTextAction2, "$this$SheetTextAction");
                if (!composer11.shouldExecute(intValue11 & 1, (intValue11 & 17) != 16)) {
                    composer11.skipToGroupEnd();
                    break;
                } else {
                    // Copy of case 9. Editing one of these branches leaves the identical ones
                    // unchanged.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_done, composer11), null, Tok.accent, UnsignedKt.getSp(16), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer11, 199680, 0, 131026);
                    break;
                }
            case 11:
                RowScopeInstance AccountItem9 = (RowScopeInstance) obj;
                ComposerImpl composer12 = (ComposerImpl) obj2;
                int intValue12 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem9, "$this$AccountItem");
                if (!composer12.shouldExecute(intValue12 & 1, (intValue12 & 17) != 16)) {
                    composer12.skipToGroupEnd();
                    break;
                } else {
                    // Plain Tok.textPrimary label with no icon. Unlike case 6, it is not
                    // accent-colored.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.settings_photo_access, composer12), null, Tok.textPrimary, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer12, 3072, 0, 131058);
                    break;
                }
            case 12:
                RowScopeInstance AccountItem10 = (RowScopeInstance) obj;
                ComposerImpl composer13 = (ComposerImpl) obj2;
                int intValue13 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem10, "$this$AccountItem");
                if (!composer13.shouldExecute(intValue13 & 1, (intValue13 & 17) != 16)) {
                    composer13.skipToGroupEnd();
                    break;
                } else {
                    // Uses Tok.danger, the same color the delete, trim and delete-all actions
                    // further down use, at the 15 sp row size.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.settings_clear_map_cache, composer13), null, Tok.danger, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer13, 3072, 0, 131058);
                    break;
                }
            case 13:
                RowScopeInstance SheetTextAction3 = (RowScopeInstance) obj;
                ComposerImpl composer14 = (ComposerImpl) obj2;
                int intValue14 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(SheetTextAction3, "$this$SheetTextAction");
                if (!composer14.shouldExecute(intValue14 & 1, (intValue14 & 17) != 16)) {
                    composer14.skipToGroupEnd();
                    break;
                } else {
                    // A third identical action_done call, alongside cases 9 and 10.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_done, composer14), null, Tok.accent, UnsignedKt.getSp(16), FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer14, 199680, 0, 131026);
                    break;
                }
            case 14:
                RowScopeInstance SheetTextAction4 = (RowScopeInstance) obj;
                ComposerImpl composer15 = (ComposerImpl) obj2;
                int intValue15 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(SheetTextAction4, "$this$SheetTextAction");
                if (!composer15.shouldExecute(intValue15 & 1, (intValue15 & 17) != 16)) {
                    composer15.skipToGroupEnd();
                    break;
                } else {
                    // Tok.accent is read once into a local and passed to both the icon and the
                    // text, so the two calls share one color value for this row.
                    long accent = Tok.accent;
                    ListsKt.MSIcon_i2_NWbI("download", null, 22.0f, false, accent, composer15, 390, 10);
                    // The offline_download_new label uses the 15 sp row size, whereas the
                    // OfflineDialogActions labels in cases 15, 16 and 20 keep the default size.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.offline_download_new, composer15), null, accent, UnsignedKt.getSp(15), null, 0L, null, 0L, 0, false, 0, 0, null, composer15, 3072, 0, 131058);
                    break;
                }
            case 15:
                RowScopeInstance OfflineDialogActions = (RowScopeInstance) obj;
                ComposerImpl composer16 = (ComposerImpl) obj2;
                int intValue16 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(OfflineDialogActions, "$this$OfflineDialogActions");
                if (!composer16.shouldExecute(intValue16 & 1, (intValue16 & 17) != 16)) {
                    composer16.skipToGroupEnd();
                    break;
                } else {
                    // Dialog action showing action_done in Tok.accent but with no size or weight,
                    // unlike the 16 sp SemiBold action_done of cases 9, 10 and 13.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_done, composer16), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer16, 0, 0, 131066);
                    break;
                }
            case 16:
                RowScopeInstance OfflineDialogActions2 = (RowScopeInstance) obj;
                ComposerImpl composer17 = (ComposerImpl) obj2;
                int intValue17 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(OfflineDialogActions2, "$this$OfflineDialogActions");
                if (!composer17.shouldExecute(intValue17 & 1, (intValue17 & 17) != 16)) {
                    composer17.skipToGroupEnd();
                    break;
                } else {
                    // Cancel label in Tok.accent at the default size. Cases 18, 21 and 27 repeat
                    // this exact call.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer17), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer17, 0, 0, 131066);
                    break;
                }
            case 17:
                RowScopeInstance DeleteSheetActions = (RowScopeInstance) obj;
                ComposerImpl composer18 = (ComposerImpl) obj2;
                int intValue18 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(DeleteSheetActions, "$this$DeleteSheetActions");
                if (!composer18.shouldExecute(intValue18 & 1, (intValue18 & 17) != 16)) {
                    composer18.skipToGroupEnd();
                    break;
                } else {
                    // The delete label is the only one in its pair drawn with Tok.danger and
                    // FontWeight.SemiBold. Its cancel partner in case 18 is plain accent.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_delete, composer18), null, Tok.danger, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer18, 196608, 0, 131034);
                    break;
                }
            case 18:
                RowScopeInstance DeleteSheetActions2 = (RowScopeInstance) obj;
                ComposerImpl composer19 = (ComposerImpl) obj2;
                int intValue19 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(DeleteSheetActions2, "$this$DeleteSheetActions");
                if (!composer19.shouldExecute(intValue19 & 1, (intValue19 & 17) != 16)) {
                    composer19.skipToGroupEnd();
                    break;
                } else {
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer19), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer19, 0, 0, 131066);
                    break;
                }
            case 19:
                RowScopeInstance AccountItem11 = (RowScopeInstance) obj;
                ComposerImpl composer20 = (ComposerImpl) obj2;
                int intValue20 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(AccountItem11, "$this$AccountItem");
                if (!composer20.shouldExecute(intValue20 & 1, (intValue20 & 17) != 16)) {
                    composer20.skipToGroupEnd();
                    break;
                } else {
                    // An AccountItem label at 16 sp, rather than the 15 sp the other AccountItem
                    // cases pass.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer20), null, Tok.accent, UnsignedKt.getSp(16), null, 0L, null, 0L, 0, false, 0, 0, null, composer20, 3072, 0, 131058);
                    break;
                }
            case 20:
                RowScopeInstance OfflineDialogActions3 = (RowScopeInstance) obj;
                ComposerImpl composer21 = (ComposerImpl) obj2;
                int intValue21 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(OfflineDialogActions3, "$this$OfflineDialogActions");
                if (!composer21.shouldExecute(intValue21 & 1, (intValue21 & 17) != 16)) {
                    composer21.skipToGroupEnd();
                    break;
                } else {
                    // Accent action label at the default size, reading offline_download_anyway. It
                    // shares its receiver type with cases 15 and 16.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.offline_download_anyway, composer21), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer21, 0, 0, 131066);
                    break;
                }
            case 21:
                RowScopeInstance OfflineDeleteDialogActions = (RowScopeInstance) obj;
                ComposerImpl composer22 = (ComposerImpl) obj2;
                int intValue22 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(OfflineDeleteDialogActions, "$this$OfflineDeleteDialogActions");
                if (!composer22.shouldExecute(intValue22 & 1, (intValue22 & 17) != 16)) {
                    composer22.skipToGroupEnd();
                    break;
                } else {
                    // Cancel label for OfflineDeleteDialogActions, making the same call as case
                    // 16.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer22), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer22, 0, 0, 131066);
                    break;
                }
            case 22:
                // This branch receives a LazyItemScopeImpl, not a RowScopeInstance, so passing a
                // row scope here throws ClassCastException.
                LazyItemScopeImpl item = (LazyItemScopeImpl) obj;
                ComposerImpl composer23 = (ComposerImpl) obj2;
                int intValue23 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(item, "$this$item");
                if (!composer23.shouldExecute(intValue23 & 1, (intValue23 & 17) != 16)) {
                    composer23.skipToGroupEnd();
                    break;
                } else {
                    // The only Text call here given a modifier: padding of 16.0f and 8.0f on the
                    // empty Modifier, with a 13 sp size and Tok.textSecondary.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.trash_footer, composer23), OffsetKt.padding_VpY3zN4(Modifier$Companion.$$INSTANCE, 16.0f, 8.0f), Tok.textSecondary, UnsignedKt.getSp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer23, 3072, 0, 131056);
                    break;
                }
            case 23:
                RowScopeInstance TrashSheetActions = (RowScopeInstance) obj;
                ComposerImpl composer24 = (ComposerImpl) obj2;
                int intValue24 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(TrashSheetActions, "$this$TrashSheetActions");
                if (!composer24.shouldExecute(intValue24 & 1, (intValue24 & 17) != 16)) {
                    composer24.skipToGroupEnd();
                    break;
                } else {
                    // Destructive label in Tok.danger without SemiBold, unlike the delete and trim
                    // actions in cases 17 and 26.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.trash_delete_all, composer24), null, Tok.danger, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer24, 0, 0, 131066);
                    break;
                }
            case 24:
                RowScopeInstance TrashSheetActions2 = (RowScopeInstance) obj;
                ComposerImpl composer25 = (ComposerImpl) obj2;
                int intValue25 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(TrashSheetActions2, "$this$TrashSheetActions");
                if (!composer25.shouldExecute(intValue25 & 1, (intValue25 & 17) != 16)) {
                    composer25.skipToGroupEnd();
                    break;
                } else {
                    // This cancel uses Tok.textPrimary, while every other cancel label here is
                    // Tok.accent.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer25), null, Tok.textPrimary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer25, 0, 0, 131066);
                    break;
                }
            case 25:
                RowScopeInstance SheetTextAction5 = (RowScopeInstance) obj;
                ComposerImpl composer26 = (ComposerImpl) obj2;
                int intValue26 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(SheetTextAction5, "$this$SheetTextAction");
                if (!composer26.shouldExecute(intValue26 & 1, (intValue26 & 17) != 16)) {
                    composer26.skipToGroupEnd();
                    break;
                } else {
                    // Cancel at 16 sp with no weight, the same call as case 19 apart from the
                    // receiver name in the null check.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer26), null, Tok.accent, UnsignedKt.getSp(16), null, 0L, null, 0L, 0, false, 0, 0, null, composer26, 3072, 0, 131058);
                    break;
                }
            case 26:
                RowScopeInstance TrimSheetActions = (RowScopeInstance) obj;
                ComposerImpl composer27 = (ComposerImpl) obj2;
                int intValue27 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(TrimSheetActions, "$this$TrimSheetActions");
                if (!composer27.shouldExecute(intValue27 & 1, (intValue27 & 17) != 16)) {
                    composer27.skipToGroupEnd();
                    break;
                } else {
                    // Trim action drawn like the delete action of case 17: Tok.danger,
                    // FontWeight.SemiBold and no explicit size.
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.trim_action, composer27), null, Tok.danger, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer27, 196608, 0, 131034);
                    break;
                }
            case 27:
                RowScopeInstance TrimSheetActions2 = (RowScopeInstance) obj;
                ComposerImpl composer28 = (ComposerImpl) obj2;
                int intValue28 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(TrimSheetActions2, "$this$TrimSheetActions");
                if (!composer28.shouldExecute(intValue28 & 1, (intValue28 & 17) != 16)) {
                    composer28.skipToGroupEnd();
                    break;
                } else {
                    TextKt.Text__4IGK_g(ParagraphKt.stringResource(R.string.action_cancel, composer28), null, Tok.accent, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer28, 0, 0, 131066);
                    break;
                }
            case 28:
                // Casts to LazyItemScopeImpl, the same type as the item branches, though the null
                // check names the receiver $this$stickyHeader.
                LazyItemScopeImpl stickyHeader = (LazyItemScopeImpl) obj;
                ComposerImpl composer29 = (ComposerImpl) obj2;
                int intValue29 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(stickyHeader, "$this$stickyHeader");
                if (!composer29.shouldExecute(intValue29 & 1, (intValue29 & 17) != 16)) {
                    composer29.skipToGroupEnd();
                    break;
                } else {
                    // This section label is passed 0.0f and trailing ints 0 and 2, while the
                    // default branch passes 16.0f with 0 and 0, so the two labels are configured
                    // differently.
                    TracksListKt.SectionLabel_rAjV9yQ(ParagraphKt.stringResource(R.string.tracks_recording_now, composer29), 0.0f, composer29, 0, 2);
                    break;
                }
            // Catches id 29 and every value outside 0 to 28, and always casts to
            // LazyItemScopeImpl. An unexpected id used with a row scope therefore fails with
            // ClassCastException.
            default:
                LazyItemScopeImpl item2 = (LazyItemScopeImpl) obj;
                ComposerImpl composer30 = (ComposerImpl) obj2;
                int intValue30 = ((Integer) obj3).intValue();
                Intrinsics.checkNotNullParameter(item2, "$this$item");
                if (!composer30.shouldExecute(intValue30 & 1, (intValue30 & 17) != 16)) {
                    composer30.skipToGroupEnd();
                    break;
                } else {
                    // Draws the tracks_saved section label with a float of 16.0f.
                    TracksListKt.SectionLabel_rAjV9yQ(ParagraphKt.stringResource(R.string.tracks_saved, composer30), 16.0f, composer30, 0, 0);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
