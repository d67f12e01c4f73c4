package app.monster.net;

/**
 * Code 5 means the black list changed, and code 9 carries an int payload boxed to Integer. Other codes are set
 * by callers.
 */
public class Result {

    public int code;
    public Object payload;

    public Result(int code) {
        this.code = code;
        this.payload = null;
    }

    public Result(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public static Result blackListChanged() {
        return new Result(5);
    }

    public static Result withPayload(int payload) {
        return new Result(9, payload);
    }

}
