/*
 * Stand-in for the OkHttpFinal library (not served by any registry): the callback that receives a
 * response body as text, or the failure, on the main thread.
 */
package cn.finalteam.okhttpfinal;

public class StringHttpRequestCallback {

    /** Called with the body of a response whose status is 2xx. */
    protected void onSuccess(String t) {
    }

    /** Called with the HTTP status (or 0 when the request never got an answer) and a message. */
    public void onFailure(int errorCode, String msg) {
    }
}
