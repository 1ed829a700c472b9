package apphost;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a tab host on a phone (what LocalActivityManager does): Robolectric only
 * records tabs, so this starts the current tab's Intent activity inside the group, once per tag,
 * and shows its window in the tab content.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @RealObject
    private TabHost host;

    private final Map<String, Activity> tabs = new HashMap<>();

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        TabHost.TabSpec spec = getCurrentTabSpec();
        ShadowTabSpec shadowSpec = Shadow.extract(spec);
        Intent intent = shadowSpec.getContentAsIntent();
        String tag = getCurrentTabTag();
        Activity tab = tabs.get(tag);
        if (tab == null) {
            Activity group = (Activity) host.getContext();
            ActivityController<? extends Activity> controller = build(intent);
            controller.create();
            ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", group);
            // Robolectric's activity shadow answers getParent() from its own field.
            Shadows.shadowOf(controller.get()).setParent(group);
            controller.start().postCreate(null).resume();
            tab = controller.get();
            // An embedded screen has no action bar of its own on a phone.
            if (tab.getActionBar() != null) {
                tab.getActionBar().hide();
            }
            tabs.put(tag, tab);
        }
        FrameLayout content = host.findViewById(android.R.id.tabcontent);
        content.removeAllViews();
        content.addView(tab.getWindow().getDecorView());
    }

    /** The activity shown in the tab with that tag, once it was shown. */
    public Activity tab(String tag) {
        return tabs.get(tag);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
