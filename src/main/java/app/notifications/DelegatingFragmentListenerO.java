/*
 * Listener tied to one NotificationsFragment2: a and b forward their arguments to the matching
 * static G_2 methods, while c calls BackStackHandler.onBackStackChanged with the owner.
 */
package app.notifications;

import androidx.fragment.app.Fragment;

public final class DelegatingFragmentListenerO implements androidx.fragment.app.F_2.n_2 {
    /**
     * Fixed at construction; c passes it to the handler.
     */
    public final NotificationsFragment2 owner;

    public DelegatingFragmentListenerO(NotificationsFragment2 notificationsFragment2) {
        this.owner = notificationsFragment2;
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
        NotificationsFragment2.BackStackHandler.onBackStackChanged(this.owner);
    }
}
