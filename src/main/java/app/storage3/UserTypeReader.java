/*
 * Coroutine body that reads the stored user type code from LocalStorage preferences and maps it to
 * a ScaleMode. create builds a fresh copy bound to the same storage. invoke runs the body by
 * creating a copy and then calling invokeSuspend on it. invokeSuspend does the read and the
 * mapping directly, with no suspension point.
 */
package app.storage3;

import app.tracking.ScaleMode;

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

@DebugMetadata(c = "com.marfeel.compass.storage.Storage$readUserType$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class UserTypeReader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super ScaleMode>, Object> {
    public final LocalStorage this$0;

    public UserTypeReader(LocalStorage localStorage, Continuation<? super UserTypeReader> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = localStorage;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UserTypeReader(this.this$0, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super ScaleMode> continuation) {
        return ((UserTypeReader) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        ScaleMode scaleMode;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failure passed in as the resumed result before anything is read.
        ResultKt.throwOnFailure(obj);
        String string = this.this$0.getPreferences().getString("userType_key", null);
        // The code is stored as a string and parsed here; a non-numeric value throws
        // NumberFormatException out of the coroutine.
        Integer typeCode = string == null ? null : Integer.valueOf(Integer.parseInt(string));
        // A missing key and code 1 both give Fit, so Fit is the default. For example, "2" gives
        // Fill, "3" gives Crop, and "7" falls through to Custom(7).
        if (typeCode == null || typeCode.intValue() == 1) {
            scaleMode = ScaleMode.Fit.INSTANCE;
        } else if (typeCode != null && typeCode.intValue() == 2) {
            scaleMode = ScaleMode.Fill.INSTANCE;
        } else if (typeCode != null && typeCode.intValue() == 3) {
            scaleMode = ScaleMode.Crop.INSTANCE;
        } else {
            // Any other code, including 0 or a negative number, is kept unchanged inside Custom.
            scaleMode = new ScaleMode.Custom(typeCode);
        }
        return scaleMode;
    }
}
