/*
 * Handles the end of a nudge video by rewinding the player to the start and calling the owner's
 * showVideo with false for the container.
 */
package app.inapp;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

import video.VideoPlayer;
import video.VideoPlayerTask;

import logging.Logger2;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
   public final VideoNudgeWidget owner;
   public final FrameLayout container;

   public VideoCompletionListener(VideoNudgeWidget owner, FrameLayout container) {
      this.owner = owner;
      this.container = container;
   }

   public final void onCompletion(MediaPlayer player) {
      VideoNudgeWidget owner = this.owner;
      FrameLayout container = this.container;
      // Queues task 0 on the widget's SDK executor before touching the player.
      Logger2.runTask(owner.data.sdk.executor, 0, null, null, new VideoNudgeTask(owner, 0), 7);
      VideoPlayer videoPlayer = owner.player;
      videoPlayer.pause();
      // Queues task 5 on the player's own SDK executor, then zeroes the stored position so the
      // next play starts from the beginning.
      Logger2.runTask(videoPlayer.sdk.executor, 0, null, null, new VideoPlayerTask(videoPlayer, 5), 7);
      videoPlayer.position = 0;
      owner.showVideo(container, false);
   }
}
