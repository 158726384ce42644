/*
 * Final fragment with no members of its own; all of its behaviour comes from Hilt_DefaultFragment.
 */
package signup;

public final class DefaultFragment extends Hilt_DefaultFragment {
}
