// Stand-in for the circular selector library's touch interceptor (renamed names): a drag around
// the selector's centre, shifted by the given offsets, turns it by whole items, a full turn being
// all of them, and moves the selection by that many steps.
package kaufland.com.andcircularselect;

import android.view.MotionEvent;

public class g {

    /** Declares the listener, so that g.a inherits it under the name g.a.a. */
    public static class Listeners {
        public interface a {
            void a(int position);
        }
    }

    public static class a extends Listeners {
        private final Listeners.a listener;
        private final int centreOffsetX, centreOffsetY, step;
        private double lastAngle;

        public a(Listeners.a listener, int centreOffsetX, int centreOffsetY, int step) {
            this.listener = listener;
            this.centreOffsetX = centreOffsetX;
            this.centreOffsetY = centreOffsetY;
            this.step = step;
        }

        boolean onTouch(CircularSelect select, MotionEvent event) {
            double angle = Math.toDegrees(Math.atan2(
                    event.getY() - select.getHeight() / 2f - centreOffsetY,
                    event.getX() - select.getWidth() / 2f - centreOffsetX));
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastAngle = angle;
                return true;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                return false;
            }
            double itemAngle = 360.0 / select.itemCount();
            int items = (int) (((angle - lastAngle + 540) % 360 - 180) / itemAngle);
            if (items != 0) {
                lastAngle += items * itemAngle;
                listener.a(select.a(select.position + items * step));
            }
            return true;
        }
    }
}
