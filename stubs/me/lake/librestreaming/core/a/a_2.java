// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.core.a.a_2): the stream listener.
// a(result) connection opened (0 = success), b(errno) write error (9 = connection lost), c(result) closed.
package me.lake.librestreaming.core.a;

public interface a_2 {
    void a(int result);

    void b(int errno);

    void c(int result);
}
