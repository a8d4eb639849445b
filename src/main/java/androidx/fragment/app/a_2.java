package androidx.fragment.app;

/**
 * The shortened name the app uses for a fragment transaction (new a_2(fm) = fm.beginTransaction()).
 * A thin wrapper over the real FragmentTransaction with only the members the app calls:
 * f = add, j = remove, b = detach/attach op, d(false) = commit, d(true) = commitAllowingStateLoss,
 * e = commitNowAllowingStateLoss; field p is the manager the transaction belongs to.
 */
public final class a_2 {
    public final FragmentManager p;
    private final FragmentTransaction tx;

    public a_2(FragmentManager fragmentManager) {
        this.p = fragmentManager;
        this.tx = fragmentManager.beginTransaction();
    }

    public final a_2 f(int containerViewId, Fragment fragment, String tag) {
        tx.add(containerViewId, fragment, tag);
        return this;
    }

    public final a_2 j(Fragment fragment) {
        tx.remove(fragment);
        return this;
    }

    public final void b(O_2 op) {
        if (op.a == 6) {
            tx.detach(op.b);
        } else if (op.a == 7) {
            tx.attach(op.b);
        } else {
            throw new IllegalArgumentException("op " + op.a);
        }
    }

    public final int d(boolean allowStateLoss) {
        return allowStateLoss ? tx.commitAllowingStateLoss() : tx.commit();
    }

    public final void e() {
        tx.commitNowAllowingStateLoss();
    }
}
