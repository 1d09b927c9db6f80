/*
 * Lazily builds the log message of one of many in-app, push and rich push call sites, with
 * caseIndex choosing both the text and the casts. Callers pass owner and argument untyped, and
 * each branch casts them to the type it expects, so a mismatched pair makes invoke throw
 * ClassCastException instead of returning a message. Because the text is built only inside invoke,
 * values read through references reflect their state when the message is logged.
 */
package inapp

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import app.widgets.ButtonOrTextWidget
import app.widgets.InAppWidget
import app.widgets.RatingWidget
import callback.MessageSupplier
import com.moengage.richnotification.internal.MoERichPushIntentService
import container.ContainerViewBuilder
import entity.InAppCampaign
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import media.InAppHelper
import styles.ImageStyle
import template.ProgressProperties
import views.KeyHandlingLayout

/** Builds the log message of one of several call sites, chosen by [caseIndex]. */
class DiagnosticMessageFunction(val caseIndex: Int, val owner: Any?, val argument: Any?) :
    Lambda<Any>(0), MessageSupplier {
    /**
     * Indexes 0 to 28 each match one branch; every other value, negative ones included, takes the
     * else branch and interpolates argument alone.
     */
    override fun invoke(): Any = when (caseIndex) {
        // Owner is unused here; branch 4 only interpolates it, while branches 2, 3, 10 to 17 and
        // 20 cast it to their call site's type.
        0 -> "InApp_8.7.1_ViewHandler buildAndShowInApp() : Could not create view for in-app campaign ${(argument as InAppCampaign).campaignMeta.campaignId})"
        1 -> "InApp_8.7.1_ViewHandler removeAutoDismissRunnable() : filtered cache $argument"
        2 -> "${(owner as ContainerViewBuilder).tag} createContainer() : Display type of widget is false. Will not create widget. $argument"
        3 -> "InApp_8.7.1_ViewEngineUtils handleBackPress() : will set back press handling, inAppView.id: ${(owner as RelativeLayout).id} focusView.id: ${(argument as View).id}"
        4 -> "InApp_8.7.1_ViewEngineUtils setContainerGravity(): viewAlignment: $owner, gravity: $argument"
        5 -> "InApp_8.7.1_WidgetBuilder createWidget() : toExclude: $argument"
        6 -> "PushBase_8.3.2_ActionParser actionFromJson() : Not a supported action : $argument"
        7 -> "PushBase_8.3.2__PushBaseRepository getLastShownNotificationTag() : Notification Tag: $argument"
        8 -> "InApp_8.7.1_NudgeBuilder setPrimaryContainerDimensions() : fullScreen dimension: $argument"
        9 -> "InApp_8.7.1_NudgeBuilder transformMarginForInAppPosition() : Position: $argument"
        // After the first cast, argument is smart cast to MediaPlayer. The ratio divides as Float,
        // so 1280 by 720 logs 1.7777778, and a zero height logs Infinity or NaN rather than
        // throwing.
        10 -> (owner as InAppHelper).tag + " createView(): onPrepareListener(): currentPosition= ${(argument as MediaPlayer).currentPosition} videoHeight= ${argument.videoHeight} videoWidth= ${argument.videoWidth} aspectRatio= ${argument.videoWidth.toFloat() / argument.videoHeight}"
        11 -> " ${(owner as ButtonOrTextWidget).logTag} create() : Will create button widget: $argument"
        12 -> " ${(owner as ButtonOrTextWidget).logTag} create() : Style: $argument"
        13 -> " ${(owner as ButtonOrTextWidget).logTag} create() : Padding: $argument"
        // Width and height are truncated toward zero by toInt, so 120.9 logs 120.
        14 -> (owner as InAppWidget).widgetTag + " loadGif() : Real dimensions: ViewDimension(width:${(argument as ImageStyle).width.toInt()}, height: ${argument.height.toInt()}"
        15 -> (owner as RatingWidget).logTag + " create() : Campaign dimensions: $argument"
        16 -> "${(owner as ButtonOrTextWidget).logTag}" + " createTextView() : Padding: $argument"
        17 -> (owner as KeyHandlingLayout).logTag + " dispatchKeyEvent() : Event: " + argument
        18 -> "PushBase_8.3.2_PushMessageListener customizeNotification() : Payload: $argument"
        19 -> "PushBase_8.3.2_PushMessageListener handleCustomAction() : Custom action callback. Payload: $argument"
        // The IntRef element is read when invoke runs, so the logged index is the caller's current
        // value, not the value at construction.
        20 -> "${(owner as MoERichPushIntentService).b_2}" + " onHandleIntent() : Next index: " + (argument as Ref.IntRef).element
        21 -> "RichPush_5.1.2_CarouselBuilder buildAutoStartCarousel() : Building Card: $argument"
        // The ObjectRef element must hold a Bitmap; a null or non-Bitmap element makes invoke
        // throw.
        22 -> "RichPush_5.1.2_CarouselBuilder buildAutoStartCarousel() : Image Dimensions: Height: ${((argument as Ref.ObjectRef<*>).element as Bitmap).height} Width: ${(argument.element as Bitmap).width}"
        // Only index 0 is logged, read at invoke time; an empty array throws
        // ArrayIndexOutOfBoundsException.
        23 -> "RichPush_5.1.2_CarouselBuilder downloadAndSaveImages() : Download complete, success count: ${(argument as IntArray).get(0)}"
        24 -> "RichPush_5.1.2_CarouselBuilder removeFailedImagesFromPayload() : Updated Rich push payload: $argument"
        25 -> "RichPush_5.1.2_TemplateBuilder buildBigTextStyleNotification() : Building big text notification. $argument"
        26 -> "RichPush_5.1.2_TemplateBuilder buildTemplate() : progressAlarmId: ${(argument as ProgressProperties).progressAlarmId}"
        27 -> "RichPush_5.1.2_TemplateHelper scaleBitmap() : Device dimensions: width: ${(argument as DisplayMetrics).widthPixels} height: ${argument.heightPixels}"
        28 -> "RichPush_5.1.2_TimerTemplateBuilder checkAndAddChronometer(): format: $argument"
        else -> "RichPush_5.1.2_RichNotificationUserStateObserver onStateChange() : $argument"
    }
}
