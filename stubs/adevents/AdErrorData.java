/*
 * Stand-in for the ad SDK (no ad is ever served): an error as the ad core reports it.
 */
package adevents;

public class AdErrorData {

    private final int code;
    private final String message;

    public AdErrorData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
