package c.a.b.b.i;

/**
 * Stand-in for the remote-config library's completion listener, by the name the app calls it
 */
public interface d_2<T> {
    // Called once the task is done
    void a(i<T> task);
}
