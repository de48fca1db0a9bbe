package util;

/**
 * A named thread whose work is vrun.
 */
public abstract class NamedThread extends Thread {

    public NamedThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        vrun();
    }

    public abstract void vrun();
}
