/* Stand-in for android-wheel's OnWheelClickedListener (kankan.wheel.widget; no registry serves it):
 * told when an item of a WheelView is tapped. */
package kankan.wheel.widget;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
