/*
 * Advances the shared PhotoPool position up to the photo count, posting one what == 1 message to
 * the adapter's handler per step, then one more after the loop.
 */
package com.cydelio.activity;

import android.os.Message;

import com.king.photo.util.PhotoPool;

class PhotoSendRunnable implements Runnable {
    final Activity_Repair_add.ImageGridAdapter owner;

    PhotoSendRunnable(Activity_Repair_add.ImageGridAdapter adapter) {
        super();
        this.owner = adapter;
    }

    @Override
    public void run() {
        // Notify the adapter once per photo until all selected photos are counted
        while(PhotoPool.position != PhotoPool.photos.size()) {
            // Example: position 1 with 3 photos sends two step messages plus the final one; if
            // position already equals the size, only the final message goes out.
            PhotoPool.position = PhotoPool.position + 1;
            Message stepMessage = new Message();
            stepMessage.what = 1;
            this.owner.handler.sendMessage(stepMessage);
        }

        Message message = new Message();
        message.what = 1;
        this.owner.handler.sendMessage(message);
    }
}
