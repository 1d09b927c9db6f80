/*
 * Reports a single integrated module entry that names the trigger evaluator, with its version
 * string and a true flag.
 */
package trigger;

import reflection.SerializerFactory;
import modules.ModuleProvider;
import sdk.IntegratedModule;

import java.util.List;

public final class TriggerModuleProvider implements ModuleProvider {
    @Override
    public final List getModuleInfo() {
        return SerializerFactory.listOf(new IntegratedModule("trigger-evaluator", "1.3.2", true));
    }
}
