/*
 * Builds the view for a rating widget: a standard star bar when the type is RATING, otherwise a
 * custom icon bar whose rating changes trigger the widget's actions. The bar is then sized from
 * the campaign config and screen metrics, aligned for its parent's orientation, given margins and
 * backed by a drawable with an optional border. The SDK instance, density, screen and campaign all
 * come from the WidgetContext given to the constructor.
 */
package app.widgets

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.moengage.inapp.internal.widgets.ratingbar.BaseRatingBar
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar
import com.moengage.inapp.internal.widgets.ratingbar.MoERatingBar
import inapp.DiagnosticMessageFunction
import inapp.config.CustomRatingConfig
import inapp.config.RatingBarConfig
import inapp.model.Widget
import inapp.model.WidgetContext
import helpers.InAppHelper
import model.user.BaseEventData
import rating.model.RatingIconSet
import sdk.core.Dimensions
import sdk.meta.SdkMetaFactory
import session.Orientation
import session.RatingStyle
import session.WidgetType

internal class RatingWidget(
  data: WidgetContext,
  private val widgetType: WidgetType,
  val containerView: RelativeLayout
) : BaseEventData(data) {

  val logTag = "InApp_8.7.1_RatingWidget"

  fun createWidget(widget: Widget, parentOrientation: Orientation, toExclude: Dimensions): View {
    val context = data as WidgetContext
    val sdkInstance = context.sdkInstance
    sdkInstance.logger.log {
      "$logTag create() : Will create rating widget: $widget, viewType: $widgetType"
    }

    val component = widget.component
    val style = component.secondary
    val baseContext = context.context
    val density = context.density
    val screen = context.screen

    // The secondary style must match the widget type, RatingBarConfig for RATING and
    // CustomRatingConfig otherwise; a mismatch throws a ClassCastException.
    val widgetConfig = if (widgetType == WidgetType.RATING) {
      style as RatingBarConfig
    } else {
      style as CustomRatingConfig
    }

    val view: BaseRatingBar = if (widgetType == WidgetType.RATING) {
      // Normal rating bar
      // Create rating bar
      MoERatingBar(baseContext).also {
        val ratingBarConfig = widgetConfig as RatingBarConfig
        it.setNumStars(ratingBarConfig.numStars)
        // Half steps let the bar settle on values such as 3.5; otherwise it moves in whole stars.
        it.stepSize = if (ratingBarConfig.halfStep) 0.5f else 1f
        it.setColor(InAppHelper.toColorInt(ratingBarConfig.color))
      }
    } else {
      // Create custom rating bar
      val customRatingBar = MoECustomRatingBar(baseContext, RatingStyle.STAR)
      customRatingBar.setNumStars(widgetConfig.numStars)
      // The custom bar stays on whole steps so each rating maps to one icon in the listener's Int
      // lookup.
      customRatingBar.stepSize = 1.0f
      customRatingBar.setRatingIcons((component as RatingIconSet).icons)

      sdkInstance.logger.log { "$logTag setOnCustomRatingBarChangeListener() : " }
      customRatingBar.onRatingBarChangeListener = RatingBarChangeListener(this, widget)
      sdkInstance.logger.log { "$logTag setOnCustomRatingBarChangeListener() : completed" }
      customRatingBar
    }
    view.setIsIndicator(false)

    // Width comes from the config and screen metrics, while height is heightRatio times density: a
    // ratio of 40 at density 2.5 gives 100 px.
    val modifiedDimensions = SdkMetaFactory.calculateDimensions(screen.metrics, widgetConfig).let {
      Dimensions(it.width, (widgetConfig.heightRatio * density).toInt())
    }
    // For non-intrusive campaigns the excluded width is subtracted, so a width of 600 with 48
    // excluded leaves 548.
    if (context.campaign.displayType == "NON_INTRUSIVE") {
      modifiedDimensions.width -= toExclude.width
    }

    sdkInstance.logger.log(
      message = DiagnosticMessageFunction(15, this, modifiedDimensions)
    )

    // Apply alignment to the layoutParams
    val layoutParams = LinearLayout.LayoutParams(modifiedDimensions.width, modifiedDimensions.height)
    InAppHelper.applyViewAlignment(layoutParams, parentOrientation, widgetConfig)
    val spacing = SdkMetaFactory.calculateSpacing(screen.metrics, widgetConfig.margin)
    layoutParams.setMargins(
      spacing.left,
      spacing.top,
      spacing.right,
      spacing.bottom,
    )
    view.layoutParams = layoutParams

    // The border is drawn only when the config has one, but the gradient is set as the background
    // in either case.
    val gradient = GradientDrawable()
    // Apply border
      .also { drawable -> widgetConfig.border?.let { InAppHelper.applyBorder(it, drawable, density) } }
    InAppHelper.setBackgroundWithOutline(view, gradient)

    sdkInstance.logger.log { "$logTag create() : widget: $widget creation completed" }
    return view
  }

}
