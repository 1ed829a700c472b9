/*
 * Response handler for uploading the repair form's images one at a time. onStart shows which file
 * is being sent, and onProgress updates the size, percent and bar views. A successful JSON reply
 * adds the returned VOImage to imageList. The activity's shared uploadIndex and uploadTotal then
 * decide the next step: after the last image the dialog closes and the order is posted; otherwise
 * the index advances and uploadNextImage runs. Server errors and HTTP failures show a toast and
 * close the dialog, which ends the chain.
 */
package com.cydelio.activity;

import android.util.Log;

import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOImage;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbelio.utils.LogUtil;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UploadResponseHandler extends JsonHttpResponseHandler {
    final Activity_Repair_add repairActivity;

    UploadResponseHandler(Activity_Repair_add activity) {
        repairActivity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A reply with a string body is only logged; images are handled in the JSONObject
        // overload.
        LogUtil.e("Activity_Repair_add", "responseString=" + responseString);
        super.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onProgress(int byteWritten, int totalSize) {
        Log.e("upload", byteWritten + "/" + totalSize);
        // Sizes use 1,000,000 bytes per M, rounded to two places; for example, 1,536,000 of
        // 3,072,000 bytes shows "1.54M/3.07M".
        double writtenMB = new BigDecimal(byteWritten / 1000.0d / 1000.0d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double totalMB = new BigDecimal(totalSize / 1000.0d / 1000.0d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        repairActivity.kbTextView.setText(writtenMB + "M/" + totalMB + "M");
        // The percentage is truncated, not rounded: 1,536,000 / 3,072,000 gives 50%.
        repairActivity.percentTextView.setText(((int) (((double) byteWritten) / ((double) totalSize) * 100.0d)) + "%");
        // The bar uses the same ratio computed in a different order, so it also runs from 0 to
        // 100.
        repairActivity.uploadPB.setProgress((int) ((((double) byteWritten) * 100.0d) / ((double) totalSize)));
        super.onProgress(byteWritten, totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.e("Activity_Repair_add", "response=" + response.toString());
        VOBase voBase = new Gson().fromJson(response.toString(), VOBase.class);
        // Success is decided by resultCode "200" in the body, not by the HTTP status code.
        if (voBase.resultCode.equals("200")) {
            try {
                // The "data" object is parsed on its own into VOImage; a missing key throws
                // JSONException, which is caught below.
                VOImage image = new Gson().fromJson(response.get("data").toString(), VOImage.class);
                image.order_id = "";
                repairActivity.imageList.add(image);
                // uploadIndex counts from zero; with uploadTotal 3, indices 0 and 1 start the next
                // upload, and index 2 posts the order.
                if (repairActivity.uploadIndex == repairActivity.uploadTotal - 1) {
                    repairActivity.showToast("全部上传完成");
                    repairActivity.uploadDialog.dismiss();
                    repairActivity.postOrder();
                } else {
                    repairActivity.uploadIndex++;
                    repairActivity.uploadNextImage();
                }
            } catch (JSONException e) {
                repairActivity.showToast(e.getMessage());
                e.printStackTrace();
            }
        } else {
            repairActivity.showToast(voBase.resultMessage);
            repairActivity.uploadDialog.dismiss();
        }
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Both failure overloads do the same thing: a toast and a dismissed dialog, with
        // uploadIndex left where it stopped.
        repairActivity.showToast("上传失败,请重试");
        repairActivity.uploadDialog.dismiss();
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        repairActivity.showToast("上传失败,请重试");
        repairActivity.uploadDialog.dismiss();
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onStart() {
        // The shown count starts at one: index 0 of 3 displays "1/3".
        repairActivity.filesTextView.setText((repairActivity.uploadIndex + 1) + "/" + repairActivity.uploadTotal);
        super.onStart();
    }
}
