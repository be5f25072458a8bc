/*
 * Draws the TextView's background as a filled shape with separately rounded corners and an
 * optional border, under the normal text. Attributes are read once. A shared radius sets all four
 * corners and any per-corner attribute overrides it. Stroke width, stroke color and fill color
 * default to 0. onDraw builds one closed path inset by the stroke width, fills it, strokes it when
 * the width is positive and then lets the superclass draw the text on top. setSolidColor changes
 * only the fill and redraws.
 */
package jacky.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vr.model.R;

public class ShapeTextView extends AppCompatTextView {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float strokeWidth;
    private int solidColor;
    private int strokeColor;
    private Paint paint;
    /**
     * Reused for every corner on each draw; each branch sets all four edges before the arc is
     * added.
     */
    private RectF arcBounds = new RectF();

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        float cornerRadius = typedArray.getDimension(R.styleable.ShapeTextView_shapeRadius, 0);
        // All four radii take the shared value first, so the hasValue checks below replace only
        // corners given explicitly: shapeRadius 8dp with shapeRadiusTopLeft 0 gives a square
        // top-left and 8dp elsewhere.
        bottomRightRadius = bottomLeftRadius = topLeftRadius = topRightRadius = cornerRadius;
        if (typedArray.hasValue(R.styleable.ShapeTextView_shapeRadiusTopLeft)) {
            topLeftRadius = typedArray.getDimension(R.styleable.ShapeTextView_shapeRadiusTopLeft, 0);
        }

        if (typedArray.hasValue(R.styleable.ShapeTextView_shapeRadiusTopRight)) {
            topRightRadius = typedArray.getDimension(R.styleable.ShapeTextView_shapeRadiusTopRight, 0);
        }

        if (typedArray.hasValue(R.styleable.ShapeTextView_shapeRadiusBottomLeft)) {
            bottomLeftRadius = typedArray.getDimension(R.styleable.ShapeTextView_shapeRadiusBottomLeft, 0);
        }

        if (typedArray.hasValue(R.styleable.ShapeTextView_shapeRadiusBottomRight)) {
            bottomRightRadius = typedArray.getDimension(R.styleable.ShapeTextView_shapeRadiusBottomRight, 0);
        }

        strokeWidth = typedArray.getDimension(R.styleable.ShapeTextView_shapeStrokeWidth, 0);
        // An unset color is 0, a fully transparent ARGB value, so an unset fill or border draws
        // nothing visible.
        strokeColor = typedArray.getColor(R.styleable.ShapeTextView_shapeStrokeColor, 0);
        solidColor = typedArray.getColor(R.styleable.ShapeTextView_shapeSolidColor, 0);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        // The path is inset by the full stroke width on every side, and a stroke is centered on
        // the path, so the border stays inside the view.
        float border = strokeWidth;
        float end = width - border;
        float bottom = height - border;

        // Starting at border + 2 × radius, below the arc's own start at border + radius, leaves a
        // short vertical segment that arcTo fills with a line. With border 2 and radius 10, the
        // path starts at y 22 and the arc at y 12.
        path.moveTo(border, border + topLeftRadius * 2);
        if (topLeftRadius > 0) {
            arcBounds.left = border;
            arcBounds.top = border;
            arcBounds.right = border + topLeftRadius * 2;
            arcBounds.bottom = border + topLeftRadius * 2;
            // Corners are added clockwise from the left edge; a corner with no radius is its
            // point. Each arcTo joins to the previous point with a straight line. With width 100,
            // strokeWidth 2 and a top-right radius of 10, that corner's box spans x 78..98.
            path.arcTo(arcBounds, 180, 90);
        } else {
            path.lineTo(border, border);
        }

        if (topRightRadius > 0) {
            arcBounds.top = border;
            arcBounds.left = width - border - topRightRadius * 2;
            arcBounds.right = end;
            arcBounds.bottom = border + topRightRadius * 2;
            path.arcTo(arcBounds, 270, 90);
        } else {
            path.lineTo(end, border);
        }

        if (bottomRightRadius > 0) {
            arcBounds.top = height - border - bottomRightRadius * 2;
            arcBounds.left = width - border - bottomRightRadius * 2;
            arcBounds.right = end;
            arcBounds.bottom = bottom;
            path.arcTo(arcBounds, 0, 90);
        } else {
            path.lineTo(end, bottom);
        }

        if (bottomLeftRadius > 0) {
            arcBounds.top = height - border - bottomLeftRadius * 2;
            arcBounds.left = border;
            arcBounds.right = border + bottomLeftRadius * 2;
            arcBounds.bottom = bottom;
            path.arcTo(arcBounds, 90, 90);
        } else {
            path.lineTo(border, bottom);
        }

        // Closing draws the left edge from the bottom-left corner back to the start point.
        path.close();
        paint.setColor(solidColor);
        // The fill is drawn first, so the border drawn second lies over its edge.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, paint);

        // The border is drawn only for a positive width, so a stroke color alone has no effect.
        if (strokeWidth > 0) {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        // The text is drawn last so it appears above the shape.
        super.onDraw(canvas);
    }

    /**
     * Only the fill color can change after inflation; invalidate makes onDraw run again with it.
     */
    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        invalidate();
    }

    public ShapeTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
