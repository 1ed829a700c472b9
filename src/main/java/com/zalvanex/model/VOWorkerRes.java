/*
 * Response wrapper whose data list carries VOWorker records; data is null until assigned.
 */
package com.zalvanex.model;

import java.util.List;

public class VOWorkerRes extends VOBase {
    public List<VOWorker> data;
}
