package c.a.b.b.i;

/**
 * Stand-in for the remote-config library's task, by the name the app calls it: done when it is made
 */
public class i<T> {
    private final boolean successful;

    public i(boolean successful) {
        this.successful = successful;
    }

    // Add a completion listener
    public i<T> b(d_2<T> listener) {
        listener.a(this);
        return this;
    }

    // Whether the task succeeded
    public boolean q() {
        return successful;
    }
}
