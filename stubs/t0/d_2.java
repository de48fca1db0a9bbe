/*
 * Stand-in for FastBle's BleMtuChangedCallback.
 */
package t0;

public abstract class d_2 {

    /** The MTU is now mtu. */
    public abstract void e(int mtu);

    public abstract void f(v0.a_2 exception);
}
