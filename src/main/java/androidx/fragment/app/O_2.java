package androidx.fragment.app;

/**
 * The app queues pager detach/attach steps as shortened FragmentTransaction ops:
 * new O_2(6, f) is a detach of f, new O_2(7, f) an attach. a_2.b(op) turns it into the real call.
 */
public final class O_2 {
    public final int a;
    public final Fragment b;

    public O_2(int cmd, Fragment fragment) {
        this.a = cmd;
        this.b = fragment;
    }
}
