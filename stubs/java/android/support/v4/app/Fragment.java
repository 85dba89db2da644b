package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which Glide 3.7.0 names in its overloads and no
 * served package brings here; the app never makes one.
 */
public class Fragment {
}
