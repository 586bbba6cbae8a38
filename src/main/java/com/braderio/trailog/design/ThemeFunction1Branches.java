// Left out of the build: the list kind of ThemeFunction1 (any kind other than 0: adds an indexed
// items interval to a lazy list), dropped when ThemeFunction1 came into the build as a Kotlin
// class that keeps only the text kind (ThemeFunction1.kt, the glyph of IosIcon). Nothing in the
// build builds the list kind. Kept as it was in ThemeFunction1.java (the kind selector, the
// notes on the shared fields and the default branch); the text kind's body is left out here, so
// this file does not compile as it stands.
package com.braderio.trailog.design;

import androidx.compose.foundation.lazy.LazyListInterval;
import androidx.compose.foundation.lazy.LazyListIntervalContent;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.window.AndroidPopup_androidKt$Popup$4$1;

import com.braderio.trailog.photos.PhotoViewsKt$PhotoStrip$lambda$2$0$$inlined$itemsIndexed$default$2;
import com.braderio.trailog.photos.PhotoViewsKt$PhotoStrip$lambda$2$0$$inlined$itemsIndexed$default$3;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shared lambda body: kind 0 draws centered text into a DrawScope; any other kind adds an indexed
 * items interval to a lazy list.
 */
public final class ThemeFunction1 implements Function1 {

    /**
     * Selects the branch in invoke: 0 draws text, any other value adds a list interval.
     */
    public final int kind;

    /** For the text case this is the `Paint`; for the list case the `List` of items. */
    public final Object first;

    // Text color in the text case; handed to the item content in the list case.
    public final long color;

    /** For the text case this is the text to draw; for the list case the item callback. */
    public final Object second;

    /**
     * first, second and color must match the kind. For a non-zero kind they must be a List, a
     * Function1 and the colour long, or invoke throws.
     */
    public ThemeFunction1(Object first, long color, Object second, int kind) {
        super();
        this.kind = kind;
        this.first = first;
        this.color = color;
        this.second = second;
    }

    /**
     * Casts first, second and the receiver by kind; a mismatched kind and argument set fails with
     * ClassCastException.
     */
    @Override
    public Object invoke(Object receiver) {
        // Fields are copied to locals before the switch. Every branch returns Unit.
        Unit unit = Unit.INSTANCE;
        Object secondArg = second;
        long colorArg = color;
        Object firstArg = first;
        switch (kind) {
            // case 0 (the text kind): built, in ThemeFunction1.kt
            default:
                List list = (List) firstArg;
                Function1 itemCallback = (Function1) secondArg;
                LazyListIntervalContent lazyListIntervalContent = (LazyListIntervalContent) receiver;
                // getClass() on a null receiver throws NullPointerException before any interval is
                // built.
                lazyListIntervalContent.getClass();
                // Key selector for the list items; the key object below wraps it with the list.
                SheetWindowKt$$ExternalSyntheticLambda0 keySelector =
                        new SheetWindowKt$$ExternalSyntheticLambda0(6);
                // Size is read once here and passed as the interval's item count; later list
                // changes are not seen by this interval.
                int size = list.size();
                // The key, content type and item content all capture the same list reference that
                // size was read from.
                AndroidPopup_androidKt$Popup$4$1 key =
                        new AndroidPopup_androidKt$Popup$4$1(
                                8, keySelector, list);
                PhotoViewsKt$PhotoStrip$lambda$2$0$$inlined$itemsIndexed$default$2
                        contentType =
                                new PhotoViewsKt$PhotoStrip$lambda$2$0$$inlined$itemsIndexed$default$2(
                                        list, 0);
                // colorArg reaches only the item content; the key and the content type never see
                // it.
                PhotoViewsKt$PhotoStrip$lambda$2$0$$inlined$itemsIndexed$default$3
                        itemContent =
                                new PhotoViewsKt$PhotoStrip$lambda$2$0$$inlined$itemsIndexed$default$3(
                                        colorArg, list, itemCallback);
                // The item content is wrapped in a composable lambda so each row composes through
                // the item callback and the color.
                LazyListInterval lazyListInterval =
                        new LazyListInterval(
                                key,
                                contentType,
                                new ComposableLambdaImpl(
                                        -1091073711,
                                        itemContent,
                                        true));
                // Adds exactly size items; an empty list adds an interval of zero items.
                lazyListIntervalContent.intervals.addInterval(size, lazyListInterval);
                // Adding the interval is the only effect; the return value is always Unit.
                return unit;
        }
    }
}
