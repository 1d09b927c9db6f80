// Stand-in for the marketing SDK's com.appboy.models.outgoing.AttributionData (not served by a
// registry): the install attribution a user is given.
package com.appboy.models.outgoing;

public class AttributionData {
    public final String network;
    public final String campaign;
    public final String adGroup;
    public final String creative;

    public AttributionData(String network, String campaign, String adGroup, String creative) {
        this.network = network;
        this.campaign = campaign;
        this.adGroup = adGroup;
        this.creative = creative;
    }
}
