/*
 * Serves as the step of a fold over an emission context. Each call gets the running count and one
 * element, compares the element with the one under the same key in the collector's collect
 * context, and returns the new count. A matching element adds one, and a mismatch sets the count
 * to Integer.MIN_VALUE, so the total stays negative. For example, three matching elements give 3,
 * while a mismatch followed by two matches gives Integer.MIN_VALUE + 2.
 */
package app.flow;

import app.coroutines.RunContext;
import app.functions.Fn2;
import app.internal.ScopedCoroutine;
import app.jobs.ParentLink;
import app.jobs.Task;
import app.runtime.LambdaBase;

/**
 * Counts the context elements shared with the collector's context and
 * rejects emissions that come from a different coroutine.
 */
public final class ThreadCheckFunction
  extends LambdaBase
  implements Fn2
{
  public final CheckedCollector<?> collector;

  public ThreadCheckFunction(CheckedCollector<?> collector)
  {
    super(2);
    this.collector = collector;
  }

  @Override
  public Object invoke(Object countSoFar, Object next)
  {
    int count = ((Number) countSoFar).intValue();
    RunContext.Element element = (RunContext.Element) next;
    RunContext.Key key = element.getKey();
    RunContext.Element collectElement = collector.collectContext.get(key);
    // For the job key the two jobs need not be the same object: the emitting job matches when
    // walking up through scoped coroutines reaches the collect job.
    if (key == Task.Key.INSTANCE) {
      Task collectJob = (Task) collectElement;
      Task emissionParent = (Task) element;
      // Walk up through scoped coroutines to the job that actually emits.
      while (true) {
        if (emissionParent == null) {
          break;
        }
        if (emissionParent == collectJob || !(emissionParent instanceof ScopedCoroutine)) {
          break;
        }
        ParentLink parentLink = ((ScopedCoroutine) emissionParent).getParentHandle();
        if (parentLink == null) {
          emissionParent = null;
          continue;
        }
        emissionParent = parentLink.getParent();
      }
      // If the walk ends at null and the collect context holds no job, the check passes but no
      // count is added.
      if (emissionParent != collectJob) {
        String s = "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                + emissionParent + ", expected child of " + collectJob
                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'";
        throw new IllegalStateException(s);
      }
      if (collectJob != null) {
        count++;
      }
    } else if (element != collectElement) {
      count = Integer.MIN_VALUE;
    } else {
      count++;
    }
    return count;
  }
}
