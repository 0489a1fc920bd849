/*
 * Reuses the horizontal bar's attributes and paint to draw progress as a circle. It draws an
 * unreached ring, then a reached arc from 0 degrees (the 3 o'clock direction) sweeping clockwise
 * in proportion to progress over max, then the label centred inside. onMeasure settles a square
 * size and derives the radius back from it, so the radius from attributes only feeds the requested
 * size.
 */
package com.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.vr.vrplayer2.StyleableIds;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber
{
  /**
   * The thicker of the two strokes, set in onMeasure; onDraw shifts by half of it so the outer
   * edge of the stroke stays inside the padding.
   */
  private int maxStrokeWidth;
  private int radius = dipToPx(30);

  public RoundProgressBarWidthNumber(Context context)
  {
    this(context, null);
  }

  public RoundProgressBarWidthNumber(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Overrides any reached height from attributes with 1.2 times the unreached one, truncated;
    // for example, 4 px gives 4.8, which becomes 4.
    this.reachedHeight = (int)(1.2F * this.unreachedHeight);
    TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.roundProgressBarAttrs);
    this.radius = ((int)attributes.getDimension(0, this.radius));
    attributes.recycle();
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas)
  {
    String text = getProgress() + "%";
    float textWidth = this.paint.measureText(text);
    float textCenterOffset = (this.paint.descent() + this.paint.ascent()) / 2.0F;
    canvas.save();
    canvas.translate(getPaddingLeft() + this.maxStrokeWidth / 2, getPaddingTop() + this.maxStrokeWidth / 2);
    // The style is reset to stroke on each draw because the text step below leaves the paint on
    // fill.
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setColor(this.unreachedColor);
    this.paint.setStrokeWidth(this.unreachedHeight);
    canvas.drawCircle(this.radius, this.radius, this.radius, this.paint);
    this.paint.setColor(this.reachedColor);
    this.paint.setStrokeWidth(this.reachedHeight);
    // For example, progress 25 of max 100 sweeps 90 degrees.
    float sweepAngle = 360.0F * (1.0F * getProgress() / getMax());
    canvas.drawArc(new RectF(0.0F, 0.0F, 2 * this.radius, 2 * this.radius), 0.0F, sweepAngle, false, this.paint);
    this.paint.setStyle(Paint.Style.FILL);
    canvas.drawText(text, this.radius - textWidth / 2.0F, this.radius - textCenterOffset, this.paint);
    canvas.restore();
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int strokeWidth = Math.max(this.reachedHeight, this.unreachedHeight);
    this.maxStrokeWidth = strokeWidth;
    // Diameter plus stroke plus horizontal padding; for example, radius 30, stroke 4 and no
    // padding give 64, and the same value is requested for the height.
    int desiredSize = 2 * this.radius + strokeWidth + getPaddingLeft() + getPaddingRight();
    int width = resolveSize(desiredSize, widthMeasureSpec);
    int height = resolveSize(desiredSize, heightMeasureSpec);
    // The smaller side wins to keep the view square, and the radius is then recomputed from it,
    // subtracting horizontal padding for both axes.
    int size = Math.min(width, height);
    this.radius = ((size - getPaddingLeft() - getPaddingRight() - this.maxStrokeWidth) / 2);
    setMeasuredDimension(size, size);
  }
}
