// Stand-in for the marketing SDK's in-app message with buttons as the plugin names it (p.q_2, shrunk
// names; the SDK is not served by a registry): its buttons (field G).
package p;

import java.util.List;
import java.util.Map;

public class q_2 extends i_2 {
    public List<u_2> G;

    public q_2(Map<String, String> extras, List<u_2> buttons) {
        super(extras);
        this.G = buttons;
    }
}
