/*
 * Reacts to a user changing a custom rating bar. It turns the chosen rating into its icon's
 * description, writes that into the widget's actions and runs them through an in-app handler
 * against the current activity. The SDK instance and campaign come from the rating widget's
 * WidgetContext, and the icons come from the widget model's component.
 */
package app.widgets

import android.widget.RatingBar
import app.core.InAppHandler
import inapp.InAppModuleManager
import inapp.model.Widget
import inapp.model.WidgetContext
import inapp.model.action.ActionGroup
import inapp.model.action.ActionItem
import rating.model.RatingIconSet

internal class RatingBarChangeListener(
  private val ratingWidget: RatingWidget,
  private val widget: Widget
) : RatingBar.OnRatingBarChangeListener {
  override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
    val context = (ratingWidget.data as WidgetContext)
    val sdkInstance = context.sdkInstance
    try {
      sdkInstance.logger.log {
        "${ratingWidget.logTag} setOnCustomRatingBarChangeListener() : onRatingChanged() : rating: $rating"
      }

      // Get the action to be performed on rating change.
      val actionGroup = widget.children?.filterIsInstance<ActionGroup>()?.firstOrNull()
      if (actionGroup == null) {
        sdkInstance.logger.log {
          "${ratingWidget.logTag} setOnCustomRatingBarChangeListener() onRatingChanged() : rating change action is null."
        }
        return
      }

      // Get the selected rating icon
      val icon = (widget.component as RatingIconSet).icons[rating.toInt()]
      if (icon == null) {
        sdkInstance.logger.log(1) {
          "${ratingWidget.logTag} setOnCustomRatingBarChangeListener() : Couldn't find rating icon for rating $rating"
        }
        return
      }

      // Replace the value key with the rating icon description
      actionGroup.actions.filterIsInstance<ActionItem>()
        .forEach {
          // This writes into the widget model itself, so each rating change overwrites the value
          // left by the previous one.
          it.value = icon.description
        }

      val activity = InAppModuleManager.getCurrentActivityOrNull()
      if (activity == null) {
        sdkInstance.logger.log {
          "${ratingWidget.logTag} addAction() : Activity is null, Returning"
        }
      } else {
        val handler = InAppHandler(activity, sdkInstance)
        handler.handleAction(ratingWidget.containerView, actionGroup, context.campaign)
      }
    } catch (t: Throwable) {
      // Any failure, including a component that is not a RatingIconSet, is logged here instead of
      // being thrown into the view callback.
      sdkInstance.logger.log(1, t) {
        " ${ratingWidget.logTag} setOnCustomRatingBarChangeListener() : "
      }
    }
  }
}
