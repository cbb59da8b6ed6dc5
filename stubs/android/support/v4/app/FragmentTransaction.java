// Stand-in for the support library's FragmentTransaction: add/replace by container id, run on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();

    private static class Op {
        final boolean replace;
        final int containerViewId;
        final Fragment fragment;
        final String tag;

        Op(boolean replace, int containerViewId, Fragment fragment, String tag) {
            this.replace = replace;
            this.containerViewId = containerViewId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    // add(containerViewId, fragment, tag)
    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Op(false, containerViewId, fragment, tag));
        return this;
    }

    // add(containerViewId, fragment)
    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        return a(containerViewId, fragment, null);
    }

    // replace(containerViewId, fragment, tag)
    public FragmentTransaction b(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Op(true, containerViewId, fragment, tag));
        return this;
    }

    // commit(): refused once the host's state is saved, like the library's.
    public void d() {
        if (manager.stateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        commitAllowingStateLoss();
    }

    // The operations run in order as one message posted to the main looper.
    public void commitAllowingStateLoss() {
        // A transaction can be committed again here; the library throws IllegalStateException on a
        // second commit.
        final List<Op> committed = new ArrayList<>(ops);
        manager.post(new Runnable() {
            @Override
            public void run() {
                for (Op op : committed) {
                    if (op.replace) manager.replace(op.containerViewId, op.fragment, op.tag);
                    else manager.add(op.containerViewId, op.fragment, op.tag);
                }
            }
        });
    }
}
