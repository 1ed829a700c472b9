/*
 * Shared base for the repair and clean order list fragments. onCreate takes the host activity as
 * context and passes this fragment, which is a ResponseListener, to a new HttpReq; subclasses
 * handle results in OnComplete, OnCompleteNew and OnLoginError. onCreateView inflates the subclass
 * layout and then calls initViews, so findView works only from initViews onward.
 * setUserVisibleHint sends pager visibility changes to onVisible or onHidden.
 */
package com.cydelio.activity.orders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvanex.model.VOBase;
import com.cydelio.callback.ResponseListener;
import com.cydelio.http.HttpReq;
import com.cydelio.model.Bean;
import com.cydelio.view.LoadingBar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base Fragment of repair orders and clean orders
 */
public abstract class BaseFragment extends Fragment implements ResponseListener
{
    /**
     * Does nothing here; both order fragments override it to show the loading state and fetch page
     * 1 again.
     */
    public void reload()
    {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Captured once here, so context is set before onCreateView and initViews use it for
        // adapters and requests.
        this.context = getActivity();
        // request stays null until onCreate runs, which is why CleanOrderFragment.onVisible checks
        // it.
        request = new HttpReq(this);
    }

    protected abstract int getLayoutId();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs after rootView is assigned, since subclasses look up their widgets through
        // findView.
        initViews(inflater);
        return rootView;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * Detect whether the fragment is visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // A pager can call this before onCreate or onCreateView, so onVisible implementations must
        // cope with missing request or views.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            onVisible();
        }
        else
        {
            onHidden();
        }
    }
    
    // This should be implemented to init the UI components
    protected abstract void initViews(LayoutInflater inflater);
    
    @Override
    public void OnLoginError(int requestCode, VOBase vo)
    {
        // Neither subclass overrides this, so a login error reaches the user only as this toast.
        showToast(vo.resultMessage);
    }

    /**
     * Empty defaults, so each subclass overrides only the callback for the API version it calls.
     */
    @Override
    public void OnComplete(int requestCode, VOBase vo)
    {
        
    }

    @Override
    public void OnCompleteNew(int requestCode, Bean b)
    {
        
    }
    
    protected void showToast(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
    protected View findView(int id)
    {
        // Valid only after onCreateView has assigned rootView; earlier calls would dereference
        // null.
        return rootView.findViewById(id);
    }
    
    /**
     * If the fragment is visible to user
     */
    protected abstract void onVisible();

    /**
     * If user hide the fragment
     */
    protected abstract void onHidden();
    
    protected String formatTime(long time)
    {
        // A time of 0 counts as no time and gives an empty string instead of the epoch; other
        // values show month-day and 24-hour time in the default time zone, with no year.
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }
    
    /**
     * SimpleDateFormat is not thread-safe; each fragment has its own instance, and formatTime is
     * called from UI callbacks.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    
    protected HttpReq request;
    protected Context context;
    /**
     * Subclasses assign this in initViews, and response callbacks use it, so responses must not
     * arrive before the views exist.
     */
    protected LoadingBar loadingBar;
    /**
     * viewCreated and dataLoaded let onVisible load only once after the views exist; only
     * RepairOrderFragment sets them.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    private View rootView;
}
