/*
 * Callback contract for an operation's result, completion, progress updates and failure.
 */
package app.callback2;

public interface ResultCallback {
  void onSuccess(Object result);

  void onComplete();

  void onProgress(Progress progress);

  void onError(Throwable th);
}
