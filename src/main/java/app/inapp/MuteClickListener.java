/*
 * Click listener for a video nudge's mute controls. Mode 0 unmutes and any other mode mutes; both
 * then reset playback and refresh the two buttons through the owning widget.
 */
package app.inapp;

import android.view.View;
import android.widget.ImageView;

public final class MuteClickListener implements View.OnClickListener {
   public final VideoNudgeWidget owner;
   public final ImageView muteButton;
   public final ImageView unmuteButton;
   /**
    * Fixed at construction, so each listener instance only ever mutes or only ever unmutes.
    */
   public final int mode;

   public MuteClickListener(VideoNudgeWidget owner, ImageView muteButton, ImageView unmuteButton, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.muteButton = muteButton;
      this.unmuteButton = unmuteButton;
   }

   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         VideoNudgeWidget unmuteOwner = this.owner;
         ImageView unmuteMuteButton = this.muteButton;
         ImageView unmuteUnmuteButton = this.unmuteButton;
         // Both branches run the same three steps. They differ only in the boolean passed to
         // setMute and updateMuteButtons.
         unmuteOwner.player.setMute(false);
         unmuteOwner.resetPlayback();
         unmuteOwner.updateMuteButtons(false, unmuteMuteButton, unmuteUnmuteButton);
         return;
      default:
         VideoNudgeWidget muteOwner = this.owner;
         ImageView muteMuteButton = this.muteButton;
         ImageView muteUnmuteButton = this.unmuteButton;
         muteOwner.player.setMute(true);
         muteOwner.resetPlayback();
         muteOwner.updateMuteButtons(true, muteMuteButton, muteUnmuteButton);
      }
   }
}
