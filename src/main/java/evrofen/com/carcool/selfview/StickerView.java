/*
 * Keeps the sticker's whole geometry in one Matrix that maps bitmap pixels to view coordinates.
 * Drawing, hit tests, handle positions, the bound text view and the saved model are all derived
 * from that matrix. On the first draw after setBitmap the sticker is placed at a third of the
 * view's width. On ACTION_DOWN a mode is chosen: delete, zoom or drag. Later moves post a
 * translation, or a scale and rotation about the bitmap's centre, onto the matrix. calculate turns
 * the matrix into fractions for the model.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * One sticker over the photo. The view fills the editing area; the bitmap is placed by a matrix.
 * Dragging the bitmap moves it, dragging the bottom-right handle scales and rotates it, and the
 * top-left handle deletes it. Touches outside the bitmap fall through to the views below.
 * Type 5 stickers carry a text box (bindTextView) that follows them; tapping one that is being
 * edited asks for new text.
 */
public class StickerView extends ImageView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onTextClick(StickerView stickerView);
    }

    /**
     * Gesture modes chosen on ACTION_DOWN: NONE ignores moves, DRAG translates and ZOOM scales and
     * rotates.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final int type;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handle;
    private Bitmap bitmap;
    private StickerPropertyModel model;
    private MatrixTextView bindView;
    private OperationListener listener;
    /**
     * placed is false until the first layout-sized draw has fitted the bitmap, and setBitmap
     * resets it. wasInEdit records whether the sticker was already selected when the touch began.
     */
    private boolean inEdit, placed, wasInEdit;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;

    public StickerView(Context context, int type) {
        super(context);
        this.type = type;
        // Handle radius of 12 dp; touches count as hitting a handle within twice this distance.
        handle = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap, StickerPropertyModel model) {
        this.bitmap = bitmap;
        this.model = model;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public int getType() {
        return type;
    }

    public MatrixTextView getBindView() {
        return bindView;
    }

    public void bindTextView(MatrixTextView textView) {
        bindView = textView;
        syncText();
    }

    public void setText(String text) {
        if (bindView != null) {
            bindView.setText(text);
        }
        if (model != null) {
            model.setText(text);
        }
    }

    /** Writes the sticker's place into its model as fractions of this view's size, angle in radians. */
    public StickerPropertyModel calculate() {
        float[] center = map(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        float[] v = new float[9];
        matrix.getValues(v);
        // With a uniform scale s and rotation θ, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so
        // hypot recovers s and atan2 recovers θ. For example, s = 2 at 90° gives 0 and 2, so the
        // scale is 2 and the angle is π/2.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        // The centre is stored as a fraction of the view. For example, a centre at (540, 960) in a
        // 1080×1920 view gives 0.5 and 0.5. Likewise a 300-pixel-wide bitmap at scale 1.2 in that
        // view gives a width of 360 / 1080 ≈ 0.333.
        String x = String.valueOf(center[0] / getWidth()), y = String.valueOf(center[1] / getHeight());
        String w = String.valueOf(bitmap.getWidth() * scale / getWidth());
        model.setPic_pos_rate_x(x);
        model.setPic_pos_rate_y(y);
        model.setPic_size_rate_w(w);
        model.setPic_angle((float) Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
        model.setType(String.valueOf(type));
        if (bindView != null) {
            model.setText_pic_pos_rate_x(x);
            model.setText_pic_pos_rate_y(y);
            model.setText_pic_size_rate_w(w);
            model.setText_pic_size_rate_h(String.valueOf(bitmap.getHeight() * scale / getHeight()));
        }
        return model;
    }

    private float[] map(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    private void syncText() {
        // follow needs the bitmap's size, so nothing is synced until both the text view and the
        // bitmap exist.
        if (bindView != null && bitmap != null) {
            bindView.follow(matrix, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Before layout the width is 0, so placement waits for a sized draw. For example, a view
        // 1080 wide and a bitmap 600 wide give a scale of 0.6: the sticker is drawn 360 wide and
        // centred.
        if (!placed && getWidth() > 0) {
            float scale = getWidth() / 3f / bitmap.getWidth();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
            syncText();
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            // The bitmap's four corners in clockwise order are mapped to the screen: c[0],c[1] is
            // the top-left corner (delete handle) and c[4],c[5] the bottom-right (zoom handle).
            // The % 8 wraps the last edge back to the first corner.
            float[] c = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(c);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handle, paint);
            paint.setColor(Color.rgb(255, 122, 0));
            canvas.drawCircle(c[4], c[5], handle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] topLeft = map(0, 0), bottomRight = map(bitmap.getWidth(), bitmap.getHeight());
                // The delete handle is tested before any mode is chosen, and that touch is
                // consumed without starting a gesture.
                if (inEdit && Math.hypot(x - topLeft[0], y - topLeft[1]) < handle * 2) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                // Captured before onEdit below can select the sticker, so a tap opens text editing
                // only if the sticker was already selected.
                wasInEdit = inEdit;
                // The zoom handle takes precedence over the body. A touch on neither returns
                // false, so this gesture goes to the views below.
                if (inEdit && Math.hypot(x - bottomRight[0], y - bottomRight[1]) < handle * 2) {
                    mode = ZOOM;
                } else if (contains(x, y)) {
                    mode = DRAG;
                } else {
                    return false;
                }
                if (listener != null) {
                    listener.onTop(this);
                    if (!inEdit) {
                        listener.onEdit(this);
                    }
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // Scale is the ratio of the finger's distances from the centre, and rotation
                    // the change of its angle around it. For example, with the centre at (500,
                    // 500), a move from (600, 500) to (700, 500) scales by 2, and a move to (500,
                    // 600) rotates by 90° at scale 1.
                    float[] center = map(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    double after = Math.hypot(x - center[0], y - center[1]);
                    // A previous point exactly on the centre would make the ratio divide by zero,
                    // so that step is skipped.
                    if (before > 0) {
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                                - Math.atan2(lastY - center[1], lastX - center[0]));
                        matrix.postScale(scale, scale, center[0], center[1]);
                        matrix.postRotate(degrees, center[0], center[1]);
                    }
                }
                lastX = x;
                lastY = y;
                // The bound text box is moved with the matrix on every step of a gesture.
                syncText();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an up within the touch slop of the down point, both horizontally and
                // vertically.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mode == DRAG && wasInEdit && type == 5 && listener != null
                        && Math.abs(x - downX) < slop && Math.abs(y - downY) < slop) {
                    listener.onTextClick(this);
                }
                mode = NONE;
                return true;
            default:
                // Any other action, such as a second finger or a cancel, ends the gesture; later
                // moves do nothing until the next down.
                mode = NONE;
                return true;
        }
    }

    /**
     * Maps the touch back into bitmap pixels through the inverse matrix, so a rotated or scaled
     * sticker is hit exactly on its drawn shape.
     */
    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
