package app.monster.net;

/**
 * Holds one integer error code; no code values are defined here.
 */
public class ErrorCode {

    public int code;

    public ErrorCode(int code) {
        this.code = code;
    }

}
