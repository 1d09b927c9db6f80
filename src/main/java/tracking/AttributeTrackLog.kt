package tracking

import model.Attribute

// Log text of a tracked user attribute, built only when printed.
internal class AttributeTrackLog(private val attribute: Attribute, private val kind: Int) : () -> Any {
    override fun invoke(): Any = "Core_CoreNotifier onUserAttributeTracked() : kind $kind, attribute: $attribute"
}
