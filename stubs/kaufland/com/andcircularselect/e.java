// Stand-in for the circular selector library's indicator renderer (renamed names).
package kaufland.com.andcircularselect;

import android.view.ViewGroup;

public class e {

    public interface a {
        void a(d.a data, ViewGroup parent);
    }
}
