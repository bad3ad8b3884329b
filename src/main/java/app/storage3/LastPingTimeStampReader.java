/*
 * Coroutine body that reads the last ping timestamp from LocalStorage preferences and returns it
 * as a Long, or null when it is unset. create builds a fresh copy bound to the same storage and
 * continuation. invoke runs the body by creating a copy and then calling invokeSuspend on it.
 * invokeSuspend does the read directly, with no suspension point.
 */
package app.storage3;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.marfeel.compass.storage.Storage$readLastPingTimeStamp$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class LastPingTimeStampReader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Long>, Object> {
    public final LocalStorage this$0;

    public LastPingTimeStampReader(LocalStorage localStorage, Continuation<? super LastPingTimeStampReader> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = localStorage;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LastPingTimeStampReader(this.this$0, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Long> continuation) {
        return ((LastPingTimeStampReader) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failure passed in as the resumed result before anything is read.
        ResultKt.throwOnFailure(obj);
        long j = this.this$0.getPreferences().getLong("lastPingTimeStamp_key", 0L);
        // Zero is the default passed to getLong, so a missing key and a stored 0 both map to null.
        if (j == 0) {
            return null;
        }
        // The value is boxed because the coroutine result is returned as an Object.
        return new Long(j);
    }
}
