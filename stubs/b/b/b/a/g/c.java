// Stand-in for Play services tasks: the failure listener.
package b.b.b.a.g;

public interface c {
    void a(Exception e);
}
