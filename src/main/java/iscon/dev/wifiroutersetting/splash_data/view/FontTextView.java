/*
 * A TextView that loads a font file from the app's assets in every constructor and sets it as the
 * typeface, so the font applies whether the view is built in code or inflated from a layout.
 */
package iscon.dev.wifiroutersetting.splash_data.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView
{
    public FontTextView(Context context) {
        super(context);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "PTN57F.ttf");
        setTypeface(typeface);
    }

    public FontTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        // This runs after super, so it replaces any typeface that the XML attributes or style set.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "PTN57F.ttf");
        setTypeface(typeface);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "PTN57F.ttf");
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
