package com.moengage.inapp.internal.widgets.ratingbar

import android.content.Context
import android.widget.RatingBar

// The in-app rating bar with custom icons; the log suppliers name it by its view tag.
open class MoECustomRatingBar(context: Context) : RatingBar(context)
