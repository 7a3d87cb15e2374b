/*
 * Draws a horizontal band of consecutive coloured segments with a labelled arrow cursor above it,
 * placing both by percentages of the view width. setData supplies the segments and the cursor and
 * loads every dimension and paint, so it has to run before a draw that has data. onDraw lays the
 * segments end to end and places the cursor by its size percentage. The view is also an
 * ErrorCallback registered in ExpiringCache under its id. When that entry is cancelled, or suspend
 * hides the view, only the "na" string is drawn and the arrow is left out. execute only sets that
 * label and asks for a redraw.
 */
package com.welvibex.lanrotec.ui.views;

import app.ble.listeners.ErrorCallback;
import app.ble.records.MeasurementRecord;
import app.ble.records.MeteringBarEntry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.module.res.DimenRes;
import app.res.StringRes;

import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

import java.util.List;

public class MeteringBarView
  extends View
  implements ErrorCallback
{
  public int barHeight;
  public int cursorSize;
  public int cursorYAxis;
  public Paint cursorPaint;
  public Paint textPaint;
  public Paint barPaint;
  public int fourDp;
  public int tenDp;
  public int viewHeight;
  public int padding;
  public int xAxisInitVal;
  public Rect barRect;
  public Point cursorPoint;
  
  /**
   * Builds a triangle from the cursor point, a second base corner cursorSize away, and an apex
   * cursorSize from the base at its midpoint. NORTH and SOUTH use a horizontal base with the apex
   * above or below; EAST and WEST use a vertical base with the apex left or right. Any other
   * value, such as null, collapses every point onto the cursor. The path is left open, and the
   * FILL paint closes it when it is drawn.
   */
  private Path createArrowPath(Point cursor, int cursorSize, Direction direction) {
    Point wingMiddleRight;
    Point wingTop;
    Path mPath = new Path();
    if (direction == Direction.NORTH) {
        wingMiddleRight = new Point((cursor.x) + cursorSize, cursor.y);
        wingTop = new Point(cursor.x + (cursorSize / 2), cursor.y - cursorSize);
    } else if (direction == Direction.SOUTH) {
        wingMiddleRight = new Point((cursor.x) + cursorSize, cursor.y);
        wingTop = new Point(cursor.x + (cursorSize / 2), cursor.y + cursorSize);
    } else if (direction == Direction.EAST) {
        wingMiddleRight = new Point(cursor.x, cursor.y + cursorSize);
        wingTop = new Point(cursor.x - cursorSize, cursor.y + (cursorSize / 2));
    } else if (direction == Direction.WEST) {
        wingMiddleRight = new Point(cursor.x, cursor.y + cursorSize);
        wingTop = new Point(cursor.x + cursorSize, cursor.y + (cursorSize / 2));
    } else {
        wingMiddleRight = new Point(cursor);
        wingTop = new Point(cursor);
    }
    // All three points are shifted 5 px right and 5 px down.
    mPath.moveTo(cursor.x + 5, cursor.y + 5);
    mPath.lineTo(wingMiddleRight.x + 5, wingMiddleRight.y + 5);
    mPath.lineTo(wingTop.x + 5, wingTop.y + 5);
    return mPath;
  }
  
  /**
   * setData calls this on every data update, so new Paint, Point and Rect objects replace the
   * earlier ones each time.
   */
  private void initDimensions()
  {
      this.padding = (int)getResources().getDimension(DimenRes.view_padding);
      this.cursorSize = (int)getResources().getDimension(DimenRes.cursor_size);
      this.viewHeight = ((int)getResources().getDimension(DimenRes.view_height));
      this.barHeight = ((int)getResources().getDimension(DimenRes.bar_height));
      this.cursorYAxis = ((int)getResources().getDimension(DimenRes.cursor_y_axis));
      this.xAxisInitVal = ((int)getResources().getDimension(DimenRes.x_axis_init_val));
      this.tenDp = ((int)getResources().getDimension(DimenRes.ten_dp));
      this.fourDp = ((int)getResources().getDimension(DimenRes.four_dp));
      this.textPaint = new Paint();
      this.cursorPaint = new Paint();
      this.cursorPoint = new Point();
      this.barPaint = new Paint();
      this.barRect = new Rect();
  }
  
  public enum Direction
  {
    NORTH,
    SOUTH,
    EAST,
    WEST
  }
  
  public tCdcORef source = null;
  public final Context context;
  public final ExpiringCache dataHelper;
  public String lastText = "";
  public MeteringBarEntry cursor;
  public List<MeasurementRecord> bars;
  public boolean hidden = false;
  
  public MeteringBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    this.dataHelper = ExpiringCache.getInstance();
  }
  
  private boolean isDisabled()
  {
    // True only when the cache holds an entry for this view's id and that entry is marked
    // cancelled. With no entry the view counts as enabled.
    return (dataHelper.getEntry(getId()) != null) && (dataHelper.getEntry(getId()).cancelled);
  }
  
  @Override
  public void execute()
  {
    // Only the label changes here. The invalidate override then redraws because the new label
    // differs from lastText, unless "na" is already on screen.
    cursor.label = getResources().getString(StringRes.na);
    invalidate();
  }
  
  public void setData(List<MeasurementRecord> bars, MeteringBarEntry meterCursor)
  {
    this.bars = bars;
    this.cursor = meterCursor;
    initDimensions();
    // super.invalidate skips the label check in the override, so new segments are drawn even when
    // the cursor label has not changed.
    super.invalidate();
  }
  
  public void subscribe()
  {
    dataHelper.putEntry(getId(), source, this);
  }
  
  public void suspend()
  {
    // hidden stays set until setCDC clears it.
    hidden = true;
    super.invalidate();
  }
  
  // Only redraws when there is no cursor yet or its label differs from the one drawn last.
  @Override
  public void invalidate()
  {
    if ((cursor == null) || (!lastText.equals(cursor.label))) {
      super.invalidate();
    }
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    if ((bars != null) && (!bars.isEmpty())) {
      // i is the usable width, and every cursor and segment position is a percentage of it.
      int i = getWidth() - this.padding;
      int index = this.xAxisInitVal;
      textPaint.setTextSize(getResources().getDimension(DimenRes.fourteen_sp));
      textPaint.setFakeBoldText(true);
      if ((isDisabled()) || (this.hidden))
      {
        cursor.label = getResources().getString(StringRes.na);
        lastText = cursor.label;
        setContentDescription(cursor.label);
        textPaint.setColor(ContextCompat.getColor(context, ColorRes.body_text));
        canvas.drawText(lastText, i / 2,
                (int)getResources().getDimension(DimenRes.cursor_y_axis),
                textPaint);
      }
      else
      {
        lastText = cursor.label;
        setContentDescription(lastText);
        // cursor.position is passed to ContextCompat.getColor, so it has to hold a colour resource
        // id; the arrow below uses the same colour.
        textPaint.setColor(ContextCompat.getColor(context, cursor.position));
        // Example: width 1000 and padding 40 give i = 960, and size 50 gives 480. With cursorSize
        // 20 and label "12.5", the text starts at 480 - (20 + 4 / 2) + xAxisInitVal = 458 +
        // xAxisInitVal. It then moves a further tenDp left because the label is longer than three
        // characters.
        int xTrans = cursor.size * i / 100 - (cursorSize + lastText.length() / 2) + this.xAxisInitVal;
        if (lastText.length() > 3) {
          xTrans -= tenDp;
        }
        canvas.drawText(lastText, xTrans, (int)getResources().getDimension(DimenRes.cursor_y_axis), textPaint);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(ContextCompat.getColor(context, cursor.position));
        // The arrow's first corner sits half a cursor width left of the percentage point, which
        // centres the triangle on it.
        cursorPoint.x = (cursor.size * i / 100 - cursorSize / 2) + xAxisInitVal;
        cursorPoint.y = cursorYAxis;
        canvas.drawPath(createArrowPath(cursorPoint, cursorSize, cursor.direction), cursorPaint);
      }
      for (int j = 0; j < bars.size(); j++)
      {
        MeasurementRecord b = bars.get(j);
        barPaint.setColor(ContextCompat.getColor(context, b.index));
        // Each segment starts where the previous one ended (index) and is magnitude percent of i
        // wide. Example with i = 960 and xAxisInitVal 16: magnitudes 30 and 70 give spans 16..304
        // and 304..976.
        int k = (int)(b.magnitude * i / 100.0F) + index;
        // Segments fill the band from cursorYAxis + barHeight to viewHeight - barHeight, and their
        // labels sit on the baseline at viewHeight.
        barRect.set(index, cursorYAxis + barHeight, k, viewHeight - barHeight);
        canvas.drawRect(barRect, barPaint);
        if (b.valid)
        {
          textPaint.setColor(-16777216);
          // The label is pulled left from the segment's right end by 12 px per character plus half
          // the segment width. Three-character labels move a further fourDp.
          int offSet = b.label.length() * 12;
          int s = k - (offSet + barRect.width() / 2);
          if (b.label.length() == 3) {
            s -= fourDp;
          }
          canvas.drawText(b.label, s, viewHeight, textPaint);
        }
        index = k;
      }
      super.onDraw(canvas);
    }
  }
  
  public void setCDC(tCdcCommon cdc)
  {
    hidden = false;
    // Bypasses the label check so that a view hidden by suspend is drawn again.
    super.invalidate();
    // Subscribes at most once: only when no source is held yet and the cache already has an entry
    // for this id. The source is then taken from cdc.
    if ((source == null) && (this.dataHelper.getEntry(getId()) != null))
    {
      source = cdc.getSrc();
      subscribe();
    }
  }
  
  public void setCursorPointer(MeteringBarEntry pointerEntry)
  {
    // Unlike setData, this neither redraws nor reloads dimensions.
    cursor = pointerEntry;
  }
}
