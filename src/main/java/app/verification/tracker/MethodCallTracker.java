/*
 * Records calls made before initialization, grouped by integration type, and summarizes them.
 * recordNonInitCall adds a call to the shared list, scanForPreInitCalls builds a summary string
 * for one type, stores it in that type's field and reports whether it found any call, and
 * getCallsForType returns that stored summary. clearCallsForType drops a type's entries. Every
 * method is synchronized on the tracker, so the list and the summaries change under one lock.
 */
package app.verification.tracker;

import c.d.b.a.h.a.Nda;
import integration.status.StatusException;

import java.util.ArrayList;
import java.util.List;

public class MethodCallTracker {

    public MethodCallList methodCalls;

    public String unspecifiedCalls;
    public String type1Calls;
    public String type2Calls;
    public String type3Calls;

    public MethodCallTracker() {
        methodCalls = new MethodCallList();
    }

    public synchronized void clearCallsForType(int integrationType) {
        // Matches are collected first and then removed with one removeAll after the loop has
        // finished.
        List<MethodCall> toBeRemoved = new ArrayList<>();
        for (MethodCall methodCall : methodCalls) {
            if (methodCall.type == integrationType) {
                toBeRemoved.add(methodCall);
            }
        }

        methodCalls.removeAll(toBeRemoved);
    }

    public synchronized void recordNonInitCall(int integrationType, String addMethodName) {
        Nda.d("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType = "
                + Nda.integrationTypeName(integrationType) + ", methodName = " + addMethodName);
        MethodCall methodCall = new MethodCall(integrationType, addMethodName);

        // Duplicates, as judged by contains on MethodCall, are skipped so that a repeated call
        // appears once in the scan summary.
        if (!methodCalls.contains(methodCall)) {
            methodCalls.add(methodCall);
        }
    }

    /**
     * Returns the summary from the last scanForPreInitCalls for that type, or null if no scan has
     * stored one yet.
     */
    public synchronized String getCallsForType(int integrationType) {
        switch (integrationType) {
            case 1:
                return type1Calls;

            case 2:
                return type2Calls;

            case 3:
                return type3Calls;

            case -1:
                return unspecifiedCalls;

            default:
                throw new StatusException("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType unknown.");
        }
    }

    public synchronized boolean scanForPreInitCalls(int integrationType) {
        String tag = Nda.integrationTypeName(integrationType);
        Nda.d("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | Scan start! integrationType = " + tag);
        StringBuilder stringBuilder = new StringBuilder();
        // Each matching call adds " Method: <name>", so two calls named a and b give " Method: a
        // Method: b".
        for (MethodCall methodCall : methodCalls) {
            if (methodCall.type == integrationType) {
                Nda.d("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | On init scan found: " + methodCall.methodName + ", integrationType = " + tag);
                stringBuilder.append(" Method: ");
                stringBuilder.append(methodCall.methodName);
            }
        }

        switch (integrationType) {
            case 1:
                type1Calls = stringBuilder.toString();
                break;

            case 2:
                type2Calls = stringBuilder.toString();
                break;

            case 3:
                type3Calls = stringBuilder.toString();
                break;

            case -1:
                unspecifiedCalls = stringBuilder.toString();
                break;

            default:
                // Types other than 1, 2, 3 and -1 throw here, after the loop, and leave every
                // stored summary unchanged.
                throw new StatusException("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | integrationType unknown.");
        }

        // Any match makes the builder non-empty, so true means that at least one call of this type
        // was recorded before the scan.
        if (stringBuilder.length() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
