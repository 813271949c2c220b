/*
 * Click handler that calls goBack on its CameraHost for any click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ScreenClickListener2 implements View.OnClickListener {
   final CameraHost owner;

   ScreenClickListener2(CameraHost owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.goBack();
   }
}
