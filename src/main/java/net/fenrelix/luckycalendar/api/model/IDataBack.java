package net.fenrelix.luckycalendar.api.model;

/**
 * The answer of an API call, on the main thread.
 */
public interface IDataBack<T> {

    void onSuccess(T data);

    /**
     * error is null for a non-200 status; code is -1 after an exception.
     */
    void onFailure(Throwable error, int code, String msg);
}
