/*
 * Answer of message/getMessageList (code 19). The messages sit one level down in data.list, and
 * data has no default, so it is null when the answer omits it.
 */
package com.cydelio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageResBean extends Bean {
    private static final long serialVersionUID = -8519745418213360862L;
    public MessageList data;

    public static class MessageList implements Serializable {
        private static final long serialVersionUID = 6204513929003185471L;
        public ArrayList<MessageItemBean> list = new ArrayList<MessageItemBean>();
    }
}
