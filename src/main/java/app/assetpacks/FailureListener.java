/*
 * Callback that receives the exception an asset pack operation failed with.
 */
package app.assetpacks;

public interface FailureListener {

    void onFailure(Exception exception);
}
