package app.mapping;

import com.evsanor.pressreader.android.core.Service;

import app.account.ValueHolder;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * kind 0 casts to ValueHolder, 1 to Single and any other kind to Service, so a wrong kind fails
 * at the cast.
 */
public final class ServiceMapper implements Function {

    public final int kind;
    public final Function1 function;
    public ServiceMapper(Function1 obj, int id){
        this.kind = id;this.function = obj;
    }
    public final Object apply(Object obj){
        switch(this.kind){
            case 0:
                return (ValueHolder) this.function.invoke(obj);
            case 1:
                Function1 function1 = this.function;
                return (Single) function1.invoke(obj);
            default:
                return (Service) this.function.invoke(obj);
        }
    }
}
