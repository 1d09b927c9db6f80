/*
 * A nudge widget that shows an image and loads its file into the view the first time the display
 * mode becomes fullscreen.
 */
package app.inapp;

import model.InAppContext;

import campaign.NudgeData;

import sdk.SdkInstance;

import logging.Logger2;

import inapp.ImageLoader;

import session.DisplayMode;

import android.widget.ImageView;

import java.io.File;

public final class ImageNudgeWidget extends NudgeWidget {
   public final String logTag = "InApp_8.7.1_ImageNudgeBuilder";
   public final NudgeData nudgeData;
   public final ImageView imageView;
   public final File imageFile;
   /**
    * Stays true until the fullscreen image has loaded once, so later mode changes don't load it
    * again.
    */
   public boolean shown = true;

   public ImageNudgeWidget(InAppContext context, ImageView imageView, File imageFile, NudgeData nudgeData) {
      super(context);
      this.imageView = imageView;
      this.imageFile = imageFile;
      this.nudgeData = nudgeData;
   }

   @Override
   public final void onDisplayModeChanged(DisplayMode mode) {
      super.onDisplayModeChanged(mode);
      InAppContext context = this.data;
      SdkInstance sdk = context.sdk;
      Logger2.runTask(sdk.executor, 0, null, null, new ImageNudgeTask(this, 4), 7);
      if (this.shown) {
         // If imageFile is null, shown stays true and nothing is loaded.
         if (mode == DisplayMode.FULLSCREEN && this.imageFile != null) {
            Logger2.runTask(sdk.executor, 0, null, null, new ImageNudgeTask(this, 5), 7);
            this.shown = false;
            ImageLoader.loadImage(sdk, context.context, this.imageView, this.imageFile, this.nudgeData.style, context.settings);
         }

      }
   }
}
