// Stand-in for Play services tasks: the success listener.
package b.b.b.a.g;

public interface d<T> {
    void a(T result);
}
