package com.cydelio.model;

import java.io.Serializable;

/**
 * The bank account withdrawals go to; bank_name is one of the bank names the app lists.
 */
public class WorkerAccount implements Serializable {
    private static final long serialVersionUID = 2970554189712353001L;
    public String bank_username;
    public String bank_city;
    public String bank_card;
    public String bank_name;
}
