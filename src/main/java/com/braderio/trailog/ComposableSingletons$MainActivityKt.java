package com.braderio.trailog;

import androidx.compose.runtime.Composer;

import com.braderio.trailog.design.SheetWindowLambda0;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class ComposableSingletons$MainActivityKt {
    public static final Function2<Composer, Integer, Unit> _lambda$_1677329542;
    public static final Function2<Composer, Integer, Unit> lambda$604346318;

    static {
        // The theme's content: the main screen.
        _lambda$_1677329542 = new SheetWindowLambda0(1);
        // This instance is the one MainActivity installs as its screen content.
        lambda$604346318 = new SheetWindowLambda0(2);
    }
}
