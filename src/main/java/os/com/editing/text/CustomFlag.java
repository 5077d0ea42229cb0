/*
 * Flag bubble for the colorpickerview library's picker that shows the chosen color both as a
 * '#'-prefixed hex code and as a swatch. The layout passed in must contain flag_color_code and
 * flag_color_layout. onRefresh updates both views each time the library reports a new color.
 */
package os.com.editing.text;

import android.content.Context;
import android.widget.TextView;

import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

import os.com.editing.R;

public class CustomFlag extends FlagView {

    private TextView textView;
    private AlphaTileView alphaTileView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        textView = findViewById(R.id.flag_color_code);
        alphaTileView = findViewById(R.id.flag_color_layout);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        try {
            textView.setText("#"+colorEnvelope.getHexCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            alphaTileView.setPaintColor(colorEnvelope.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
