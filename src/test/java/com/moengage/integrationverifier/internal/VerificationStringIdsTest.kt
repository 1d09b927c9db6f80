/*
 * Checks that the raw numeric ids read elsewhere resolve to the same texts as the named
 * verification string resources in this build.
 */
package com.moengage.integrationverifier.internal

import com.draterel.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VerificationStringIdsTest {

    // VerificationResultObserver reads the screen's texts by their compiled ids.
    @Test
    fun theObserversRawIdsNameTheVerificationStrings() {
        val context = RuntimeEnvironment.getApplication()
        // Texts are compared, not ids, so this passes whenever the strings match; two resources
        // with equal text would pass too.
        assertEquals(context.getString(R.string.mg_verification_unregistered_msg), context.getString(2131820711))
        assertEquals(context.getString(R.string.mg_verification_registered_msg), context.getString(2131820712))
        assertEquals(context.getString(R.string.mg_verification_register), context.getString(2131820713))
        assertEquals(context.getString(R.string.mg_verification_unregister), context.getString(2131820714))
    }
}
