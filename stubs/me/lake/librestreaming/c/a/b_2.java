// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.c.a.b_2): a group of hardware video filters applied in order.
package me.lake.librestreaming.c.a;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends a_2 {
    private final List<a_2> filters;

    public b_2(List<a_2> filters) {
        this.filters = new ArrayList<>(filters);
    }

    public List<a_2> getFilters() {
        return filters;
    }
}
