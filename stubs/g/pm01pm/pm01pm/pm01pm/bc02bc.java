// Stand-in for a RecyclerView item animator of an outside library under its renamed (obfuscated)
// name; the served androidx DefaultItemAnimator does the animating.
package g.pm01pm.pm01pm.pm01pm;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class bc02bc extends DefaultItemAnimator {
}
