package app.verification.tracker;

import java.util.ArrayList;

/**
 * The calls MethodCallTracker has recorded, in order.
 */
public class MethodCallList extends ArrayList<MethodCall> {
}
