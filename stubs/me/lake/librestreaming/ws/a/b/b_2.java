// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.ws.a.b.b_2): beauty levels from 0 to 1:
// a smoothing, b whitening, c ruddiness (kept; nothing is rendered).
package me.lake.librestreaming.ws.a.b;

public class b_2 {
    private float smooth;
    private float white;
    private float red;

    public void a(float smooth) {
        this.smooth = smooth;
    }

    public void b(float white) {
        this.white = white;
    }

    public void c(float red) {
        this.red = red;
    }
}
