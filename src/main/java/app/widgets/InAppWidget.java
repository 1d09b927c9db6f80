/*
 * Event data for an in-app widget. It carries a log tag that names the widget's kind.
 */
package app.widgets;

import model.InAppContext;

import android.widget.RelativeLayout;

import model.user.BaseEventData;

public final class InAppWidget extends BaseEventData {
   public final String widgetTag;

   public InAppWidget(InAppContext context) {
      super(context);
      this.widgetTag = "InApp_8.7.1_CloseButtonWidget";
   }

   /**
    * Type 2 tags a video widget and any other type tags an image widget. The one-argument
    * constructor tags a close button.
    */
   public InAppWidget(InAppContext context, RelativeLayout layout, int type) {
      super(context);
      switch(type) {
      case 2:
         this.widgetTag = "InApp_8.7.1_VideoWidget";
         return;
      default:
         this.widgetTag = "InApp_8.7.1_ImageWidget";
      }
   }
}
