/*
 * Process-wide state for looking up a place name. Every member is static, so all callers share one
 * coordinate, one lookingUp flag and one name flow. name is a read-only view of _name, which only
 * this class can write.
 */
package com.braderio.trailog.geo;

import com.braderio.trailog.model.LatLon;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The name of the place at [at], published through [name]; null until a name is known. */
public abstract class CurrentPlace {

    public static final CoroutineScope scope;

    public static LatLon at;

    public static boolean lookingUp;

    private static final MutableStateFlow<String> _name;

    public static final StateFlow<String> name;

    static {
        // SupervisorJob keeps a failing child coroutine from cancelling the scope or its siblings,
        // and Dispatchers.getMain runs the children on the main thread.
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        _name = StateFlowKt.MutableStateFlow(null);
        name = FlowKt.asStateFlow(_name);
    }
}
