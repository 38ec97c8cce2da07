/*
 * Base for request tasks: run() starts the work and stores the current Retrofit call in mCall, so
 * cancel() can abort it and clear the field.
 */
package com.k3.tvguide.service.tasks;

import retrofit2.Call;

public abstract class TaskBase<Response> {
    private static final String TAG = "TaskBase";

    public Call<Response> mCall;

    public abstract void run();

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }
}
