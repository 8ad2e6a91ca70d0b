// Stand-in for the SimpleTagImageView library (not served here): an ImageView that draws its tag text
// on a band across the top-left corner.
package net.wujingchao.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleTagImageView extends ImageView {
    private final Paint band = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tagText;

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours and sizes are fixed and the XML attributes go unread, unlike the library, which
        // takes tag colour, text and sizes from them.
        float density = getResources().getDisplayMetrics().density;
        band.setColor(Color.rgb(0xE5, 0x39, 0x35));
        band.setStrokeWidth(20 * density);
        text.setColor(Color.WHITE);
        text.setTextSize(11 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(tagText)) {
            return;
        }
        float d = 40 * getResources().getDisplayMetrics().density;
        canvas.save();
        canvas.rotate(-45, d / 2, d / 2);
        canvas.drawLine(-d, d / 2, 2 * d, d / 2, band);
        canvas.drawText(tagText, d / 2, d / 2 - (text.ascent() + text.descent()) / 2, text);
        canvas.restore();
    }
}
