package app.verification.tracker;

/**
 * One non-init call recorded for an integration type. Equal type and name make equal calls, so
 * MethodCallTracker skips repeats.
 */
public class MethodCall {

    public int type;
    public String methodName;

    public MethodCall(int type, String methodName) {
        this.type = type;
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MethodCall)) {
            return false;
        }
        MethodCall other = (MethodCall) o;
        return type == other.type && (methodName == null ? other.methodName == null : methodName.equals(other.methodName));
    }

    @Override
    public int hashCode() {
        return 31 * type + (methodName == null ? 0 : methodName.hashCode());
    }
}
