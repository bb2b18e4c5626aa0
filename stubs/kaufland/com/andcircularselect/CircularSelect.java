// Stand-in for the circular selector library, which Maven Central doesn't serve: a small working
// replacement with the members this app calls, under the library's renamed names. It holds a list
// of items and one selected position; its indicator renderer draws the selected item into it.
package kaufland.com.andcircularselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CircularSelect extends FrameLayout {

    private List<d.a> data = new ArrayList<>();
    private e.a renderer;
    private g.a interceptor;
    int position;

    public CircularSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<d.a> data) {
        this.data = data;
        position = 0;
    }

    public void setIndicatorRenderer(e.a renderer) {
        this.renderer = renderer;
    }

    public void setSelectorTouchInterceptor(g.a interceptor) {
        this.interceptor = interceptor;
    }

    /** Selects the item at position, kept within the data, and renders it. */
    public int a(int position) {
        this.position = Math.max(0, Math.min(data.size() - 1, position));
        if (renderer != null) {
            renderer.a(data.get(this.position), this);
        }
        return this.position;
    }

    int itemCount() {
        return data.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptor != null && interceptor.onTouch(this, event) || super.onTouchEvent(event);
    }
}
