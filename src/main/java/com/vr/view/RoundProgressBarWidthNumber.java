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
  private int maxStrokeWidth;
  private int radius = dipToPx(30);

  public RoundProgressBarWidthNumber(Context paramContext)
  {
    this(paramContext, null);
  }

  public RoundProgressBarWidthNumber(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.reachedHeight = (int)(1.2F * this.unreachedHeight);
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableIds.attrGroupThree);
    this.radius = ((int)localTypedArray.getDimension(0, this.radius));
    localTypedArray.recycle();
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected synchronized void onDraw(Canvas paramCanvas)
  {
    String str = new StringBuilder(String.valueOf(getProgress())).append("%").toString();
    float f1 = this.paint.measureText(str);
    float f2 = (this.paint.descent() + this.paint.ascent()) / 2.0F;
    paramCanvas.save();
    paramCanvas.translate(getPaddingLeft() + this.maxStrokeWidth / 2, getPaddingTop() + this.maxStrokeWidth / 2);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setColor(this.unreachedColor);
    this.paint.setStrokeWidth(this.unreachedHeight);
    paramCanvas.drawCircle(this.radius, this.radius, this.radius, this.paint);
    this.paint.setColor(this.reachedColor);
    this.paint.setStrokeWidth(this.reachedHeight);
    float f3 = 360.0F * (1.0F * getProgress() / getMax());
    paramCanvas.drawArc(new RectF(0.0F, 0.0F, 2 * this.radius, 2 * this.radius), 0.0F, f3, false, this.paint);
    this.paint.setStyle(Paint.Style.FILL);
    paramCanvas.drawText(str, this.radius - f1 / 2.0F, this.radius - f2, this.paint);
    paramCanvas.restore();
  }

  @Override
  protected synchronized void onMeasure(int paramInt1, int paramInt2)
  {
    int i = Math.max(this.reachedHeight, this.unreachedHeight);
    this.maxStrokeWidth = i;
    int j = 2 * this.radius + i + getPaddingLeft() + getPaddingRight();
    int k = resolveSize(j, paramInt1);
    int m = resolveSize(j, paramInt2);
    int n = Math.min(k, m);
    this.radius = ((n - getPaddingLeft() - getPaddingRight() - this.maxStrokeWidth) / 2);
    setMeasuredDimension(n, n);
  }
}
