// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.ws.b_2): the stream settings: d width, e height, f video bitrate (bit/s), g fps.
package me.lake.librestreaming.ws;

public class b_2 {
    public int d = 640;
    public int e = 360;
    public int f = 800 * 1000;
    public int g = 15;
}
