/* Stand-in for android-wheel's WheelViewAdapter (kankan.wheel.widget.adapters; no registry serves it):
 * the items a WheelView shows, as text. */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
