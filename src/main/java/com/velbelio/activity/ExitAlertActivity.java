/*
 * Base activity that asks for confirmation before it closes. The back key and one options-menu
 * entry both open an exit dialog, and that dialog's OK button finishes the activity.
 */
package com.velbelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public abstract class ExitAlertActivity extends Activity {
	
	public abstract void init();
	
	/**
	 * Adds six entries in two groups, with ids Menu.FIRST through Menu.FIRST + 5; only the last id
	 * is acted on below.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {  
        menu.add(1, Menu.FIRST + 0, 1, "\ufffd\ufffd\ufffd\ufffd");  
        menu.add(1, Menu.FIRST + 1, 2, "\ufffd\u02ba\ufffd");
        menu.add(1, Menu.FIRST + 2, 3, "\ufffd\u0677\ufffd\u03a2\ufffd\ufffd");
        menu.add(2, Menu.FIRST + 3, 4, "\ufffd\ufffd\ufffd!");
        menu.add(2, Menu.FIRST + 4, 5, "\ufffd\ufffd\ufffd\ufffd");
        menu.add(2, Menu.FIRST + 5, 6, "\ufffd\u02f3\ufffd"); 
        return super.onCreateOptionsMenu(menu);  
    }  
      
    /**
     * Returns true to consume the back key, so the default finish does not run and the dialog
     * decides instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	alertExit();
            return true;  
              
        } else
            return super.onKeyDown(keyCode, event);  
    }  
      
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {
            case Menu.FIRST + 5:
            	alertExit();
            	break;
        }  
        
        return super.onOptionsItemSelected(item);

    }
    
    /**
     * Cancel has no listener, so it only closes the dialog and leaves the activity open.
     */
    public void alertExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tips");
        builder.setMessage("Exit?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
	
    /**
     * init runs after super.onStart on every start, including each return from the background, so
     * it must tolerate being called more than once.
     */
    @Override
    protected void onStart() {

        super.onStart();
    	init();

    }
}
