// Stand-in for the Play Core task listener of the in-app review service, which can't be had here.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
