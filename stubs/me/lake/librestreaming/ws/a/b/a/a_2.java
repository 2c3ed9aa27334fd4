// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.ws.a.b.a.a_2): the hardware filter that applies a beauty setting.
package me.lake.librestreaming.ws.a.b.a;

import me.lake.librestreaming.ws.a.b.b_2;

public class a_2 extends me.lake.librestreaming.c.a.a_2 {
    private final b_2 beauty;

    public a_2(b_2 beauty) {
        this.beauty = beauty;
    }
}
