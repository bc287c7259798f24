// Stand-in for the FancyButton of mehdi.sakout's fancybuttons library (not served here).
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button, used in layouts with the plain android: attributes (text, background, ...).
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
