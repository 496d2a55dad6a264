/*
 * Contract for single and batch SMS sending and a balance query.
 */
package com.dralero.common.service.sms;

public interface SmsService {
    public int sendSms(String mobile, String message);
    public int sendBatchSms(String mobile_list, String message, String time);
    public int searchDeposit() ;
}
