package richpush.template

// Log texts of the trigger evaluator's removal of a module's data (TriggerCleanupTask's other
// mode), built only when printed: 27 starts, 28 completes, any other kind is the failure.
class TemplateLogMessage(private val evaluator: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        27 -> "TriggerEvaluator_1.3.2_CampaignHandler deleteData() : deleting the module's campaign paths"
        28 -> "TriggerEvaluator_1.3.2_CampaignHandler deleteData() : completed"
        else -> "TriggerEvaluator_1.3.2_CampaignHandler deleteData() : "
    }
}
