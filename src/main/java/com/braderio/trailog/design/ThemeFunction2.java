package com.braderio.trailog.design;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Recomposition callback that calls the icon composable again with the captured arguments. */
public final class ThemeFunction2 implements Function2 {

    public final String name;

    public final Modifier modifier;

    public final float size;

    public final boolean flag;

    public final long tint;

    public final int changed;

    public final int defaultMask;

    public ThemeFunction2(
            String name,
            Modifier modifier,
            float size,
            boolean flag,
            long tint,
            int changed,
            int defaultMask) {
        super();
        this.name = name;
        this.modifier = modifier;
        this.size = size;
        this.flag = flag;
        this.tint = tint;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    @Override
    public Object invoke(Object composer, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changedArg).getClass();
        // OR-ing in 1 forces the call to be treated as changed so the icon redraws; the mask is
        // passed through untouched.
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed | 1);
        ListsKt.MSIcon_i2_NWbI(
                name,
                modifier,
                size,
                flag,
                tint,
                composerImpl,
                updateChangedFlags,
                defaultMask);
        return Unit.INSTANCE;
    }
}
