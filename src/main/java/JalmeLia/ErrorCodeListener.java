/*
 * Declares a callback that receives an error as a numeric code plus a message.
 */
package JalmeLia;

public interface ErrorCodeListener {
    void onError(final int code, final String message);
}
