package app.callback2;

import app.tasks.LatchTask;
import app.ui.BaseFragment;
import app.work.BackgroundExecutors;
import app.work.TaskResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Passes an error or a result to the callback. When asked to, it first starts a helper
 * thread and waits up to two seconds for it.
 */
public final class ResultDispatcher {
  public final ChapterActivity owner;
  public final BaseFragment callback;
  public final TaskResult result;
  public final boolean waitForResult;

  public ResultDispatcher(ChapterActivity owner, BaseFragment callback, boolean waitForResult, TaskResult result) {
    this.owner = owner;
    this.callback = callback;
    this.waitForResult = waitForResult;
    this.result = result;
  }

  public final void dispatch(Exception exception) {
    ChapterActivity owner = this.owner;
    // Fails with a NullPointerException here when owner is null, before any callback runs.
    owner.getClass();

    final BaseFragment callback = this.callback;

    if (exception != null) {
      // An error skips the wait and onResult entirely; the callback gets exactly one of the two
      // calls.
      callback.onError(exception);
    } else {
      if (waitForResult) {
        // Start the helper thread, then wait on its latch for at most two seconds.
        // Interrupts do not end the wait early; the interrupt flag is restored afterwards.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new LatchTask(1, owner, latch)).start();

        TimeUnit unit = TimeUnit.SECONDS;
        ExecutorService executor = BackgroundExecutors.executor;

        boolean wasInterrupted = false;
        final long timeoutNanos;
        final long endNanos;
        timeoutNanos = unit.toNanos(2);
        endNanos = System.nanoTime() + timeoutNanos;

        boolean keepRunning = true;
        try {
          long waitAmount = timeoutNanos;
          while (keepRunning) {
            try {
              // The return value is ignored: a timeout and a count-down both fall through to
              // onResult.
              latch.await(waitAmount, TimeUnit.NANOSECONDS);
              keepRunning = false;
            } catch (InterruptedException interruptEx) {
              // Wait only for the time left until endNanos, so repeated interrupts never stretch
              // the total wait past two seconds.
              waitAmount = endNanos - System.nanoTime();
              wasInterrupted = true;
            }
          }
        } finally {
          if (wasInterrupted) {
            // Re-set the flag swallowed by the loop so callers further up still see the interrupt.
            Thread.currentThread().interrupt();
          }
        }
      }

      callback.onResult(result);
    }
  }
}
