// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.c.a.a_2): the base of hardware video filters.
package me.lake.librestreaming.c.a;

public abstract class a_2 {
}
