/*
 * Shared log messages for view-engine utilities. Each instance holds a type, and invoke maps it to
 * fixed text for one step: actions, clicks, focus navigation, bitmaps, state lists, TV dismissal,
 * keyboard hiding, background removal, key listeners and container margins. The companion keeps
 * one prebuilt instance for each type from 0 to 27, so callers such as CloseClickListener and
 * KeyBackListener pass a named constant instead of a new object. Type 28 and any value outside 0
 * to 27 fall to the margin text.
 */
package inapp.view

import kotlin.jvm.internal.Lambda

class ViewEngineUtils : Lambda<Any>, Function0<Any> {

    val type: Int

    /**
     * arity goes to Lambda; the companion passes 0, which matches invoke taking no arguments.
     */
    constructor(arity: Int, type: Int) : super(arity) {
        this.type = type
    }

    /**
     * This constructor fixes type 28, which invoke sends to the else branch, the portrait-mode
     * container margin text.
     */
    constructor(viewEngine: HtmlViewEngine) : super(0) {
        this.type = 28
    }

    override fun invoke(): Any {
        // Types outside 0 to 27 share the else text, so a new message needs its own branch before
        // else and a matching constant below.
        return when (type) {
            0 -> "InApp_8.7.1_ViewEngineUtils addAction() : will add action"
            1 -> "InApp_8.7.1_ViewEngineUtils addAction() : View does not have any actionType."
            2 -> "InApp_8.7.1_ViewEngineUtils onClick() : Activity is null, Returning"
            3 -> "InApp_8.7.1_ViewEngineUtils onClick() : Error."
            4 -> "InApp_8.7.1_ViewEngineUtils addNextFocusToTheView() : nextFocusNavigation is null"
            5 -> "InApp_8.7.1_ViewEngineUtils addNextFocusToTheView() : next focus IDs on the view are set."
            // Several texts end at the method name and colon; the companion names types 6, 14, 18
            // and 26 among these as error entries.
            6 -> "InApp_8.7.1_ViewEngineUtils generateBitmapFromRes() : "
            7 -> "InApp_8.7.1_ViewEngineUtils getFontColorStateList() : "
            8 -> "InApp_8.7.1_ViewEngineUtils getFontColorStateList() : adding color"
            9 -> "InApp_8.7.1_ViewEngineUtils getStateLisDrawable() : "
            10 -> "InApp_8.7.1_ViewEngineUtils getStateLisDrawable() : completed"
            11 -> "InApp_8.7.1_ViewEngineUtils handleDismissForTV() : "
            12 -> "InApp_8.7.1_ViewEngineUtils handleDismissForTV() : handle dismiss"
            13 -> "InApp_8.7.1_ViewEngineUtils handleDismissForTV() : removing runnables"
            14 -> "InApp_8.7.1_ViewEngineUtils handleDismissForTV() : "
            15 -> "InApp_8.7.1_ViewEngineUtils hideSoftKeyBoard() : "
            16 -> "InApp_8.7.1_ViewEngineUtils hideSoftKeyBoard() : None of the view is in the focus"
            17 -> "InApp_8.7.1_ViewEngineUtils hideSoftKeyBoard() : Not a TV platform, keyboard hiding not required"
            18 -> "InApp_8.7.1_ViewEngineUtils hideSoftKeyBoard() : "
            19 -> "InApp_8.7.1_ViewEngineUtils removeNonIntrusiveNudgeFromCache() : "
            20 -> "InApp_8.7.1_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : "
            21 -> "InApp_8.7.1_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : platform type is not tv"
            22 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() : "
            23 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() : on back button pressed"
            24 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() : animate exit"
            25 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() : removing view"
            26 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() : "
            27 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() :"
            else -> "InApp_8.7.1_BaseViewEngine setContainerMargin(): Setting Margin not required in Portrait Mode"
        }
    }

    /**
     * The constants are made once with the companion and then shared, and each name follows its
     * type's text; for example, KEY_LISTENER_ERROR is type 26, which KeyBackListener logs together
     * with the caught throwable.
     */
    companion object {
        @JvmField val ADD_ACTION = ViewEngineUtils(0, 0)
        @JvmField val ADD_ACTION_NO_TYPE = ViewEngineUtils(0, 1)
        /**
         * ON_CLICK_NO_ACTIVITY and ON_CLICK_ERROR are what CloseClickListener logs when no
         * activity is current or when it catches a throwable.
         */
        @JvmField val ON_CLICK_NO_ACTIVITY = ViewEngineUtils(0, 2)
        @JvmField val ON_CLICK_ERROR = ViewEngineUtils(0, 3)
        @JvmField val NEXT_FOCUS_NULL = ViewEngineUtils(0, 4)
        @JvmField val NEXT_FOCUS_SET = ViewEngineUtils(0, 5)
        @JvmField val GENERATE_BITMAP_ERROR = ViewEngineUtils(0, 6)
        @JvmField val FONT_COLOR_STATE_LIST = ViewEngineUtils(0, 7)
        @JvmField val FONT_COLOR_ADDING = ViewEngineUtils(0, 8)
        @JvmField val STATE_LIST_DRAWABLE = ViewEngineUtils(0, 9)
        @JvmField val STATE_LIST_DRAWABLE_COMPLETED = ViewEngineUtils(0, 10)
        @JvmField val DISMISS_FOR_TV = ViewEngineUtils(0, 11)
        @JvmField val DISMISS_FOR_TV_HANDLE = ViewEngineUtils(0, 12)
        @JvmField val DISMISS_FOR_TV_REMOVING_RUNNABLES = ViewEngineUtils(0, 13)
        @JvmField val DISMISS_FOR_TV_ERROR = ViewEngineUtils(0, 14)
        @JvmField val HIDE_KEYBOARD = ViewEngineUtils(0, 15)
        @JvmField val HIDE_KEYBOARD_NO_FOCUS = ViewEngineUtils(0, 16)
        @JvmField val HIDE_KEYBOARD_NOT_TV = ViewEngineUtils(0, 17)
        @JvmField val HIDE_KEYBOARD_ERROR = ViewEngineUtils(0, 18)
        @JvmField val REMOVE_NUDGE_FROM_CACHE = ViewEngineUtils(0, 19)
        @JvmField val REMOVE_VIEW_ON_BACKGROUND = ViewEngineUtils(0, 20)
        @JvmField val REMOVE_VIEW_NOT_TV = ViewEngineUtils(0, 21)
        @JvmField val KEY_LISTENER = ViewEngineUtils(0, 22)
        /**
         * KeyBackListener logs types 23 to 27 in order: back pressed, animate exit, removing view,
         * then error or completion.
         */
        @JvmField val KEY_LISTENER_BACK_PRESSED = ViewEngineUtils(0, 23)
        @JvmField val KEY_LISTENER_ANIMATE_EXIT = ViewEngineUtils(0, 24)
        @JvmField val KEY_LISTENER_REMOVING_VIEW = ViewEngineUtils(0, 25)
        @JvmField val KEY_LISTENER_ERROR = ViewEngineUtils(0, 26)
        @JvmField val KEY_LISTENER_COMPLETED = ViewEngineUtils(0, 27)
    }
}
