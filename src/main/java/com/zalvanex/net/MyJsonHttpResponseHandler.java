/*
 * Parses each successful JSON object response into VOBase with Gson and prints any
 * JsonSyntaxException, then always hands the response to the parent JsonHttpResponseHandler's
 * onSuccess.
 */
package com.zalvanex.net;

import com.zalvanex.model.VOBase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler{  
    @Override  
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
        Gson gson = new Gson(); 
        try {
			VOBase vobase = gson.fromJson(response.toString(), VOBase.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}  
        super.onSuccess(statusCode, headers, response);  
    }  
}
