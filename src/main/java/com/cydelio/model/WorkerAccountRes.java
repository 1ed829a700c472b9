/*
 * Answer of member/getBankAccount (code 49): the saved withdrawal account.
 */
package com.cydelio.model;

public class WorkerAccountRes extends Bean {
    private static final long serialVersionUID = -8047386915330671924L;
    public WorkerAccount data;
}
