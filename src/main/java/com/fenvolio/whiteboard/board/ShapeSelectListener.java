package com.fenvolio.whiteboard.board;

import com.fenvolio.whiteboard.popup.ShapePopup;

/**
 * Receives a shape picked in ShapePopup. It sets that shape as the board's trace type and marks
 * the shape tool button as pressed.
 */
class ShapeSelectListener implements ShapePopup.ShapeListener {
    final WhiteBoardFragment recordFragment;
  ShapeSelectListener(WhiteBoardFragment recordFragment) {

           this.recordFragment = recordFragment;
  }
     
     @Override
      public void onShapeSelected(int shapeType) {


               // 更新白板中的图形选择
             recordFragment.wbView.setTraceType(shapeType);

               // 更新工具按钮选中状态
             recordFragment.setShapePressed();
          }
}
