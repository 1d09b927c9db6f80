package trigger

import listeners.CampaignEvaluationListener
import models.CampaignModule
import models.CampaignPath
import models.CampaignPathData
import models.ExpiryReason
import models.PathStatus
import models.PathType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registry.SdkRegistry
import sdk.Event

@RunWith(RobolectricTestRunner::class)
class TriggerStoreTest {

    @Test
    fun storedProgressComesBackAndEventsFindTheirCampaignsUntilDeleted() {
        val context = RuntimeEnvironment.getApplication()
        val sdk = SdkRegistry.defaultInstance!!
        val module = CampaignModule.IN_APP
        val pay = CampaignPath("pay", JSONObject(), PathType.SECONDARY, PathStatus.HAS_NOT_EXECUTED, linkedSetOf())
        val buy = CampaignPath("buy", JSONObject().put("item", "book"), PathType.PRIMARY, PathStatus.SATISFIED, linkedSetOf(pay))
        buy.isComplete = true
        val storage = RepositoryProvider.storage(context, sdk)
        storage.addPath(CampaignPathData(module, "c1", 5000L, setOf(buy), 1000L, 60000L, -1, Event("buy", JSONObject())))
        storage.updateTimestamp("c1", 9000L)

        // The path tree keeps its progress, and the campaign its times and starting event.
        val loaded = storage.getPaths(module).single()
        assertEquals(listOf(9000L, 1000L, 60000L), listOf(loaded.expiryTime, loaded.startTime, loaded.allowedDuration))
        assertEquals("buy", loaded.trigger!!.name)
        val primary = loaded.paths.single()
        assertTrue(primary.isComplete)
        assertEquals("book", primary.attributeCondition.getString("item"))
        assertEquals(PathStatus.HAS_NOT_EXECUTED, primary.children.single().status)
        assertFalse(primary.children.single().isComplete)

        // The repository finds the campaign by its primary and secondary event names, hands
        // what fired and what was dropped to the module's listener, and forgets a deleted campaign.
        val told = mutableListOf<Any>()
        val repository = RepositoryProvider.repository(sdk)
        repository.register(module, object : CampaignEvaluationListener {
            override fun onCampaignsTriggered(module: CampaignModule, triggered: Map<String, Event>) {
                told.add(triggered.keys)
            }

            override fun onCampaignsDropped(module: CampaignModule, reason: ExpiryReason, campaignIds: Set<String>) {
                told.add(reason)
            }
        })
        repository.putPath(loaded)
        assertEquals(listOf("c1"), repository.getPrimaryEventCampaign(module, "buy"))
        assertEquals(listOf("c1"), repository.getSecondaryEventCampaign(module, "pay"))
        repository.updateTriggerData(module, mapOf("c1" to loaded.trigger!!))
        repository.notifyStatusChange(module, ExpiryReason.CAMPAIGN_EXPIRED, setOf("c1"))
        assertEquals(listOf<Any>(setOf("c1"), ExpiryReason.CAMPAIGN_EXPIRED), told)
        repository.deleteCampaign(module, "c1")
        storage.deleteCampaign("c1")
        assertTrue(repository.getPrimaryEventCampaign(module, "buy").isEmpty())
        assertTrue(storage.getCampaignIds(module).isEmpty())
    }
}
