/*
 * Immutable outcome: a success flag with an optional message and error. SUCCESS is a shared
 * instance with both set to null.
 */
package app.result2;

public class Result { // 결과 객체 정의
    public static final Result SUCCESS = new Result(true, null, null); // 성공 결과
    public final boolean success;
    public final String message;
    public final Throwable error;

    public Result(boolean success, String str, Exception exc) {
        this.success = success;
        this.message = str;
        this.error = exc;
    }

    public String getMessage() {
        return this.message;
    }
}
