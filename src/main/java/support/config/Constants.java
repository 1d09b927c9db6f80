/*
 * Holds one CampaignPayloadParser, created when the class loads and shared by every use of
 * Constants.shared.
 */
package support.config;

import app.back.CampaignPayloadParser;

abstract public class Constants {
  public static final CampaignPayloadParser shared = new CampaignPayloadParser();
}
