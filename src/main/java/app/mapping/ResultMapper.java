package app.mapping;

import com.evsanor.pressreader.android.view.model.UserInfo;

import reactive.Single2;

import functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * kind 0 casts the result to Single2; any other kind casts it to UserInfo. A mismatch fails with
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
                return (Single2) this.function.invoke(obj);
            default:
                return (UserInfo) this.function.invoke(obj);
        }
    }
}
