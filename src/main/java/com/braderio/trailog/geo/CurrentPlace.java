package com.braderio.trailog.geo;

import com.braderio.trailog.model.LatLon;

import kotlin.TuplesKt;

import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

/** The name of the place at [at], published through [name]; null until a name is known. */
public abstract class CurrentPlace {

    /**
     * Main-thread scope with a SupervisorJob, so one failed child lookup does not cancel the
     * others.
     */
    public static final ContextScope scope;

    /**
     * Position the current name refers to; mutable and static, shared by all callers.
     */
    public static LatLon at;

    public static boolean lookingUp;

    private static final StateFlowImpl _name;

    public static final ReadonlyStateFlow name;

    static {
        scope = JobKt.CoroutineScope(TuplesKt.plus(JobKt.SupervisorJob$default(), MainDispatcherLoader.dispatcher));
        // Starts as null, meaning no place name is known yet.
        _name = FlowKt.MutableStateFlow(null);
        name = new ReadonlyStateFlow(_name);
    }
}
