package c.d.d.d;

import c.d.d.b.a.h_2;
import c.d.d.b.s;

public final class a_2 extends s {
    @Override
    public void a(b_2 readerBase) {
        // h_2 readers handle this step themselves through F(); the token re-marking below applies
        // only to other readers.
        if (readerBase instanceof h_2) {
            ((h_2) readerBase).F();
            return;
        }
        // 0 means no token has been peeked yet
        int p = readerBase.i;
        if (p == 0) {
            p = readerBase.d();
        }
        // Re-marks a peeked name token (12, 13, 14) as token 8, 9 or 10
        switch (p) {
            case 12:
                readerBase.i = 8;
                return;
            case 13:
                readerBase.i = 9;
                return;
            case 14:
                readerBase.i = 10;
                return;
            default:
                // Any other peeked token, including a value that is not a name, is rejected with
                // the current path in the message.
                throw new IllegalStateException("Expected a name but was " + readerBase.z() + b_2.a(readerBase));
        }
    }
}
