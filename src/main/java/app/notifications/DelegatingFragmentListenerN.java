/*
 * Listener tied to one NotificationsFragment4: a and b forward their arguments to the matching
 * static G_2 methods, while c calls BackStackHandler.onBackStackChanged with the owner.
 */
package app.notifications;

import androidx.fragment.app.Fragment;

public final class DelegatingFragmentListenerN implements androidx.fragment.app.F_2.n_2 {
    /**
     * Fixed at construction; c passes it to the handler.
     */
    public final NotificationsFragment4 owner;

    public DelegatingFragmentListenerN(NotificationsFragment4 notificationsFragment4) {
        this.owner = notificationsFragment4;
    }

    @Override
    public void a(Fragment fragment, boolean z) {
        androidx.fragment.app.G_2.a(this, fragment, z);
    }

    @Override
    public void b(Fragment fragment, boolean z) {
        androidx.fragment.app.G_2.b(this, fragment, z);
    }

    @Override
    public final void c() {
        NotificationsFragment4.BackStackHandler.onBackStackChanged(this.owner);
    }
}
