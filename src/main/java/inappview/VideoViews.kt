package inappview

import android.content.Context
import model.CampaignPayload
import sdk.SdkInstance

// A video in-app being shown: the instance, the campaign and the context it is shown in.
class VideoInApp(val sdkInstance: SdkInstance, val campaign: CampaignPayload, val context: Context)

// The playback controls of a video in-app (DispatchRunnable kind 5 fades them out).
class PlaybackController(val data: VideoInApp)

// Holds a video in-app while its view is put in its container (DispatchRunnable kind 6).
class ViewHolder(val data: VideoInApp)
