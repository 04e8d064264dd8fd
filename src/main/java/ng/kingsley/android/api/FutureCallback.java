package ng.kingsley.android.api;

/**
 * Used as an alias for Ion's FutureCallback
 */
public interface FutureCallback<T> extends com.koushikdutta.async.future.FutureCallback<T> {}
