package modules

import registry.SdkRegistry

// Whether the SDK's modules were set up in this process: at least one instance was started.
object ModuleInit {
    @JvmStatic
    val state: Boolean get() = SdkRegistry.instances.isNotEmpty()
}
