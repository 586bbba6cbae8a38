/*
 * Stores a new value into the LiveData and walks its observer map, using the mDispatchingValue and
 * mDispatchInvalidated fields as a guard so a nested setValue during a walk only sets a flag
 * instead of starting a second walk.
 */
package androidx.lifecycle;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.arch.core.internal.SafeIterableMap$IteratorWithAdditions;
import androidx.compose.ui.platform.ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0;

import java.util.Map;

import okhttp3.internal.Util$$ExternalSyntheticLambda0;

public class MutableLiveData extends LiveData {
    public final void setValue(Object value) {
        ((ArchTaskExecutor) ArchTaskExecutor.getInstance().mDelegate).getClass();
        // Only the main looper's thread may store a value; a call from any other thread returns
        // early and leaves mData unchanged.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Util$$ExternalSyntheticLambda0.m$3("Cannot invoke setValue on a background thread");
            return;
        }
        this.mData = value;
        // A call that arrives while a walk is in progress only marks it stale; the outer do-while
        // sees the flag and restarts the walk with the newest mData.
        if (mDispatchingValue) {
            mDispatchInvalidated = true;
            return;
        }
        mDispatchingValue = true;
        do {
            mDispatchInvalidated = false;
            SafeIterableMap mObservers = this.mObservers;
            mObservers.getClass();
            SafeIterableMap$IteratorWithAdditions iterator = new SafeIterableMap$IteratorWithAdditions(mObservers);
            // The iterator is registered in mIterators so the map can adjust it if observers are
            // removed during the walk.
            mObservers.mIterators.put(iterator, Boolean.FALSE);
            while (iterator.hasNext()) {
                ((Map.Entry) iterator.next()).getValue().getClass();
                ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0.m();
                return;
            }
        } while (mDispatchInvalidated);
        mDispatchingValue = false;
    }
}
