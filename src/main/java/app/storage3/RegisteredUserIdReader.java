/*
 * Coroutine body that reads the registered user id string from LocalStorage preferences and
 * returns it, or null. create builds a fresh copy bound to the same storage and continuation.
 * invoke runs the body by creating a copy and then calling invokeSuspend on it. invokeSuspend
 * reads the value directly, with no suspension point.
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

@DebugMetadata(c = "com.marfeel.compass.storage.Storage$readRegisteredUserId$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class RegisteredUserIdReader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {
    public final LocalStorage this$0;

    public RegisteredUserIdReader(LocalStorage localStorage, Continuation<? super RegisteredUserIdReader> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = localStorage;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        // Each invocation gets its own instance, so no state carries over between runs.
        return (Continuation<Unit>) (Continuation) new RegisteredUserIdReader(this.this$0, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super String> continuation) {
        return ((RegisteredUserIdReader) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failure passed in as the resumed result before anything is read.
        ResultKt.throwOnFailure(obj);
        // The default passed here is null, so an absent key yields null.
        return this.this$0.getPreferences().getString("registeredUserId_key", null);
    }
}
