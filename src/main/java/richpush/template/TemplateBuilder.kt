/*
 * Builds the expanded custom view of a rich push notification from a Template and attaches it to
 * the notification builder. buildTemplate checks the default text and picks a layout through
 * createRemoteViews. It then applies style, text, big image, line limits, click action, action
 * buttons and the right container through TemplateHelper, branching on whether decorated style is
 * supported. On the non-decorated path, applyTextLines sets the line limits and adds the large
 * icon.
 */
package richpush.template

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import model.Template
import richpush.RichPushNotification
import sdk.SdkInstance
import text.StringUtils
import utils.RichPushUtils

class TemplateBuilder(
    val context: Context,
    val payload: Template,
    val metaData: RichPushNotification,
    val sdkInstance: SdkInstance
) {

    /**
     * Returns true only after setCustomBigContentView has run. A missing expanded template, blank
     * text, nothing to show, or any Throwable returns false before the builder is given a big
     * content view here.
     */
    fun buildTemplate(): Boolean {
        val expandedTemplate = payload.expandedTemplate ?: return false
        return try {
            val defaultText = payload.defaultText

            // Both title and message are required, and if either is blank the method logs at level
            // 1 and returns false.
            if (StringUtils.isBlank(defaultText.title) || StringUtils.isBlank(defaultText.message)) {
                sdkInstance.logger.log(1, message = TemplateBuilderLogSupplier(this, 0))
                return false
            }

            sdkInstance.logger.log(message = TemplateBuilderLogSupplier(this, 1))

            sdkInstance.logger.log(message = TemplateBuilderLogSupplier(this, 2))

            val templateHelper = TemplateHelper(sdkInstance)

            // Any action button selects the left-image layout variant.
            val isLeftImage = expandedTemplate.actionButtons.isNotEmpty()

            // isLargeIconEnabled is passed as the isLeftIconHidden argument.
            val remoteViews = createRemoteViews(isLeftImage, metaData.payload.richPush.isLargeIconEnabled)

            var isImageVisible = false

            // For example, with no cards, no buttons, decorated style supported but the large icon
            // disabled, this returns false. The same case with the large icon enabled carries on.
            if (expandedTemplate.cards.isEmpty() && expandedTemplate.actionButtons.isEmpty() &&
                !(RichPushUtils.isDecoratedStyleSupported() && metaData.payload.richPush.isLargeIconEnabled)
            ) {
                // Nothing to show in the expanded view
                return false
            }

            TemplateHelper.applyLayoutStyle(expandedTemplate.layoutStyle, remoteViews, R.id.imageBigView)

            TemplateHelper.setDefaultText(remoteViews, defaultText, RichPushUtils.getAppName(context), payload.headerStyle)

            // isImageVisible becomes true only through setBigImage and otherwise stays false,
            // which drives the line limits below.
            if (expandedTemplate.cards.isNotEmpty()) {
                isImageVisible = templateHelper.setBigImage(metaData, payload, context, remoteViews)
            } else {
                // Decorated and non-decorated layouts hold different image views, so each branch
                // hides its own set of IDs.
                if (RichPushUtils.isDecoratedStyleSupported()) {
                    remoteViews.setViewVisibility(R.id.moeBigImageView, View.GONE)
                    remoteViews.setViewVisibility(R.id.moeBigImageContainer, View.GONE)
                } else {
                    remoteViews.setViewVisibility(R.id.richImageCarousel, View.GONE)
                    remoteViews.setViewVisibility(R.id.tv_carouselLabel, View.GONE)
                    remoteViews.setViewVisibility(R.id.imgBigCentered, View.GONE)
                }
            }

            if (RichPushUtils.isDecoratedStyleSupported()) {
                val isLeftIconHidden = metaData.payload.richPush.isLargeIconEnabled

                // For example, cards present but setBigImage returned false, no buttons and the
                // large icon disabled gives 11 lines. A visible image always gives 2.
                if (expandedTemplate.cards.isNotEmpty() && isImageVisible) {
                    remoteViews.setInt(R.id.textContainer, "setMaxLines", 2)
                } else if (expandedTemplate.actionButtons.isEmpty() && !isLeftIconHidden) {
                    remoteViews.setInt(R.id.textContainer, "setMaxLines", 11)
                } else {
                    remoteViews.setInt(R.id.textContainer, "setMaxLines", 9)
                }

                templateHelper.addDecoratedLargeIcon(remoteViews, R.id.imageBigView, payload, metaData)
            } else {
                applyTextLines(payload, remoteViews, templateHelper, isImageVisible)
            }

            templateHelper.setClickAction(remoteViews, payload, metaData.payload)
            // Buttons are added when any exist or when the large icon is enabled, and that flag is
            // passed on so the helper can tell the two cases apart.
            if (expandedTemplate.actionButtons.isNotEmpty() || metaData.payload.richPush.isLargeIconEnabled) {
                templateHelper.addActionButtons(
                    context, metaData, payload,
                    remoteViews, expandedTemplate.actionButtons, metaData.payload.richPush.isLargeIconEnabled
                )
            }

            TemplateHelper.setupRightContainer(context, remoteViews, R.id.imgRightContainer, payload, metaData)

            // Attached last, so a failure in any step above never leaves a half-built view on the
            // builder.
            metaData.notificationBuilder.setCustomBigContentView(remoteViews)
            true
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = TemplateBuilderLogSupplier(this, 3))
            false
        }
    }

    /**
     * Reads the template from the payload argument but takes context and metaData from the class
     * fields for the large icon.
     */
    fun applyTextLines(
        payload: Template,
        remoteViews: RemoteViews,
        templateHelper: TemplateHelper,
        isImageVisible: Boolean
    ) {
        // Without an expanded template nothing is changed and no large icon is added.
        val template = payload.expandedTemplate ?: return
        // For example, cards with a visible image give one single line, buttons without a visible
        // image give 10 lines, and neither gives 13.
        if (template.cards.isNotEmpty() && isImageVisible) {
            remoteViews.setBoolean(R.id.textContainer, "setSingleLine", true)
            remoteViews.setInt(R.id.textContainer, "setMaxLines", 1)
        } else if (template.actionButtons.isNotEmpty()) {
            remoteViews.setBoolean(R.id.textContainer, "setSingleLine", false)
            remoteViews.setInt(R.id.textContainer, "setMaxLines", 10)
        } else {
            remoteViews.setBoolean(R.id.textContainer, "setSingleLine", false)
            remoteViews.setInt(R.id.textContainer, "setMaxLines", 13)
        }
        templateHelper.addLargeIcon(metaData, payload, context, remoteViews)
    }

    /**
     * With decorated style, the simple layout is used when there are buttons or the large icon is
     * enabled, and the hidden-icon layout otherwise. Without decorated style, isLeftIconHidden is
     * ignored and selectLayout chooses within the compact family when there are buttons, or within
     * the non-compact family otherwise.
     */
    fun createRemoteViews(isLeftImage: Boolean, isLeftIconHidden: Boolean): RemoteViews {
        if (RichPushUtils.isDecoratedStyleSupported()) {
            return if (isLeftImage || isLeftIconHidden) {
                RemoteViews(context.packageName, R.layout.rich_push_simple_template_style)
            } else {
                RemoteViews(context.packageName, R.layout.rich_push_hidden_icon_template_style)
            }
        }
        if (isLeftImage) {
            return RemoteViews(
                context.packageName,
                RichPushUtils.selectLayout(
                    R.layout.rich_push_compact_semi_expanded_1,
                    R.layout.rich_push_compact_semi_expanded_4,
                    sdkInstance
                )
            )
        }
        return RemoteViews(
            context.packageName,
            RichPushUtils.selectLayout(
                R.layout.rich_push_non_compact_semi_expanded_1,
                R.layout.rich_push_non_compact_semi_expanded_3,
                sdkInstance
            )
        )
    }
}
