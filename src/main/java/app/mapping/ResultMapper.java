package app.mapping;

import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * kind 0 casts the result to Single; any other kind casts it to UserInfo. A mismatch fails with
 * ClassCastException.
 */
public final class ResultMapper implements Function {
    public final int kind;
    public final Function1 function;
    public ResultMapper(Function1 obj, int id){
        this.kind = id;this.function = obj;
    }
    public final Object apply(Object obj){
        switch(this.kind){
            case 0:
                return (Single) this.function.invoke(obj);
            default:
                return (UserInfo) this.function.invoke(obj);
        }
    }
}
