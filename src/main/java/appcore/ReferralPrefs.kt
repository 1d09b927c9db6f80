package appcore

import org.json.JSONObject

// The install parameters and install metadata gathered for the referral (install) request.
class ReferralPrefs {
    val installParams = JSONObject()
    val installMetadata = JSONObject()
}
