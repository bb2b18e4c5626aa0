// Stand-in for the circular selector library's items (renamed names): d.a is an item, d.b an item
// with a value, built by d.b.a.
package kaufland.com.andcircularselect;

public class d {

    public static class a {
    }

    public static class b extends d.a {
        int value, color, valueC, valueD, step;

        /** The item's value. */
        public int a() {
            return value;
        }

        public static class a {
            private final d.b item = new d.b();

            public void a(int value) {
                item.value = value;
            }

            public void b(int color) {
                item.color = color;
            }

            public void c(int valueC) {
                item.valueC = valueC;
            }

            public void d(int valueD) {
                item.valueD = valueD;
            }

            public void e(int step) {
                item.step = step;
            }

            public d.b a() {
                return item;
            }
        }
    }
}
