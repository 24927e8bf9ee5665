package com.solbemex.fleetpro.common.request;

/**
 * task.summarizeTaskStatus: task counts per status of one company. companyId is left out
 * while it is not set.
 */
public class SummarizeTaskStatusRequest extends ServiceRequest {

    private Long companyId;

    public SummarizeTaskStatusRequest()
    {
        super(ServiceRequest.METHOD_SUMMARIZE_TASK);
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }
}
