/*
 * Gives the list library's child-click listener type a name within this package.
 */
package unnamed;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public interface ItemChildClickListener extends OnItemChildClickListener {
}
