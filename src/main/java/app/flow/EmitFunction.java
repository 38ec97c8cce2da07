package app.flow;

import app.coroutines.Resumable;
import app.flow2.FlowCollector;
import app.functions.Fn3;
import app.runtime.FunctionRef;

public final class EmitFunction
  extends FunctionRef
  implements Fn3
{
  public static final EmitFunction INSTANCE = new EmitFunction();

  @Override
  public Object invoke(Object collector, Object value, Object continuation)
  {
    // The arguments must be a FlowCollector and a Resumable, or the casts throw ClassCastException.
    return ((FlowCollector) collector).emit(value, (Resumable) continuation);
  }

  public EmitFunction()
  {
    // Arity 3 matches Fn3 and the arity check in FlowEmitters.
    super(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
  }
}
