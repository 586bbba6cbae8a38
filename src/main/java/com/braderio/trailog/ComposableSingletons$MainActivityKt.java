package com.braderio.trailog;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.braderio.trailog.design.SheetWindowKt$$ExternalSyntheticLambda0;

public abstract class ComposableSingletons$MainActivityKt {
    public static final ComposableLambdaImpl _lambda$_1677329542;
    public static final ComposableLambdaImpl lambda$604346318;

    static {
        // The numeric keys passed here match the field names, so each field holds the lambda built
        // with that key.
        ComposableLambdaImpl composableLambdaImpl = new ComposableLambdaImpl(-1677329542, new SheetWindowKt$$ExternalSyntheticLambda0(1), false);
        _lambda$_1677329542 = composableLambdaImpl;
        // This instance is the one MainActivity installs as its screen content.
        lambda$604346318 = new ComposableLambdaImpl(604346318, new SheetWindowKt$$ExternalSyntheticLambda0(2), false);
    }
}
