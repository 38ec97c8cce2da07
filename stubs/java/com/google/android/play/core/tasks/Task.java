// Stand-in for the Play Core task of the in-app review service, which can't be had here: a task
// that has already completed with its result.
package com.google.android.play.core.tasks;

public class Task<ResultT> {
    private final ResultT result;

    public Task(ResultT result) {
        this.result = result;
    }

    /**
     * Always true here, while the library's task gives false when it failed.
     */
    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    /** The task is complete, so the listener runs at once. */
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
