/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the callback of an asynchronous save, called on the main thread.
 */
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
