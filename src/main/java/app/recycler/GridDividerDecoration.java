/*
 * Spaces grid items by half the spacing on every side and draws a filled bar, spacing pixels tall,
 * under each visible child, widened by half the spacing on each side and trimmed by the left and
 * right insets. The first and last adapter positions can be left without a bar.
 */
package app.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
   private int color;
   private boolean drawFirstRow = true;
   private boolean drawLastRow = true;
   private Paint paint;
   /**
    * Pixels trimmed from the left end of each bar; rightInset trims the right end the same way.
    */
   int leftInset;
   int rightInset;
   private int spacing;

   public GridDividerDecoration(int spacing, int color) {
      this.spacing = spacing;
      this.color = color;
      // Flag 1 is Paint.ANTI_ALIAS_FLAG.
      this.paint = new Paint(1);
      this.paint.setColor(color);
      this.paint.setStyle(Paint.Style.FILL);
   }

   public GridDividerDecoration(int spacing, int color, int leftInset, int rightInset, boolean drawFirstRow, boolean drawLastRow) {
      this(spacing, color);
      this.drawFirstRow = drawFirstRow;
      this.drawLastRow = drawLastRow;
      this.leftInset = leftInset;
      this.rightInset = rightInset;
   }

   private void drawDivider(Canvas c, View v, int left, int top, int right, int bottom) {
      RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)v.getLayoutParams();
      RectF rectF = new RectF();
      // Example: spacing 10, child from 100 to 300 wide and bottom 200, no margins or insets: the
      // bar covers 95 to 305 across and 200 to 210 down.
      rectF.left = left - this.spacing / 2 - p.leftMargin + this.leftInset;
      rectF.top = bottom + p.bottomMargin;
      rectF.right = right + this.spacing / 2 + p.rightMargin - rightInset;
      rectF.bottom = bottom + this.spacing + p.bottomMargin;
      c.drawRect(rectF, this.paint);
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      int half = this.spacing / 2;
      // Integer division: an odd spacing of 9 gives 4 per side, so gaps are 8 while the bar stays
      // 9 tall.
      outRect.set(half, half, half, half);
   }

   @Override
   public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      super.onDraw(c, parent, state);
      int childCount = parent.getChildCount();
      ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
      parent.getAdapter().getItemCount();

      for(int index = 0; index < childCount; ++index) {
         View child = parent.getChildAt(index);
         int itemPosition = parent.getLayoutManager().getPosition(child);
         int top = child.getTop();
         int bottom = child.getBottom();
         int left = child.getLeft();
         int right = child.getRight();
         // Only single positions are skipped, not whole rows: with 3 columns, 9 items and
         // drawLastRow false, only position 8 loses its bar.
         if ((this.drawFirstRow || itemPosition != 0) && (this.drawLastRow || itemPosition != parent.getAdapter().getItemCount() - 1)) {
            this.drawDivider(c, child, left, top, right, bottom);
         }
      }

   }
}
